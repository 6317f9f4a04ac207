/*
 * Contract for links between users and job adverts, each keyed by user, advert and relation type.
 * The generic save, delete and get methods take all three values explicitly. The collection
 * methods are shortcuts that act for the current user with the COLLECTION type, and they are built
 * on the generic methods.
 */
package kd.tsc.tsirm.business.domain.cv.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tsc.tsirm.business.domain.cv.service.impl.UserAdvertRelDomainServiceImpl;
import kd.tsc.tsirm.common.enums.advert.UserAdvertRelTypeEnum;

public interface IUserAdvertRelDomainService {

    /**
     * 获取单例对象
     * @return 用户与职位信息关系表服务实例
     */
    static IUserAdvertRelDomainService getInstance() {
        // Always resolves to the singleton of UserAdvertRelDomainServiceImpl, the only
        // implementation this accessor returns.
        return (IUserAdvertRelDomainService) InstanceGenUtil.getSingletonInstance(UserAdvertRelDomainServiceImpl.class);
    }

    /**
     * 保存用户与职位信息的关联关系
     * @param userId 用户ID
     * @param advertId 职位信息ID
     * @param typeEnum 关系类型
     */
    void saveUserAdvertRel(Long userId, Long advertId, UserAdvertRelTypeEnum typeEnum);

    /**
     * 删除用户与职位信息的关联关系
     * @param userId 用户ID
     * @param advertId 职位信息ID
     * @param typeEnum 关系类型
     */
    void deleteUserAdvertRel(Long userId, Long advertId, UserAdvertRelTypeEnum typeEnum);

    /**
     * 获取用户与职位信息的关联关系
     * @param userId 用户ID
     * @param typeEnum 关系类型
     * @return 关联关系数组
     */
    DynamicObject[] getUserAdvertRels(Long userId, UserAdvertRelTypeEnum typeEnum);

    /**
     * 收藏职位信息
     * @param advertId 职位信息ID
     * @return 是否成功
     */
    boolean collectionAdvert(Long advertId);

    /**
     * 取消收藏职位信息
     * @param advertId 职位信息ID
     */
    void unCollectionAdvert(Long advertId);

    /**
     * 获取用户收藏的职位信息
     * @return 职位信息ID列表
     */
    List<Long> getCollectionAdvert();

}
