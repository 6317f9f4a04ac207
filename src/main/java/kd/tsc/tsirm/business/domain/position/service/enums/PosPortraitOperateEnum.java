/*
 * Lists the operations on a position portrait, each pairing a string code with a multilingual
 * display name.
 */
package kd.tsc.tsirm.business.domain.position.service.enums;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

public enum PosPortraitOperateEnum {
    /**
     * 职位画像按钮
     */
    POS_PORTRAIT_BTN("10", new MultiLangEnumBridge("职位画像按钮", "PosPortraitOperateEnum_0", "tsc-tsirm-business")),
    /**
     * 保存
     */
    SAVE("20", new MultiLangEnumBridge("保存", "PosPortraitOperateEnum_1", "tsc-tsirm-business")),
    /**
     * 提交/提交并生效
     */
    COMMIT("30", new MultiLangEnumBridge("提交/提交并生效", "PosPortraitOperateEnum_2", "tsc-tsirm-business"));

    /**
     * A stable code, "10", "20" or "30", that is returned by getCode.
     */
    private String code;

    private MultiLangEnumBridge name;

    PosPortraitOperateEnum(String code, MultiLangEnumBridge name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Returns the MultiLangEnumBridge passed in at construction, which holds the display name and
     * its resource key.
     */
    public MultiLangEnumBridge getValue() {
        return this.name;
    }
}
