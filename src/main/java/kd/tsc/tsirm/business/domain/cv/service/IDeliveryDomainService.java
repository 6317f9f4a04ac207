/*
 * Contract for creating and querying employee application records. getInstance always returns the
 * DeliveryDomainServiceImpl singleton, so callers depend only on this interface.
 */
package kd.tsc.tsirm.business.domain.cv.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tsc.tsirm.business.domain.cv.service.impl.DeliveryDomainServiceImpl;

public interface IDeliveryDomainService {

    static IDeliveryDomainService getInstance() {
        return (IDeliveryDomainService) InstanceGenUtil.getSingletonInstance(DeliveryDomainServiceImpl.class);
    }

    /**
     * The implementation returns the saved record, or null when the save operation fails.
     */
    DynamicObject save(Long empCvId, Long advertId, Long positionId, DynamicObject deliveryCvDy);

    DynamicObject[] queryDeliveryRecord(String fields, QFilter[] qFilters, String orderBys);
}
