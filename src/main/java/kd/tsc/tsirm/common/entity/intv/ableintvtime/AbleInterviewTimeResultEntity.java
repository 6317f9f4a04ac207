/*
 * Request and response of the interviewers' common free time. In a request, dayTime is the day as
 * a millisecond timestamp and interviewers carries the ids; in a response, dayTime is again a
 * millisecond timestamp, interviewers carries the looked-up details and interIntersectionTime the
 * common free spans.
 */
package kd.tsc.tsirm.common.entity.intv.ableintvtime;

import java.util.List;

/**
 * 面试官共同空闲时间结果
 */
public class AbleInterviewTimeResultEntity {
    /**
     * 日期
     */
    private String dayTime;
    /**
     * 面试官
     */
    private List<Interviewers> interviewers;
    /**
     * 共同空闲时间
     */
    private List<InterIntersectionTime> interIntersectionTime;

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public List<Interviewers> getInterviewers() {
        return interviewers;
    }

    public void setInterviewers(List<Interviewers> interviewers) {
        this.interviewers = interviewers;
    }

    public List<InterIntersectionTime> getInterIntersectionTime() {
        return interIntersectionTime;
    }

    public void setInterIntersectionTime(List<InterIntersectionTime> interIntersectionTime) {
        this.interIntersectionTime = interIntersectionTime;
    }
}
