/*
 * Declares building and saving operation-management records for adverts. addOperationManage builds
 * a record and saves it, returning it with a Boolean flag. buildOperationManageRd and
 * saveOperationManageRd split those two steps, so a caller can build several records and then save
 * them together.
 */
package kd.tsc.tsirm.business.application.service;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tsc.tsirm.business.application.service.impl.OperationManageApplicationServiceImpl;
import kd.tsc.tsirm.common.enums.operationmanage.ActivationStatus;
import kd.tsc.tsirm.common.enums.operationmanage.OperatevalEnum;
import kd.tsc.tsrbd.business.application.base.ITSCBaseApplicationService;

public interface IOperationManageApplicationService extends ITSCBaseApplicationService {

    /**
     * Returns the shared OperationManageApplicationServiceImpl instance held by InstanceGenUtil.
     */
    static IOperationManageApplicationService getInstance(){
        return (IOperationManageApplicationService) InstanceGenUtil.getSingletonInstance(OperationManageApplicationServiceImpl.class);
    }

    /**
     * 构建并且保存运营管理
     *
     * @param employeeId
     * @return
     */
    Tuple<DynamicObject,Boolean> addOperationManage(Long employeeId);


    /**
     * 构建运营管理
     *
     * @param operationManageObj
     * @param activationStatus
     * @param operatevalEnum
     * @return
     */
    DynamicObject buildOperationManageRd(DynamicObject operationManageObj, ActivationStatus activationStatus, OperatevalEnum operatevalEnum);


    /**
     * 保存运营管理
     *
     * @param operationManageArr
     */
    void saveOperationManageRd(DynamicObject[] operationManageArr);
}
