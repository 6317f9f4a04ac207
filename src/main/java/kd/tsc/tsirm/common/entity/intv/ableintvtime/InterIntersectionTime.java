/*
 * The common free spans of all interviewers of one day, labelled with the time zone they are
 * shown in.
 */
package kd.tsc.tsirm.common.entity.intv.ableintvtime;

import java.util.List;

/**
 * 面试官共同空闲时间
 */
public class InterIntersectionTime {
    /**
     * 时区
     */
    private String timeZone;
    /**
     * 共同空闲时间段
     */
    private List<TimePeriod> interseTime;

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public List<TimePeriod> getInterseTime() {
        return interseTime;
    }

    public void setInterseTime(List<TimePeriod> interseTime) {
        this.interseTime = interseTime;
    }
}
