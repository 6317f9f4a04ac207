/*
 * One day of default interview time in the interviewer calendar: the day (at 00:00) and the start
 * and end of the span on that day.
 */
package kd.tsc.tsirm.common.entity.intv.calendar.calendar;

import java.util.Date;

/**
 * 可面试时间段
 */
public class AbleInterviewTimePeriod {
    /**
     * 日期
     */
    private Date date;
    /**
     * 开始时间
     */
    private Date startTime;
    /**
     * 结束时间
     */
    private Date endTime;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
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
