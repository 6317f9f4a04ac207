/*
 * The permission dimensions PositionPermService can apply when limiting the positions a user may
 * see. Each carries the permission item key that PositionPermService maps to its handler.
 */
package kd.tsc.tsirm.business.domain.position.service.enums;

public enum PositionPermEnum {
    /**
     * 行政组织权限
     */
    ADMIN_ORG("adminorg"),
    /**
     * 创建组织权限
     */
    ORG("createorg"),
    /**
     * 职级权限
     */
    SEV_LEVEL("sevlevel"),
    /**
     * 安心交付（交付人）权限
     */
    DELIVERY("delivery");

    private final String permItem;

    PositionPermEnum(String permItem) {
        this.permItem = permItem;
    }

    public String getPermItem() {
        return this.permItem;
    }
}
