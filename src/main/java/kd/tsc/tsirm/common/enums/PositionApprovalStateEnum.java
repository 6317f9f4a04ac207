/*
 * Approval states of a position application bill (billstatus). The letters A to H are the same
 * ones PositionBillService and the toolbar maps of PositionBusinessHelper use.
 */
package kd.tsc.tsirm.common.enums;

public enum PositionApprovalStateEnum {
    /**
     * 暂存
     */
    SAVE("A"),
    /**
     * 已提交
     */
    SUBMIT("B"),
    /**
     * 审批通过
     */
    AUDITPASS("C"),
    /**
     * 审批中
     */
    AUDITING("D"),
    /**
     * 审批不通过
     */
    AUDITNOTPASS("E"),
    /**
     * 已废弃
     */
    DISCARD("F"),
    /**
     * 待重新提交
     */
    REJECTTOSUBMIT("G"),
    /**
     * 免审批
     */
    NOCHECK("H");

    private final String value;

    PositionApprovalStateEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
