/*
 * Builds the localized sentence recorded for a standard-resume operation. getCommonORText maps the
 * operation's code to a template loaded by resource key and fills its %s slots, in order, from the
 * caller's arguments. The single shared instance comes from getInstance, which reads it from a
 * holder class loaded on first use.
 */
package kd.tsc.tsirm.business.domain.stdrsm.oprecord;

import java.util.Locale;

import kd.bos.dataentity.resource.ResManager;
import kd.tsc.tsrbd.common.enums.OpDefEnum;

public class StdRsmORStructText {

    /**
     * The argument order must match the template. For example, mergeCandidates takes operator,
     * source candidate and target candidate, giving "<operator> merged candidate <source>'s
     * standard resume into candidate <target>'s". Fewer arguments than placeholders throw
     * MissingFormatArgumentException and extra ones are ignored. A null opDefEnum or a null code
     * throws NullPointerException.
     */
    public String getCommonORText(OpDefEnum opDefEnum, Object... variables) {
        String code = opDefEnum.getCode();
        String opText = null;
        switch (code) {
            case "joinBlacklist":
                // Each template is loaded through ResManager with its own key and the
                // tsc-tsirm-business project, so the wording follows the current language;
                // Locale.ROOT only sets the formatting locale.
                opText = String.format(Locale.ROOT, ResManager.loadKDString("%s将候选人%s加入黑名单。", "StdRsmORStructText_0", "tsc-tsirm-business"), variables);
                break;
            case "removeBlacklist":
                opText = String.format(Locale.ROOT, ResManager.loadKDString("%s将候选人%s移除黑名单。", "StdRsmORStructText_1", "tsc-tsirm-business"), variables);
                break;
            case "deleteStdRsm":
                opText = String.format(Locale.ROOT, ResManager.loadKDString("%s将候选人%s的标准简历删除。", "StdRsmORStructText_2", "tsc-tsirm-business"), variables);
                break;
            case "recoveryStdRsm":
                opText = String.format(Locale.ROOT, ResManager.loadKDString("%s将候选人%s从简历回收站恢复。", "StdRsmORStructText_3", "tsc-tsirm-business"), variables);
                break;
            case "mergeCandidates":
                opText = String.format(Locale.ROOT, ResManager.loadKDString("%s将候选人%s标准简历合并到候选人%s标准简历。", "StdRsmORStructText_4", "tsc-tsirm-business"), variables);
                break;
            case "cancelSuspected":
                opText = String.format(Locale.ROOT, ResManager.loadKDString("%s将候选人%s和候选人%s取消疑似。", "StdRsmORStructText_5", "tsc-tsirm-business"), variables);
                break;
            case "activeDeliver":
                opText = String.format(Locale.ROOT, ResManager.loadKDString("候选人%s通过%s应聘%s，创建了标准简历。", "StdRsmORStructText_6", "tsc-tsirm-business"), variables);
                break;
            case "recommend":
                opText = String.format(Locale.ROOT, ResManager.loadKDString("候选人%s通过%s应聘%s，创建了标准简历，推荐人为%s。", "StdRsmORStructText_7", "tsc-tsirm-business"), variables);
                break;
            case "handlerSave":
                opText = String.format(Locale.ROOT, ResManager.loadKDString("%s手动新增渠道来源为%s的候选人%s，创建了标准简历。", "StdRsmORStructText_8", "tsc-tsirm-business"), variables);
                break;
            case "stdRsmUpdate":
                opText = String.format(Locale.ROOT, ResManager.loadKDString("%s更新了候选人%s的标准简历。", "StdRsmORStructText_9", "tsc-tsirm-business"), variables);
                break;
            case "appFileUpdate":
                opText = String.format(Locale.ROOT, ResManager.loadKDString("%s更新了%s候选人%s的应聘信息，标准简历被更新。", "StdRsmORStructText_10", "tsc-tsirm-business"), variables);
                break;
            case "setDisplayVersion":
                // setDisplayVersion needs four values: operator, candidate, the version being set,
                // and the current display version.
                opText = String.format(Locale.ROOT, ResManager.loadKDString("%s将候选人%s的标准简历版本%s设为显示版本，当前显示版本为%s。", "StdRsmORStructText_11", "tsc-tsirm-business"), variables);
                break;
            case "reserveToStdRsm":
                opText = String.format(Locale.ROOT, ResManager.loadKDString("%s将候选人%s储备到%s。", "StdRsmORStructText_12", "tsc-tsirm-business"), variables);
                break;
            case "removeTalentPool":
                opText = String.format(Locale.ROOT, ResManager.loadKDString("%s将候选人%s移出%s。", "StdRsmORStructText_13", "tsc-tsirm-business"), variables);
                break;
            case "transferPool":
                opText = String.format(Locale.ROOT, ResManager.loadKDString("%s将候选人%s从%s转移到%s。", "StdRsmORStructText_14", "tsc-tsirm-business"), variables);
                break;
            case "recommendToPosition":
                opText = String.format(Locale.ROOT, ResManager.loadKDString("%s将候选人%s推荐到%s。", "StdRsmORStructText_15", "tsc-tsirm-business"), variables);
                break;
            // Any code not listed here leaves opText null, so the caller gets null instead of an
            // exception.
            default:
                break;
        }
        return opText;
    }

    public static StdRsmORStructText getInstance() {
        return StdRsmORStructText.Instance.TEXT_INSTANCE;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so TEXT_INSTANCE is created
     * exactly once without explicit locking.
     */
    private static class Instance {
        private static final StdRsmORStructText TEXT_INSTANCE = new StdRsmORStructText();

        private Instance() {
            // 私有实例，防止创建
        }
    }

    private StdRsmORStructText() {
        // 单例实例
    }
}
