/*
 * Flow lock state of an application file as shown to the user. BLUE_LOCK marks the file that
 * holds its employee's lock; GRAY_LOCK marks the employee's other files.
 */
package kd.tsc.tsirm.common.enums;

public enum AppFileFlowLockStatusEnum {
    /**
     * 未锁定
     */
    UNLOCK,
    /**
     * 蓝色锁定（本档案被锁定）
     */
    BLUE_LOCK,
    /**
     * 灰色锁定（同一人员的其他档案被锁定）
     */
    GRAY_LOCK
}
