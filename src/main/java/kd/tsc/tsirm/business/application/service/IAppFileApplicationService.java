/*
 * Declares the service for employment-history records: moving an employee from one position to
 * another, filling in the linked position and applicant data, and expiring records by employee
 * ids. Callers reach it through the static singleton accessor.
 */
package kd.tsc.tsirm.business.application.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tsc.tsirm.business.application.service.impl.AppFileApplicationServiceImpl;
import kd.tsc.tsrbd.business.domain.base.ITSCBaseDomainService;

/**
 * @description 任职经历的服务
 */
public interface IAppFileApplicationService extends ITSCBaseDomainService {

    /**
     * Returns the shared AppFileApplicationServiceImpl instance held by InstanceGenUtil.
     */
    static IAppFileApplicationService getInstance(){
        return (IAppFileApplicationService) InstanceGenUtil.getSingletonInstance(AppFileApplicationServiceImpl.class);
    }

    /**
     * 任职经历岗位调整
     * 1.原岗位任职经历失效
     * 2.插入新的任职经历
     * @param appFileId 原流程档案id
     * @param positionId 新岗位id
     * @param deliveryId 投递记录id
     * @return
     */
    OperationResult transferPosition(long appFileId, long positionId, long deliveryId);

    /**
     * 组装经历中的的信息，职位关联、申请人关联信息。
     *
     * @param appfileDy
     */
    void assembleAppFile(DynamicObject appfileDy);

    /**
     * 根据员工ID将任职经历失效处理
     *
     * @param empIds
     */
    void expireAppFilesByEmployeeIds(List<Long> empIds);
}
