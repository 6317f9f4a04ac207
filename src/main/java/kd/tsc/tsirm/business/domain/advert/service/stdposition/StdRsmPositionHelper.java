/*
 * Holds one eagerly created instance, returned by getInstance, and a static service helper bound
 * to the tsirm_stdposition entity; no other behaviour is defined.
 */
package kd.tsc.tsirm.business.domain.advert.service.stdposition;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 标准简历岗位帮助类
 */
public class StdRsmPositionHelper {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("tsirm_stdposition");
    private static final StdRsmPositionHelper STD_RSM_POSITION_HELPER = new StdRsmPositionHelper();

    private StdRsmPositionHelper() {

    }

    public static StdRsmPositionHelper getInstance() {
        return STD_RSM_POSITION_HELPER;
    }
}
