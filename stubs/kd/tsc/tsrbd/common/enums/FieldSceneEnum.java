// Stand-in for the host platform: resume-sync scenes naming the source and target of a field sync.
package kd.tsc.tsrbd.common.enums;

public enum FieldSceneEnum {

    /** Person record to a candidate CV (tsirm_employeecv). */
    TOEMPCV("toempcv"),
    /** Candidate CV to a delivery CV (tsirm_employeede). */
    TOEMPDE("toempde");

    private final String combKey;

    FieldSceneEnum(String combKey) {
        this.combKey = combKey;
    }

    public String getCombKey() {
        return combKey;
    }
}
