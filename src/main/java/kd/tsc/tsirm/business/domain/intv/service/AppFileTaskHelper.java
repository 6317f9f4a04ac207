/*
 * Lazily created singleton through the nested Instance holder; it keeps only a service helper
 * bound to the tsirm_appfiletask entity.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AppFileTaskHelper {

    public static AppFileTaskHelper getInstance(){
        return Instance.APP_FILE_TASK;
    }

    public static class Instance {
        private static final AppFileTaskHelper APP_FILE_TASK = new AppFileTaskHelper();
    }

    private AppFileTaskHelper(){}

    //IRM_申请人信息任务单
    private static final HRBaseServiceHelper APPFILETASKSERVICEHELPER = new HRBaseServiceHelper("tsirm_appfiletask");

}
