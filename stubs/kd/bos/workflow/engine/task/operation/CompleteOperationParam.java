// Stand-in for the host platform: a request to complete to-dos on behalf of one operator.
package kd.bos.workflow.engine.task.operation;

import java.util.List;
import java.util.Map;

public class CompleteOperationParam {

    private List<Long> taskIds;
    private Long operaterId;
    private String decOptionNumber;
    private String auditMessage;
    private Map<String, Object> variables;

    public List<Long> getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(List<Long> taskIds) {
        this.taskIds = taskIds;
    }

    public Long getOperaterId() {
        return operaterId;
    }

    public void setOperaterId(Long operaterId) {
        this.operaterId = operaterId;
    }

    public String getDecOptionNumber() {
        return decOptionNumber;
    }

    public void setDecOptionNumber(String decOptionNumber) {
        this.decOptionNumber = decOptionNumber;
    }

    public String getAuditMessage() {
        return auditMessage;
    }

    public void setAuditMessage(String auditMessage) {
        this.auditMessage = auditMessage;
    }

    public void setVariables(Map<String, Object> variables) {
        this.variables = variables;
    }
}
