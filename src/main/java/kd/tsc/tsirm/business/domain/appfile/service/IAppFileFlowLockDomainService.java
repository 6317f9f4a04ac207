/*
 * Declares the service for flow locks on appfiles. A lock row points at one appfile and carries an
 * islocked flag, and lookups reach it through the employee of that appfile. Callers lock or unlock
 * by appfile ids, query active or released locks by employee ids, and turn locks into a status for
 * each appfile. getInstance returns the AppFileFlowLockDomainServiceImpl singleton, so all callers
 * share one instance.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tsc.tsirm.business.domain.appfile.service.impl.AppFileFlowLockDomainServiceImpl;
import kd.tsc.tsirm.common.enums.AppFileFlowLockStatusEnum;
import kd.tsc.tsrbd.business.domain.base.ITSCBaseDomainService;

/**
 * 参评人信息表锁定信息 抽象业务类
 */
public interface IAppFileFlowLockDomainService extends ITSCBaseDomainService {

    /**
     * Each call returns the instance InstanceGenUtil keeps for AppFileFlowLockDomainServiceImpl,
     * cast to this interface.
     */
    static IAppFileFlowLockDomainService getInstance() {
        return (IAppFileFlowLockDomainService) InstanceGenUtil.getSingletonInstance(AppFileFlowLockDomainServiceImpl.class);
    }

    /**
     * 获取流程锁定状态
     * @param appFile {@link DynamicObject} 参评人信息表业务对象
     * @return {@link AppFileFlowLockStatusEnum} 参评人信息表锁定状态枚举
     */
    AppFileFlowLockStatusEnum getFlowLockStatusByAppFile(DynamicObject appFile);

    /**
     * 获取流程锁定状态
     * @param appFiles {@link List<DynamicObject>} 参评人信息表业务对象列表
     * @return {@link Map<Long, AppFileFlowLockStatusEnum>} 参评人信息表id对应的锁定状态枚举
     */
    Map<Long, AppFileFlowLockStatusEnum> getFlowLockStatusByAppFiles(List<DynamicObject> appFiles);

    /**
     * 通过人员id和查询参数获取锁定流程记录业务对象
     * @param employeeIds {@link Set<Long>} 人员id列表
     * @param selectProperties {@link String} 查询属性 为空则查询所有属性
     * @return {@link Map<Long, DynamicObject>} 人员id对应锁定记录
     */
    Map<Long, DynamicObject> getFlowLockByEmployeeIds(Set<Long> employeeIds, String selectProperties);

    /**
     * 通过人员id和查询参数获取锁定流程记录业务对象
     * @param employeeId {@link Object} 人员id
     * @param selectProperties {@link String} 查询属性 为空则查询所有属性
     * @return {@link DynamicObject} 锁定记录
     */
    DynamicObject getFlowLockByEmployeeId(Object employeeId, String selectProperties);

    /**
     * 锁定流程
     * @param appFileIds {@link Set<Long>} 参评人信息表Id列表
     * @param lockTime {@link Date} 锁定时间
     * @param lockerId {@link long} 锁定流程操作人ID
     */
    void lock(Set<Long> appFileIds, Date lockTime, long lockerId);

    /**
     * 解锁流程
     * @param appFileIds {@link Set<Long>} 参评人信息表Id列表
     * @param unlockType {@link String} 解锁类型
     */
    void unlock(Set<Long> appFileIds, String unlockType);

    /**
     * 通过人员id查询是否已存在锁定
     * @param employeeId {@link long} 人员ID
     * @return {@link boolean}
     */
    boolean isLocked(long employeeId);

    /**
     * 通过employeeIds查询 未加锁/以加锁 的锁定记录
     * @param employeeIds {@link Set<Long>}
     * @param selectProperties {@link String} 查询字段
     * @param isLocked {@link Boolean} 未加锁/以加锁
     * @return {@link DynamicObject[]}
     */
    DynamicObject[] getFlowLockDys(Set<Long> employeeIds, String selectProperties, Boolean isLocked);
}
