/*
 * Supplies localized message texts for application-file operations, each loaded from the
 * tsc-tsirm-business resources by a fixed key, with the Chinese text as the default. Most methods
 * return a raw template whose %s or %d placeholders the caller must fill with String.format. Only
 * getLockedWarn and getUnLockWarn format the text themselves.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import java.util.Locale;

import kd.bos.dataentity.resource.ResManager;

/**
 * @desc 国际化语言获取工具类
 *
 */
public class AppFileResManagerHelper {

    /**
     * Resource project name passed with every key; the key and this name together locate the
     * translation, so renaming either loses the existing translations.
     */
    private static final String PROJECT_NAME = "tsc-tsirm-business";

    private AppFileResManagerHelper() {
        // Throwing here blocks instantiation even through reflection.
        throw new IllegalStateException("Utility class");
    }

    public static String getOtherAppFileDesc() {
        return ResManager.loadKDString("其他应聘（%s）", "AppFileResManagerHelper_0", PROJECT_NAME);
    }

    public static String getOnlySelectOneDesc() {
        return ResManager.loadKDString("只能选择1条数据执行", "AppFileResManagerHelper_1", PROJECT_NAME);
    }

    public static String getLockSureDesc() {
        return ResManager.loadKDString("确定要锁定“%s”吗？", "AppFileResManagerHelper_2", PROJECT_NAME);
    }

    public static String getUnLockSureDesc() {
        return ResManager.loadKDString("确定要解锁 “%s” 吗？", "AppFileResManagerHelper_3", PROJECT_NAME);
    }

    public static String getErrorMulTipHeadLocalDesc() {
        // Takes three names followed by an integer count, so the caller must pass the total as an
        // int or a long, for example format(t, "A", "B", "C", 5).
        return ResManager.loadKDString("“%s”、“%s”、“%s”等%d名候选人。", "AppFileResManagerHelper_4", PROJECT_NAME);
    }

    public static String getLockedWarn(String operationName) {
        // Locale.ROOT keeps the formatting independent of the server locale; the operation name is
        // inserted at the single %s.
        return String.format(Locale.ROOT, ResManager.loadKDString("候选人已锁定，无法进行%s。", "AppFileResManagerHelper_5", PROJECT_NAME), operationName);
    }

    public static String getUnLockOneWarn() {
        return ResManager.loadKDString("候选人未被锁定，无需解锁。", "AppFileResManagerHelper_6", PROJECT_NAME);
    }

    public static String getUnLockWarn(String name) {
        return String.format(Locale.ROOT, ResManager.loadKDString("候选人%s未被锁定，无需解锁。", "AppFileResManagerHelper_7", PROJECT_NAME), name);
    }

    public static String getNoPhoneAndEmailTip() {
        return ResManager.loadKDString("候选人%s手机号和邮箱不能为空。", "AppFileResManagerHelper_8", PROJECT_NAME);
    }

    public static String getErrorTipBySameCandidate() {
        return ResManager.loadKDString("%s为同一个候选人，只能推进一个招聘流程。", "AppFileResManagerHelper_9", PROJECT_NAME);
    }

    public static String getMaxNumSelectTip() {
        return ResManager.loadKDString("最多可选择%s条数据执行。", "AppFileResManagerHelper_10", PROJECT_NAME);
    }

    public static String getFileStatusErrorTip() {
        // Takes three placeholders in this order: candidate name, current file status, and the
        // operation being attempted.
        return ResManager.loadKDString("候选人%s处于%s状态，无法进行%s。", "AppFileResManagerHelper_11", PROJECT_NAME);
    }

}
