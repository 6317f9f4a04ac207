/*
 * Status of a recruitment position, as stored in the positionstatus field of tsirm_position and
 * of its application bill.
 */
package kd.tsc.tsirm.common.enums;

public enum PositionStatusEnum {
    /**
     * 招聘中
     */
    OPEN("A"),
    /**
     * 草稿
     */
    DRAFT("B"),
    /**
     * 已暂停
     */
    STOP("C"),
    /**
     * 已关闭
     */
    CLOSE("D"),
    /**
     * 未生效（审批中）
     */
    INVALID("E");

    private final String value;

    PositionStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
