/*
 * How an employee's application was delivered, stored in the delivtype field of
 * tsirm_empdelivery.
 */
package kd.tsc.tsirm.common.enums;

public enum EmpDeliveryTypeEnum {
    /**
     * 投递职位
     */
    DELIVTYPE_POSITION("1");

    private final String delivType;

    EmpDeliveryTypeEnum(String delivType) {
        this.delivType = delivType;
    }

    public String getDelivType() {
        return this.delivType;
    }
}
