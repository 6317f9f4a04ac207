/*
 * Keeps one operation management record per employee. addOperationManage looks the record up by
 * employee. An existing record only gets its last login time updated. A new record gets a status
 * chosen from the employee's labor-relation scope and is saved. For an in-scope employee, a
 * certificate usage count is then updated, and the status is set to C if that update does not
 * report success. Detail records of "tsirm_operationmanagerd" are built from a header's id and
 * saved in bulk, separately from this flow.
 */
package kd.tsc.tsirm.business.domain.operationmanage.service.impl;

import java.util.Collections;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.domain.base.service.annotation.EntityNumber;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.business.domain.cv.service.impl.BizPermValidateServiceImpl;
import kd.tsc.tsirm.business.domain.operationmanage.service.IOperationManageDomainService;
import kd.tsc.tsirm.business.license.TSIRMCertCommonHelper;
import kd.tsc.tsirm.common.enums.operationmanage.ActivationStatus;
import kd.tsc.tsirm.common.enums.operationmanage.OperatevalEnum;
import kd.tsc.tsrbd.business.domain.base.service.AbstractTSCBaseDomainService;
import kd.tsc.tsrbd.common.utils.DateUtils;

@EntityNumber(value = "tsirm_operationmanage")
public class OperationManageDomainServiceImpl extends AbstractTSCBaseDomainService implements IOperationManageDomainService {

    private static final Log LOG = LogFactory.getLog(OperationManageDomainServiceImpl.class);

    @Override
    public Tuple<DynamicObject, Boolean> addOperationManage(Long employeeId) {
        LOG.info("OperationManageDomainServiceImpl.addOperationManage param employeeId : "
                + "{}", employeeId);
        // Only these two fields are loaded, which is all the update branch reads or writes before
        // returning the object.
        String selectPropertiesStr = "lastlogintime,activationstatus";
        // 如果行动管理单据，存在，则修改最近登录时间
        DynamicObject operationManageObj =
                queryOne(selectPropertiesStr, new QFilter[]{new QFilter("employee", "=",
                        employeeId)});
        ActivationStatus initStatus;
        if (operationManageObj != null) {
            LOG.info("OperationManageDomainServiceImpl.addOperationManage has exit data employeeId "
                    + ": {}", employeeId);
            // Status and certificate count are left alone here, so a second call for the same
            // employee does not update the count again.
            operationManageObj.set("lastlogintime", DateUtils.nowDateTime());
            save(operationManageObj);
            return Tuple.create(operationManageObj, Boolean.FALSE);
        }
        boolean inScope = BizPermValidateServiceImpl.getInstance().isEmpInLaborRelTypeClsScope(employeeId);
        // In-scope employees start as B and others as C; an out-of-scope employee is saved as C
        // and returns without any certificate call.
        initStatus = inScope ? ActivationStatus.B : ActivationStatus.C;
        LOG.info("OperationManageDomainServiceImpl.addOperationManage employeeId:{}, inScope:{}, initStatus:{}",
                new Object[]{employeeId, Boolean.valueOf(inScope), initStatus.code});
        operationManageObj = buildOperationMangeObj(employeeId, initStatus);
        // Saved before the certificate update, so the record exists even if the count update is
        // refused; on refusal it is saved a second time.
        save(operationManageObj);
        if (inScope) {
            // 未超限则更新计数，超限则标记激活状态
            Map<String, Object> certResult = TSIRMCertCommonHelper.updateUsedCertCount("2+TXFE9NU13A", "tsirm_employeersm", Collections.singletonList(employeeId));
            LOG.info("OperationManageDomainServiceImpl.addOperationManage updateUsedCertCount result:{}", certResult);
            // 若更新计数失败
            if (!"TRUE".equals(certResult.get("STATE"))) {
                LOG.warn("OperationManageDomainServiceImpl.addOperationManage updateUsedCertCount failed, employeeId:{}", employeeId);
                operationManageObj.set("activationstatus", ActivationStatus.C.code);
                save(operationManageObj);
                // Both branches report the record as newly created; only the stored status
                // differs.
                return Tuple.create(operationManageObj, Boolean.TRUE);
            }
        }
        return Tuple.create(operationManageObj, Boolean.TRUE);
    }

    @Override
    public DynamicObject buildOperationMangeObj(Long employeeId, ActivationStatus activationStatus) {
        // The three timestamps each call nowDateTime separately, and the user is taken from the
        // current request context.
        DynamicObject operationManageObj = generateEmptyDynamicObject();
        operationManageObj.set("employee", employeeId);
        operationManageObj.set("activationstatus", activationStatus.code);
        operationManageObj.set("activationtime", DateUtils.nowDateTime());
        operationManageObj.set("lastlogintime", DateUtils.nowDateTime());
        operationManageObj.set("firstlogintime", DateUtils.nowDateTime());
        operationManageObj.set("user", RequestContext.get().getCurrUserId());
        return operationManageObj;
    }

    @Override
    public DynamicObject buildOperationManageRd(DynamicObject operationManageObj, ActivationStatus activationStatus,
                                                OperatevalEnum operatevalEnum) {
        DynamicObject operationManagerdObj = BusinessDataServiceHelper.newDynamicObject("tsirm_operationmanagerd");
        // The header's id is copied as is, so the detail links correctly only once the header has
        // an id.
        operationManagerdObj.set("operationmanage", operationManageObj.get("id"));
        operationManagerdObj.set("activationstatus", activationStatus.code);
        operationManagerdObj.set("user", RequestContext.get().getCurrUserId());
        operationManagerdObj.set("activationtime", DateUtils.nowDateTime());
        operationManagerdObj.set("operateval", operatevalEnum.code);
        return operationManagerdObj;
    }

    @Override
    public void saveOperationManageRd(DynamicObject[] dyns) {
        // All objects in the array go to a single save call on a helper created for this call.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("tsirm_operationmanagerd");
        helper.save(dyns);
    }
}
