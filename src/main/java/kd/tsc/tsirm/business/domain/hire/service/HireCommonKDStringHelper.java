/*
 * Supplies hire management messages in the user's language. Each method loads its text by a
 * HireCommonKDStringHelper_n key from the tsc-tsirm-business resources, with the Chinese literal
 * as the default text. Only getRowLimit fills in its placeholder here.
 */
package kd.tsc.tsirm.business.domain.hire.service;

import kd.bos.dataentity.resource.ResManager;

/**
 * 录用管理的多语言提示文本，带变量的文本以%s为占位符
 */
public class HireCommonKDStringHelper {

    /**
     * 录用申请状态为【已提交，审批中，审批通过，审批不通过】的数据不能提交
     */
    public static String verifySubmitListForError() {
        return ResManager.loadKDString("录用申请状态为“已提交，审批中，审批通过，审批不通过”数据不能进行提交",
                "HireCommonKDStringHelper_0", "tsc-tsirm-business");
    }

    /**
     * 当前候选人已存在有效录用申请单，不能重复申请
     */
    public static String verifyAddForError() {
        return ResManager.loadKDString("当前候选人已存在有效录用申请单，不能重复申请。",
                "HireCommonKDStringHelper_1", "tsc-tsirm-business");
    }

    /**
     * 应聘档案状态校验失败
     */
    public static String appFileStatusError() {
        return ResManager.loadKDString("应聘档案状态校验失败",
                "HireCommonKDStringHelper_2", "tsc-tsirm-business");
    }

    /**
     * 当前OP未加入校验枚举类时的提示
     */
    public static String opNameNotExistStr() {
        return ResManager.loadKDString("当前OP没有被加入校验枚举类,校验失败", "HireCommonKDStringHelper_3",
                "tsc-tsirm-business");
    }

    /**
     * 应聘状态文本
     */
    public static String AppfileStatusStrOfPro() {
        // The %s placeholder comes back unfilled, so the caller must format the operation name
        // into it.
        return ResManager.loadKDString("只有应聘状态为“流程中”，才能执行%s",
                "HireCommonKDStringHelper_4",
                "tsc-tsirm-business");
    }

    /**
     * A plain field caption with no placeholder.
     */
    public static String position() {
        return ResManager.loadKDString("拟入职岗位",
                "HireCommonKDStringHelper_5",
                "tsc-tsirm-business");
    }

    /**
     * Formats limit into the loaded template. For example, limit 50 gives a message allowing at
     * most 50 rows.
     */
    public static String getRowLimit(int limit) {
        return String.format(ResManager.loadKDString("最多可选择%s条数据执行。",
                "HireCommonKDStringHelper_6",
                "tsc-tsirm-business"), limit);
    }

    /**
     * Covers the archive status check only.
     */
    public static String getAppFileStatusMsg(){
        return ResManager.loadKDString( "只能对档案状态为”流程中/待变动“的录用申请单进行废弃。",
                "HireCommonKDStringHelper_7",
                "tsc-tsirm-business");
    }

    /**
     * Stricter than getAppFileStatusMsg because it also lists the hire bill statuses that allow
     * discarding.
     */
    public static String getHireBillStatusMsg(){
        return ResManager.loadKDString("只能对档案状态为”流程中“且录用单据状态为“审批通过/免审批/审批不通过/待重新提交”的录用申请单进行废弃。",
                "HireCommonKDStringHelper_8",
                "tsc-tsirm-business");
    }
}
