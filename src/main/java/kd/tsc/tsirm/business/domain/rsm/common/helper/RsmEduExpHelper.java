/*
 * Exposes a public shared service helper bound to the tsirm_srrsmeduexp entity; the class cannot
 * be instantiated.
 */
package kd.tsc.tsirm.business.domain.rsm.common.helper;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @description rsm教育经历工具类
 */
public class RsmEduExpHelper {
    public static final HRBaseServiceHelper EDUEXPSERVICEHELPER = new HRBaseServiceHelper("tsirm_srrsmeduexp");
    private RsmEduExpHelper() {

    }


}
