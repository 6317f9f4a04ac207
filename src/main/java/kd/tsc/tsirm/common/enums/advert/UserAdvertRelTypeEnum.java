/*
 * Kinds of relation between a user and an advert, stored in the type field of
 * tsirm_useradvertrel.
 */
package kd.tsc.tsirm.common.enums.advert;

public enum UserAdvertRelTypeEnum {
    /**
     * 收藏
     */
    COLLECTION("1");

    private final String type;

    UserAdvertRelTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }
}
