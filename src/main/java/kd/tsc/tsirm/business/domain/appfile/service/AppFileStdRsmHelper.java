/*
 * Holds constants tied to the tsirm_appfile entity and forbids instantiation; it exposes no
 * methods.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @desc 应聘记录关联的人才档案帮助类
 *
 */
public class AppFileStdRsmHelper {
    private static final int FILE_PERIOD_DAY = -1;
    private static final Boolean CK_SWITCH = Boolean.TRUE;
    private static final HRBaseServiceHelper APP_FILE_HELPER = new HRBaseServiceHelper("tsirm_appfile");


    private AppFileStdRsmHelper() {
        // Throwing here blocks instantiation even through reflection.
        throw new IllegalStateException("Utility class");
    }

}
