/*
 * Sentence templates of the interview operation records. Each constant holds one localized
 * template whose %s slots IntvORBasicService.getORStructText fills, in order, with the values its
 * callers pass:
 * HASTEN_REPLY_INTV (operator, candidate, interview title), GENERAL_EVA_INTV (operator, candidate,
 * interview title, result), GENERAL_EVA_INTV_AUTO (candidate, interview title, result), REPLY_INTV
 * (candidate, interview title, the "attend" label) and REPLY_INTV_OTHER (candidate, interview
 * title, the "not attend" label, reasons).
 */
package kd.tsc.tsirm.common.constants.oprecord;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

/**
 * 面试操作记录文本模版
 */
public enum ORStructText {
    /**
     * 催促回复面试
     */
    HASTEN_REPLY_INTV(new MultiLangEnumBridge("%s催促候选人%s回复面试%s。", "ORStructText_0", "tsc-tsirm-common")),
    /**
     * 一般评价
     */
    GENERAL_EVA_INTV(new MultiLangEnumBridge("%s将候选人%s的面试%s总评价结果设为%s。", "ORStructText_1", "tsc-tsirm-common")),
    /**
     * 一般评价 - 系统自动评价
     */
    GENERAL_EVA_INTV_AUTO(new MultiLangEnumBridge("系统根据面试评价自动将候选人%s的面试%s总评价结果设为%s。", "ORStructText_2", "tsc-tsirm-common")),
    /**
     * 候选人回复面试安排 - 接受
     */
    REPLY_INTV(new MultiLangEnumBridge("候选人%s回复面试%s：%s。", "ORStructText_3", "tsc-tsirm-common")),
    /**
     * 候选人回复面试安排 - 拒绝
     */
    REPLY_INTV_OTHER(new MultiLangEnumBridge("候选人%s回复面试%s：%s，原因：%s。", "ORStructText_4", "tsc-tsirm-common"));

    private final MultiLangEnumBridge text;

    ORStructText(MultiLangEnumBridge text) {
        this.text = text;
    }

    /**
     * 文本模版，通过 loadKDString 取当前语言的文本
     */
    public MultiLangEnumBridge getText() {
        return text;
    }
}
