/*
 * Plain mutable holder for one interview arrangement's candidate-facing details: who the candidate
 * is and how to reach them, where and when the interview is, and who arranged it. It has no logic.
 * Each private field has a getter and setter, and every field is null until its setter runs.
 */
package kd.tsc.tsirm.business.domain.intv.service.urge;

public class IntvUrgeAppAnswerEntity {
    //arg_intv id
    private String argIntvId;

    //候选人档案
    private Long appfileId;

    //候选人名称
    private String appfileName;
    //候选人电话
    private String appfilePhone;
    //候选人邮箱
    private String appfileEmail;

    //公司名称
    private String companyName;

    //面试职位
    private String positionName;

    //面试时间
    private String intvTime;

    //面试地点
    private String intvLocation;

    //面试联系人id
    private Long interviewArrangerId;

    //面试联系人名称
    private String interviewArrangerName;

    //面试联系人电话
    private String interviewArrangerContact;
    //面试方式
    private Long intvMethod;

    /**
     * The arrangement id is kept as a String here, while IntvUrgeIntvevlEntity keeps its
     * arrangement id as a Long, so values moving between the two need converting.
     */
    public String getArgIntvId() {
        return argIntvId;
    }

    public void setArgIntvId(String argIntvId) {
        this.argIntvId = argIntvId;
    }

    /**
     * The candidate file id is a boxed Long and may be null until set, so unboxing it without a
     * check would throw.
     */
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


    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    /**
     * Time, place, company and position are held as ready-made strings, and nothing here formats
     * or validates them.
     */
    public String getIntvTime() {
        return intvTime;
    }

    public void setIntvTime(String intvTime) {
        this.intvTime = intvTime;
    }

    public String getIntvLocation() {
        return intvLocation;
    }

    public void setIntvLocation(String intvLocation) {
        this.intvLocation = intvLocation;
    }

    public void setInterviewArrangerId(Long interviewArrangerId) {
        this.interviewArrangerId = interviewArrangerId;
    }

    public Long getInterviewArrangerId() {
        return interviewArrangerId;
    }

    public String getInterviewArrangerName() {
        return interviewArrangerName;
    }

    public void setInterviewArrangerName(String interviewArrangerName) {
        this.interviewArrangerName = interviewArrangerName;
    }

    public String getInterviewArrangerContact() {
        return interviewArrangerContact;
    }

    public void setInterviewArrangerContact(String interviewArrangerContact) {
        this.interviewArrangerContact = interviewArrangerContact;
    }

    public String getAppfilePhone() {
        return appfilePhone;
    }

    public void setAppfilePhone(String appfilePhone) {
        this.appfilePhone = appfilePhone;
    }

    public String getAppfileEmail() {
        return appfileEmail;
    }

    public void setAppfileEmail(String appfileEmail) {
        this.appfileEmail = appfileEmail;
    }

    /**
     * The interview method is stored as a Long id rather than text, so turning it into a readable
     * label is left to whoever reads this entity.
     */
    public Long getIntvMethod() {
        return intvMethod;
    }

    public void setIntvMethod(Long intvMethod) {
        this.intvMethod = intvMethod;
    }
}
