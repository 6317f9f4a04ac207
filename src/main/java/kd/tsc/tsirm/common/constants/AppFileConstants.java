/*
 * Status codes of an application file (the filestatus field of tsirm_appfile) and the status sets
 * that the flow lock logic consults. AppFileStatusEnum takes its values from here.
 */
package kd.tsc.tsirm.common.constants;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

public final class AppFileConstants {

    /**
     * 流程中
     */
    public static final String APP_FILE_STATUS_IN = "A";

    /**
     * 已淘汰
     */
    public static final String APP_FILE_STATUS_OUT = "B";

    /**
     * 已失效
     */
    public static final String APP_FILE_STATUS_INVALID = "C";

    /**
     * 待入职
     */
    public static final String APP_FILE_STATUS_TBEMP = "D";

    /**
     * 已离职（终止入职）
     */
    public static final String APP_FILE_STATUS_ENDEMP = "E";

    /**
     * 已入职
     */
    public static final String APP_FILE_STATUS_EMPED = "F";

    /**
     * 不参与流程锁定的文件状态：已淘汰、已失效、已离职
     */
    public static final Set<String> LOCK_EXCLUDED_STATUS_SET = ImmutableSet.of(APP_FILE_STATUS_OUT,
            APP_FILE_STATUS_INVALID, APP_FILE_STATUS_ENDEMP);

    /**
     * 同一人员的其他档案被锁定时，不显示灰色锁定的文件状态：已淘汰、已失效、已离职
     */
    public static final Set<String> HIDDEN_LOCK_FILE_STATUS_SET = ImmutableSet.of(APP_FILE_STATUS_OUT,
            APP_FILE_STATUS_INVALID, APP_FILE_STATUS_ENDEMP);

    private AppFileConstants() {
    }
}
