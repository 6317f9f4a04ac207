/*
 * Plain mutable holder that links one candidate to an interview arrangement, the interviewer and
 * that interviewer's evaluation form, all by Long ids, plus the candidate's name. Each private
 * field has an unchecked getter and setter, and all values stay null until set.
 */
package kd.tsc.tsirm.business.domain.intv.service.urge;

public class IntvUrgeIntvevlEntity {
    // 候选人档案
    private Long appfileId;

    //候选人名称
    private String appfileName;

    //面试客观评价的面试官
    private Long interViewerId;

    //候选人面试安排
    private Long argIntvId;

    //候选人面试评价表
    private Long intvevlId;

    public Long getAppfileId() {
        return appfileId;
    }

    public void setAppfileId(Long appfileId) {
        this.appfileId = appfileId;
    }

    public String getAppfileName() {
        return appfileName;
    }

    public void setAppfileName(String appfileName) {
        this.appfileName = appfileName;
    }

    public Long getArgIntvId() {
        return argIntvId;
    }

    public void setArgIntvId(Long argIntvId) {
        this.argIntvId = argIntvId;
    }

    public Long getIntvevlId() {
        return intvevlId;
    }

    public Long getInterViewerId() {
        return interViewerId;
    }

    public void setInterViewerId(Long interViewerId) {
        this.interViewerId = interViewerId;
    }

    public void setIntvevlId(Long intvevlId) {
        this.intvevlId = intvevlId;
    }
}
