/*
 * Activation status of an employee's operation management record (the activationstatus field of
 * tsirm_operationmanage and tsirm_operationmanagerd). Only B grants business permission.
 */
package kd.tsc.tsirm.common.enums.operationmanage;

public enum ActivationStatus {
    /**
     * 已激活
     */
    B("B"),
    /**
     * 未激活
     */
    C("C");

    public final String code;

    ActivationStatus(String code) {
        this.code = code;
    }
}
