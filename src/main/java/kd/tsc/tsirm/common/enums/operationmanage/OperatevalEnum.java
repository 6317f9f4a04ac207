/*
 * The operation a tsirm_operationmanagerd record logs (its operateval field): the employee was
 * activated or deactivated.
 */
package kd.tsc.tsirm.common.enums.operationmanage;

public enum OperatevalEnum {
    /**
     * 激活
     */
    ACTIVATE("1"),
    /**
     * 取消激活
     */
    DEACTIVATE("2");

    public final String code;

    OperatevalEnum(String code) {
        this.code = code;
    }
}
