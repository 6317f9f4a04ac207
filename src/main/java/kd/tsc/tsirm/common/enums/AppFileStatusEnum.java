/*
 * One constant per application file status, with the code from AppFileConstants and a
 * multilingual display name. getEnum finds the constant for a stored code.
 */
package kd.tsc.tsirm.common.enums;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.tsc.tsirm.common.constants.AppFileConstants;

public enum AppFileStatusEnum {
    /**
     * 流程中
     */
    IN_PROCESS(AppFileConstants.APP_FILE_STATUS_IN,
            new MultiLangEnumBridge("流程中", "AppFileStatusEnum_0", "tsc-tsirm-common")),
    /**
     * 已淘汰
     */
    OUT(AppFileConstants.APP_FILE_STATUS_OUT,
            new MultiLangEnumBridge("已淘汰", "AppFileStatusEnum_1", "tsc-tsirm-common")),
    /**
     * 已失效
     */
    EXPIRED(AppFileConstants.APP_FILE_STATUS_INVALID,
            new MultiLangEnumBridge("已失效", "AppFileStatusEnum_2", "tsc-tsirm-common")),
    /**
     * 待入职
     */
    TO_BE_EMPLOYED(AppFileConstants.APP_FILE_STATUS_TBEMP,
            new MultiLangEnumBridge("待入职", "AppFileStatusEnum_3", "tsc-tsirm-common")),
    /**
     * 已离职
     */
    END_EMPLOYED(AppFileConstants.APP_FILE_STATUS_ENDEMP,
            new MultiLangEnumBridge("已离职", "AppFileStatusEnum_4", "tsc-tsirm-common")),
    /**
     * 已入职
     */
    EMPLOYED(AppFileConstants.APP_FILE_STATUS_EMPED,
            new MultiLangEnumBridge("已入职", "AppFileStatusEnum_5", "tsc-tsirm-common"));

    private final String value;

    private final MultiLangEnumBridge text;

    AppFileStatusEnum(String value, MultiLangEnumBridge text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return this.value;
    }

    public MultiLangEnumBridge getText() {
        return this.text;
    }

    /**
     * Returns the constant whose value equals the given code, or null for an unknown or null code.
     */
    public static AppFileStatusEnum getEnum(String value) {
        for (AppFileStatusEnum statusEnum : values()) {
            if (statusEnum.value.equals(value)) {
                return statusEnum;
            }
        }
        return null;
    }
}
