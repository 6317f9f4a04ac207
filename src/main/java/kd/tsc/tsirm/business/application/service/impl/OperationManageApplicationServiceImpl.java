/*
 * Thin application-layer facade for operation-management records. Every public method forwards to
 * IOperationManageDomainService without changing its arguments or results. The typed accessor
 * casts the generic major domain service back to that interface, so the base class and this facade
 * share one domain instance.
 */
package kd.tsc.tsirm.business.application.service.impl;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tsc.tsirm.business.application.service.IOperationManageApplicationService;
import kd.tsc.tsirm.business.domain.operationmanage.service.IOperationManageDomainService;
import kd.tsc.tsirm.common.enums.operationmanage.ActivationStatus;
import kd.tsc.tsirm.common.enums.operationmanage.OperatevalEnum;
import kd.tsc.tsrbd.business.application.base.AbstractTSCBaseApplicationService;
import kd.tsc.tsrbd.business.domain.base.ITSCBaseDomainService;

/**
 * 运营管理应用服务层
 */
public class OperationManageApplicationServiceImpl extends AbstractTSCBaseApplicationService implements IOperationManageApplicationService {

    private static final Log LOG = LogFactory.getLog(OperationManageApplicationServiceImpl.class);

    @Override
    public ITSCBaseDomainService getMajorDomainService() {
        return IOperationManageDomainService.getInstance();
    }

    /**
     * The cast always succeeds here, because getMajorDomainService returns
     * IOperationManageDomainService.getInstance(). If that override ever returned another type,
     * every public method would fail with ClassCastException.
     */
    private IOperationManageDomainService getOperationManageDomainService() {
        return (IOperationManageDomainService)getMajorDomainService();
    }

    /**
     * 为员工新增运营管理记录
     * @param employeeId 员工id
     * @return 运营管理对象及是否新建
     */
    @Override
    public Tuple<DynamicObject,Boolean> addOperationManage(Long employeeId) {
        // The Boolean in the tuple comes from the domain service and marks whether the record was
        // newly created or already existed. Callers should check it instead of assuming an insert.
        return getOperationManageDomainService().addOperationManage(employeeId);
    }

    /**
     * 构建操作行对象
     * @param operationManageObj 运营管理对象
     * @param activationStatus 激活状态
     * @param operatevalEnum 操作值
     * @return 操作行对象
     */
    @Override
    public DynamicObject buildOperationManageRd(DynamicObject operationManageObj, ActivationStatus activationStatus, OperatevalEnum operatevalEnum) {
        // The row is only built here and is not persisted. Callers must pass it to
        // saveOperationManageRd afterwards to store it.
        return getOperationManageDomainService().buildOperationManageRd(operationManageObj, activationStatus, operatevalEnum);
    }

    /**
     * 保存操作行数据
     * @param dyns 操作行对象数组
     */
    @Override
    public void saveOperationManageRd(DynamicObject[] dyns) {
        getOperationManageDomainService().saveOperationManageRd(dyns);
    }

}
