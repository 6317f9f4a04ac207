/*
 * Holds a private static service helper for the tsirm_srrsmposorgrel entity; a private constructor
 * prevents instantiation.
 */
package kd.tsc.tsirm.business.domain.rsm.common.helper;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @description 任职经历表 helper
 */
public class RsmPosOrgRelHelper {
    private static final HRBaseServiceHelper TKOFCEXPHELPER = new HRBaseServiceHelper("tsirm_srrsmposorgrel");

    private RsmPosOrgRelHelper() {

    }

}
