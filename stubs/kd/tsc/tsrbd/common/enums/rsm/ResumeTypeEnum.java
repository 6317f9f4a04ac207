// Stand-in for the host platform: kinds of resume records (type values not inferable, chosen here).
package kd.tsc.tsrbd.common.enums.rsm;

public enum ResumeTypeEnum {

    RESUME_CV("1");

    private final String type;

    ResumeTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
