// Stand-in for the host platform: operation-record operation codes used by the recruitment module.
package kd.tsc.tsrbd.common.enums;

/**
 * The codes of the standard-resume operations are the ones the module's record texts switch on;
 * the interview codes are this stand-in's own (not inferable).
 */
public enum OpDefEnum {

    ACTIVE_DELIVER("activeDeliver"),
    RECOMMEND("recommend"),
    HANDLER_SAVE("handlerSave"),
    INTVI_UPDATE_RSM("intviUpdateRsm"),
    STD_RSM_UPDATE("stdRsmUpdate"),
    APP_FILE_UPDATE("appFileUpdate"),
    TSIRM_HASTEN_REPLY_INTV("tsirmHastenReplyIntv"),
    TSIRM_GENERAL_EVA_INTV("tsirmGeneralEvaIntv"),
    TSIRM_REPLY_INTV("tsirmReplyIntv");

    private final String code;

    OpDefEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
