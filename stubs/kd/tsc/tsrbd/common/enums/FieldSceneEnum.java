// Stand-in for the host platform: resume-sync scenes naming the source and target of a field sync.
package kd.tsc.tsrbd.common.enums;

public enum FieldSceneEnum {

    /** Person record (hrpi_person) to a candidate CV (tsirm_employeecv). */
    TOEMPCV("toempcv", "hrpi_person"),
    /** Candidate CV (tsirm_employeecv) to a delivery CV (tsirm_employeede). */
    TOEMPDE("toempde", "tsirm_employeecv");

    private final String combKey;
    private final String sourceEntity;

    FieldSceneEnum(String combKey, String sourceEntity) {
        this.combKey = combKey;
        this.sourceEntity = sourceEntity;
    }

    public String getCombKey() {
        return combKey;
    }

    /** The entity the scene copies from. */
    public String getSourceEntity() {
        return sourceEntity;
    }

    /** The scene of a comb key, or null. */
    public static FieldSceneEnum getByCombKey(String combKey) {
        for (FieldSceneEnum scene : values()) {
            if (scene.combKey.equals(combKey)) {
                return scene;
            }
        }
        return null;
    }
}
