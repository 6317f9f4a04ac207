/*
 * Publishing status of a recruitment advert, as stored in the advertstatus field of
 * tsirm_advertall. Each constant carries the one-letter code that the rest of the module compares
 * against.
 */
package kd.tsc.tsirm.common.enums.advert;

public enum AdvertStatusEnum {
    /**
     * 待发布
     */
    PENDING_RELEASE("A"),
    /**
     * 已发布
     */
    RELEASED("S"),
    /**
     * 发布失败
     */
    RELEASE_FAILED("E"),
    /**
     * 已申请终止
     */
    TERMINATION_APPLIED("F");

    private final String code;

    AdvertStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }
}
