/*
 * Approval states of an advert approval bill. An advert copies the latest bill's billstatus into
 * its approvestatus field, so these keys are compared against that field.
 */
package kd.tsc.tsirm.common.enums.advert;

public enum AdvertApprovalStateEnum {
    /**
     * 暂存
     */
    ADVERT_APPROVAL_AUDIT_WAIT("A"),
    /**
     * 审批通过
     */
    ADVERT_APPROVAL_AUDIT_PASS("C"),
    /**
     * 审批不通过
     */
    ADVERT_APPROVAL_AUDIT_NOTPASS("E"),
    /**
     * 已废弃
     */
    ADVERT_APPROVAL_AUDIT_DROP("F"),
    /**
     * 待重新提交
     */
    ADVERT_APPROVAL_AUDIT_WAIT_SUBMIT("G"),
    /**
     * 免审批
     */
    ADVERT_APPROVAL_AUDIT_NOT("H");

    private final String stateKey;

    AdvertApprovalStateEnum(String stateKey) {
        this.stateKey = stateKey;
    }

    public String getStateKey() {
        return this.stateKey;
    }
}
