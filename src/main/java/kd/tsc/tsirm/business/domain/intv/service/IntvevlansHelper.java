/*
 * Lazily created singleton, built through a holder class, that hands out the shared
 * HRBaseServiceHelper of the interview evaluation answers (tsirm_intvevlans): one row per answered
 * question of an evaluation, filled by IntvEvlHelper.setValue.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 面试评价答题服务类
 */
public class IntvevlansHelper {
    private static final HRBaseServiceHelper INTVEVLANS_SERVICE_HELPER = new HRBaseServiceHelper("tsirm_intvevlans");

    /**
     * 获取面试评价答题的HRBaseServiceHelper
     * @return 面试评价答题HRBaseServiceHelper
     */
    public HRBaseServiceHelper getIntvevlansServiceHelper() {
        return INTVEVLANS_SERVICE_HELPER;
    }

    private static class IntvevlansHelperHolder {
        private static final IntvevlansHelper INSTANCE = new IntvevlansHelper();
    }

    private IntvevlansHelper() {
    }

    public static IntvevlansHelper getInstance() {
        return IntvevlansHelperHolder.INSTANCE;
    }
}
