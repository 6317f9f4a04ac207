/*
 * Query parameter of the interviewer calendar: whose calendar (interviewerId) and the date range
 * of its entries, both ends included.
 */
package kd.tsc.tsirm.common.entity.intv.calendar.calendar;

import java.util.Date;

/**
 * 面试日历查询参数
 */
public class SetAbleInterviewTimeReqParam {
    /**
     * 面试官id
     */
    private Long interviewerId;
    /**
     * 开始时间
     */
    private Date startTime;
    /**
     * 结束时间
     */
    private Date endTime;

    public Long getInterviewerId() {
        return interviewerId;
    }

    public void setInterviewerId(Long interviewerId) {
        this.interviewerId = interviewerId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
