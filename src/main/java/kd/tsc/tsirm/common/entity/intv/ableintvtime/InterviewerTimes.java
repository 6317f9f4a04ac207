/*
 * Working data of one interviewer for one day: the spans the interviewer declared (or the default
 * day), the busy spans, and the free spans left after taking the busy ones out.
 */
package kd.tsc.tsirm.common.entity.intv.ableintvtime;

import java.util.List;

/**
 * 面试官时间
 */
public class InterviewerTimes {
    /**
     * 面试官id
     */
    private String id;
    /**
     * 面试官姓名
     */
    private String name;
    /**
     * 设置的可面时间
     */
    private List<TimePeriod> setAbleIntvTimes;
    /**
     * 不可面时间
     */
    private List<TimePeriod> unableIntvTime;
    /**
     * 可面时间
     */
    private List<TimePeriod> ableIntvTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TimePeriod> getSetAbleIntvTimes() {
        return setAbleIntvTimes;
    }

    public void setSetAbleIntvTimes(List<TimePeriod> setAbleIntvTimes) {
        this.setAbleIntvTimes = setAbleIntvTimes;
    }

    public List<TimePeriod> getUnableIntvTime() {
        return unableIntvTime;
    }

    public void setUnableIntvTime(List<TimePeriod> unableIntvTime) {
        this.unableIntvTime = unableIntvTime;
    }

    public List<TimePeriod> getAbleIntvTime() {
        return ableIntvTime;
    }

    public void setAbleIntvTime(List<TimePeriod> ableIntvTime) {
        this.ableIntvTime = ableIntvTime;
    }
}
