/*
 * One time span of an interviewer's day, from startTime to endTime. timeType is set only on busy
 * spans: 0 for an arranged interview, 1 for a span blocked in the interviewer's own calendar; free
 * spans leave it null.
 */
package kd.tsc.tsirm.common.entity.intv.ableintvtime;

import java.util.Date;

/**
 * 时间段
 */
public class TimePeriod {
    /**
     * 开始时间
     */
    private Date startTime;
    /**
     * 结束时间
     */
    private Date endTime;
    /**
     * 时间段类型：0-已安排面试，1-面试日历不可面
     */
    private Integer timeType;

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

    public Integer getTimeType() {
        return timeType;
    }

    public void setTimeType(Integer timeType) {
        this.timeType = timeType;
    }
}
