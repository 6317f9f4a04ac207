// Stand-in for the host platform: receiver types of configured messages (base-data ids not inferable, chosen here).
package kd.tsc.tsrbd.common.enums;

public enum CfgMsgRecvType {

    CANDIDATE("1010"),
    INTERVIEWER("1020");

    private final String baseDataId;

    CfgMsgRecvType(String baseDataId) {
        this.baseDataId = baseDataId;
    }

    public String getBaseDataId() {
        return baseDataId;
    }
}
