/*
 * Ids of preset records that the module relies on.
 */
package kd.tsc.tsirm.common.enums;

public enum TSIRMPreDataEnum {
    /**
     * 招聘阶段类型：Offer
     */
    RECSTGTYPE_OFFER(1040L);

    private final Long id;

    TSIRMPreDataEnum(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }
}
