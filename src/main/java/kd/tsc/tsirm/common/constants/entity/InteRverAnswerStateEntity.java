/*
 * State of one interview task as seen by the interviewer's answer checks: the interviewer's answer
 * (interveranswer), the task status (taskstatus) and whether an evaluation of the group has been
 * started. Both strings start empty, so a task that cannot be found fails every check instead of
 * throwing.
 */
package kd.tsc.tsirm.common.constants.entity;

/**
 * 面试官应答状态
 */
public class InteRverAnswerStateEntity {
    /**
     * 面试官应答状态
     */
    private String inteRverAnswerState = "";
    /**
     * 面试任务状态
     */
    private String taskState = "";
    /**
     * 是否已有面试评价
     */
    private boolean intvevl;

    public String getInteRverAnswerState() {
        return inteRverAnswerState;
    }

    public void setInteRverAnswerState(String inteRverAnswerState) {
        this.inteRverAnswerState = inteRverAnswerState;
    }

    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public boolean isIntvevl() {
        return intvevl;
    }

    public void setIntvevl(boolean intvevl) {
        this.intvevl = intvevl;
    }
}
