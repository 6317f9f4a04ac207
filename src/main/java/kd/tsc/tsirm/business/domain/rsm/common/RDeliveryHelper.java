/*
 * Holds a cached service helper for the tsirm_srrdelivery entity; its private constructor prevents
 * instantiation.
 */
package kd.tsc.tsirm.business.domain.rsm.common;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.business.domain.common.service.ServiceHelperCache;

public class RDeliveryHelper {
    private static final HRBaseServiceHelper DELIVERYDAO = ServiceHelperCache.getHrBaseServiceHelper("tsirm_srrdelivery");
    private RDeliveryHelper() {

    }
}
