// Stand-in for the host platform: the outcome of completing one to-do.
package kd.bos.workflow.engine.task;

public class OperateResult {

    private final Long taskId;
    private final String operateStatus;
    private final String operateMsg;

    public OperateResult(Long taskId, String operateStatus, String operateMsg) {
        this.taskId = taskId;
        this.operateStatus = operateStatus;
        this.operateMsg = operateMsg;
    }

    public Long getTaskId() {
        return taskId;
    }

    /** "success" or "failed". */
    public String getOperateStatus() {
        return operateStatus;
    }

    public String getOperateMsg() {
        return operateMsg;
    }
}
