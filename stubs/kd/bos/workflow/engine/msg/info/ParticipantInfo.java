// Stand-in for the host platform: one handler of a to-do (user id and participant kind).
package kd.bos.workflow.engine.msg.info;

public class ParticipantInfo {

    private final long userId;
    private final int type;

    public ParticipantInfo(long userId, int type) {
        this.userId = userId;
        this.type = type;
    }

    public long getUserId() {
        return userId;
    }
}
