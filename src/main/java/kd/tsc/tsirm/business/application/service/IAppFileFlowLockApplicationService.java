/*
 * Declares paired operations that lock and unlock employment-history records for a business
 * process. A lock takes a lock time and the locker's id; an unlock takes an unlock type.
 */
package kd.tsc.tsirm.business.application.service;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tsc.tsirm.business.application.service.impl.AppFileFlowLockApplicationServiceImpl;
import kd.tsc.tsrbd.business.domain.base.ITSCBaseDomainService;

/**
 * @description 任职经历流程锁定服务
 */
public interface IAppFileFlowLockApplicationService extends ITSCBaseDomainService {

    /**
     * Returns the shared AppFileFlowLockApplicationServiceImpl instance held by InstanceGenUtil.
     */
    static IAppFileFlowLockApplicationService getInstance() {
        return (IAppFileFlowLockApplicationService) InstanceGenUtil.getSingletonInstance(AppFileFlowLockApplicationServiceImpl.class);
    }

    /**
     * 锁定经历
     *
     * @param appFiles
     * @param lockTime
     * @param lockerId
     */
    void lock(List<DynamicObject> appFiles, Date lockTime, long lockerId);

    /**
     * 解锁经历
     *
     * @param appFiles
     * @param unlockType
     */
    void unlock(List<DynamicObject> appFiles, String unlockType);
}
