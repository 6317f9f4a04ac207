/*
 * Stores user-to-advert relation rows in tsirm_useradvertrel and builds advert collecting on top
 * of them. The generic methods insert, delete and query rows by user, advert and type. The
 * collection methods take the user from the request context and always use the COLLECTION type.
 * Collecting first deletes any existing collection row for that user and advert. It then inserts a
 * new row only if the advert in tsirm_advertall has status S, which keeps the user at no more than
 * one collection row per advert.
 */
package kd.tsc.tsirm.business.domain.cv.service.impl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.cv.service.IUserAdvertRelDomainService;
import kd.tsc.tsirm.common.enums.advert.UserAdvertRelTypeEnum;

public class UserAdvertRelDomainServiceImpl implements IUserAdvertRelDomainService {

    /**
     * Bound to tsirm_useradvertrel once in the constructor; every instance gets its own helper.
     */
    private HRBaseServiceHelper serviceHelper;

    public UserAdvertRelDomainServiceImpl() {
        this.serviceHelper = new HRBaseServiceHelper("tsirm_useradvertrel");
    }

    /**
     * 保存用户与职位信息的关联关系
     * @param userId 用户ID
     * @param advertId 职位信息ID
     * @param typeEnum 关系类型
     */
    @Override
    public void saveUserAdvertRel(Long userId, Long advertId, UserAdvertRelTypeEnum typeEnum) {
        // No check for an existing row is made here; collectionAdvert avoids duplicates by
        // deleting before it saves.
        DynamicObject dyn = serviceHelper.generateEmptyDynamicObject();
        dyn.set("advert", advertId);
        dyn.set("user", userId);
        dyn.set("type", typeEnum.getType());
        dyn.set("createtime", new Date());
        serviceHelper.saveOne(dyn);
    }

    /**
     * 删除用户与职位信息的关联关系
     * @param userId 用户ID
     * @param advertId 职位信息ID
     * @param typeEnum 关系类型
     */
    @Override
    public void deleteUserAdvertRel(Long userId, Long advertId, UserAdvertRelTypeEnum typeEnum) {
        QFilter advertFilter = new QFilter("advert", "=", advertId);
        QFilter userFilter = new QFilter("user", "=", userId);
        QFilter typeFilter = new QFilter("type", "=", typeEnum.getType());

        // The three filters are combined, so only rows matching user, advert and type together are
        // deleted, including any duplicates.
        serviceHelper.deleteByFilter(new QFilter[] {advertFilter, userFilter, typeFilter});
    }

    /**
     * 获取用户与职位信息的关联关系
     * @param userId 用户ID
     * @param typeEnum 关系类型
     * @return 关联关系数组
     */
    @Override
    public DynamicObject[] getUserAdvertRels(Long userId, UserAdvertRelTypeEnum typeEnum) {
        QFilter userFilter = new QFilter("user", "=", userId);
        QFilter typeFilter = new QFilter("type", "=", typeEnum.getType());

        // No sort order is given, so the order of the returned rows is not defined here.
        return serviceHelper.queryOriginalArray("id,user,advert,type,createtime", new QFilter[] {userFilter, typeFilter});
    }

    /**
     * 收藏职位信息
     * @param advertId 职位信息ID
     * @return 是否成功
     */
    @Override
    public boolean collectionAdvert(Long advertId) {
        // 重复收藏，先删掉收藏表的
        unCollectionAdvert(advertId);
        // This local helper shadows the field and reads the advert entity, not the relation table.
        // Because the delete above has already run, collecting an advert that is not in status S
        // still removes an existing favourite and returns false.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tsirm_advertall");
        QFilter qFilter = new QFilter("id", "=", advertId);
        DynamicObject advert = serviceHelper.queryOriginalOne("advertstatus", new QFilter[]{qFilter});
        // For example, status "S" saves a row and returns true, while a missing advert or any
        // other status returns false.
        if (advert != null && (HRStringUtils.equals(advert.getString("advertstatus"), "S"))) {
            // The relation is saved for the current request's user, the same user whose row was
            // just deleted.
            long userId = RequestContext.get().getCurrUserId();
            this.saveUserAdvertRel(userId, advertId, UserAdvertRelTypeEnum.COLLECTION);
            return true;
        }
        return false;
    }

    /**
     * 取消收藏职位信息
     * @param advertId 职位信息ID
     */
    @Override
    public void unCollectionAdvert(Long advertId) {
        long userId = RequestContext.get().getCurrUserId();
        this.deleteUserAdvertRel(userId, advertId, UserAdvertRelTypeEnum.COLLECTION);
    }

    /**
     * 获取用户收藏的职位信息
     * @return 职位信息ID列表
     */
    @Override
    public List<Long> getCollectionAdvert() {
        long userId = RequestContext.get().getCurrUserId();
        DynamicObject[] userAdvertRels = this.getUserAdvertRels(userId, UserAdvertRelTypeEnum.COLLECTION);
        // Each relation row is mapped to its advert id, in the unspecified order of the query; a
        // user with no collection rows gets an empty list.
        return Arrays.stream(userAdvertRels).map(rel -> rel.getLong("advert")).collect(Collectors.toList());
    }
}
