/*
 * Maps each resume source channel to the OpDefEnum operation it records. Several channels share
 * one operation: email and invite both map to ACTIVE_DELIVER, and form, analysis and upload all
 * map to HANDLER_SAVE.
 */
package kd.tsc.tsirm.business.domain.stdrsm.enums;

import kd.tsc.tsrbd.common.enums.OpDefEnum;

public enum ResumeTypeEnum {
    /**
     * 来源渠道枚举
     */
    EMAIL(OpDefEnum.ACTIVE_DELIVER),
    INVITE(OpDefEnum.ACTIVE_DELIVER),
    REFEREE(OpDefEnum.RECOMMEND),
    INTERPOLATE(OpDefEnum.RECOMMEND),
    FROM(OpDefEnum.HANDLER_SAVE),
    ANALYSIS(OpDefEnum.HANDLER_SAVE),
    UPLOAD(OpDefEnum.HANDLER_SAVE),
    INVITE_UPDATE(OpDefEnum.INTVI_UPDATE_RSM),
    STD_RSM_UPDATE(OpDefEnum.STD_RSM_UPDATE),
    APP_FILE_UPDATE(OpDefEnum.APP_FILE_UPDATE);

    private final OpDefEnum opDefEnum;

    ResumeTypeEnum(OpDefEnum opDefEnum) {
        this.opDefEnum = opDefEnum;
    }
}
