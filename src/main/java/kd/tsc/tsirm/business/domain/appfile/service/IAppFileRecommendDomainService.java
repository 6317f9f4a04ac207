/*
 * Declares lookups of the recommendation records kept for appfiles. One lookup returns the raw
 * records grouped by appfile id; the other counts, for each appfile, how many records hold each
 * result value. getInstance returns the shared AppFileRecommendDomainServiceImpl instance.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tsc.tsirm.business.domain.appfile.service.impl.AppFileRecommendDomainServiceImpl;
import kd.tsc.tsrbd.business.domain.base.ITSCBaseDomainService;

/**
 * 参评人信息表 推荐结果 抽象业务类
 */
public interface IAppFileRecommendDomainService extends ITSCBaseDomainService {

    /**
     * Each call returns the instance InstanceGenUtil keeps for AppFileRecommendDomainServiceImpl.
     */
    static IAppFileRecommendDomainService getInstance() {
        return (IAppFileRecommendDomainService) InstanceGenUtil.getSingletonInstance(AppFileRecommendDomainServiceImpl.class);
    }

    /**
     * 通过参评人信息表id获取推荐漏斗结果基础资料值与结果数的对应关系
     * @param appFileIds 参评人信息表id列表
     * @return {@link Map<Long, Map<String, Integer>>}
     * 参评人信息表id
     * {@link Map<String, Integer>} 结果值与结果数的对应关系
     */
    Map<Long, Map<String, Integer>> getRecommendResultByAppFileIds(Set<Long> appFileIds);

    /**
     * 通过参评人信息表id列表获取推荐漏斗记录
     * @param appFileIds 参评人信息表id列表
     * @param selectProperties 查询字段
     * @return {@link Map<Long, List<DynamicObject>>} 参评人信息表id对应的推荐记录
     */
    Map<Long, List<DynamicObject>> getRecommendByAppFileIds(Set<Long> appFileIds, String selectProperties);
}
