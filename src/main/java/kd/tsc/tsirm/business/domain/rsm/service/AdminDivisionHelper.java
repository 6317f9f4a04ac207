/*
 * Holds a private static service helper for the bd_admindivision entity; the class cannot be
 * instantiated.
 */
package kd.tsc.tsirm.business.domain.rsm.service;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AdminDivisionHelper {

    private static HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper("bd_admindivision");

    private AdminDivisionHelper() {
    }

}
