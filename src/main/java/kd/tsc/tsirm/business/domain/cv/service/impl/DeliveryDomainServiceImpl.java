/*
 * Creates and reads employee application records of the tsirm_empdelivery entity. save builds a
 * new record from the resume, advert, position and delivered-resume object. It stamps the record
 * with the current time, the current user's name, the position delivery type and status A, then
 * submits it through the platform save operation rather than writing it directly.
 * queryDeliveryRecord passes its fields, filters and ordering unchanged to the same static helper.
 */
package kd.tsc.tsirm.business.domain.cv.service.impl;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.business.domain.cv.service.IDeliveryDomainService;
import kd.tsc.tsirm.common.enums.EmpDeliveryTypeEnum;

public class DeliveryDomainServiceImpl implements IDeliveryDomainService {

    private static final Log LOGGER = LogFactory.getLog(DeliveryDomainServiceImpl.class);

    private static final HRBaseServiceHelper recordServiceHelper = new HRBaseServiceHelper("tsirm_empdelivery");

    @Override
    public DynamicObject save(Long empCvId, Long advertId, Long positionId, DynamicObject deliveryCvDy) {
        // A fresh blank record is created on every call, so each save inserts a new application
        // record and never updates an existing one.
        DynamicObject dyn = recordServiceHelper.generateEmptyDynamicObject();
        dyn.set("advert", advertId);
        dyn.set("cv", empCvId);
        dyn.set("position", positionId);
        dyn.set("delivcv", deliveryCvDy);
        dyn.set("applytime", new Date());
        dyn.set("delivtype", EmpDeliveryTypeEnum.DELIVTYPE_POSITION.getDelivType());
        // Stores the user name from the request context, not the user id.
        dyn.set("deliveryper", RequestContext.get().getUserName());
        dyn.set("status", "A");
        // 保存投递记录
        OperationServiceImpl operationService = new OperationServiceImpl();
        OperateOption option = OperateOption.create();
        // The operation receives the variable ishasright set to "true" through this option.
        option.setVariableValue("ishasright", "true");
        // Runs the named save operation on a one-element array holding the new record.
        OperationResult result = operationService.localInvokeOperation("save", new DynamicObject[] {dyn}, option);
        if (result.isSuccess()) {
            return dyn;
        } else {
            LOGGER.error(result.getMessage());
            // On failure the message is only logged and null is returned, so callers must check
            // for null rather than catch an exception.
            return null;
        }
    }

    @Override
    public DynamicObject[] queryDeliveryRecord(String fields, QFilter[] qFilters, String orderBys) {
        return recordServiceHelper.queryOriginalArray(fields, qFilters, orderBys);
    }
}
