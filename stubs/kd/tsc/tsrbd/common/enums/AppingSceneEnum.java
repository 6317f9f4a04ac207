// Stand-in for the host platform: message scenes of interview notices (scene keys not inferable, chosen here).
package kd.tsc.tsrbd.common.enums;

public enum AppingSceneEnum {

    NOTICE_INTE("notice_inte"),
    NOTICE_INTE_MODIFY("notice_inte_modify"),
    NOTICE_INTE_CANCEL("notice_inte_cancel");

    private final String combKey;

    AppingSceneEnum(String combKey) {
        this.combKey = combKey;
    }

    public String getCombKey() {
        return combKey;
    }
}
