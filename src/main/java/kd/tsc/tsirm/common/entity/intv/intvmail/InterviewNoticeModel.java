/*
 * Notice settings of one arranged interview: its title, organizational form and interview method,
 * whether interviewers and candidates are notified and through which channels (mail, SMS), the
 * kind of notice, and whether it is built for a cancellation.
 */
package kd.tsc.tsirm.common.entity.intv.intvmail;

import kd.tsc.tsirm.common.enums.intv.InterviewMailType;

/**
 * 面试通知模型
 */
public class InterviewNoticeModel {
    /**
     * 面试标题
     */
    private String interviewTitle;
    /**
     * 面试组织形式
     */
    private String interviewOrganizationalForm;
    /**
     * 面试方式id
     */
    private long interviewMethodId;
    /**
     * 面试方式编码
     */
    private String interviewMethodNumber;
    /**
     * 面试方式名称
     */
    private String interviewMethodName;
    /**
     * 通知面试官
     */
    private boolean noticeInterviewer;
    /**
     * 邮件通知面试官
     */
    private boolean emailInterviewer;
    /**
     * 短信通知面试官
     */
    private boolean smsInterviewer;
    /**
     * 通知候选人
     */
    private boolean noticeCandidate;
    /**
     * 邮件通知候选人
     */
    private boolean emailCandidate;
    /**
     * 短信通知候选人
     */
    private boolean smsCandidate;
    /**
     * 面试邮件类型
     */
    private InterviewMailType interviewMailType;
    /**
     * 是否来自取消面试
     */
    private boolean fromCancel;

    public String getInterviewTitle() {
        return interviewTitle;
    }

    public void setInterviewTitle(String interviewTitle) {
        this.interviewTitle = interviewTitle;
    }

    public String getInterviewOrganizationalForm() {
        return interviewOrganizationalForm;
    }

    public void setInterviewOrganizationalForm(String interviewOrganizationalForm) {
        this.interviewOrganizationalForm = interviewOrganizationalForm;
    }

    /**
     * interviewMethodId is a primitive long, so a model whose id was never set reports 0 rather
     * than null.
     */
    public long getInterviewMethodId() {
        return interviewMethodId;
    }

    /**
     * Any long is stored as given, including 0 or a negative value; no check is made here.
     */
    public void setInterviewMethodId(long interviewMethodId) {
        this.interviewMethodId = interviewMethodId;
    }

    public String getInterviewMethodNumber() {
        return interviewMethodNumber;
    }

    public void setInterviewMethodNumber(String interviewMethodNumber) {
        this.interviewMethodNumber = interviewMethodNumber;
    }

    public String getInterviewMethodName() {
        return interviewMethodName;
    }

    public void setInterviewMethodName(String interviewMethodName) {
        this.interviewMethodName = interviewMethodName;
    }

    /**
     * Every notice flag starts false, and the model ties none of them together: setting
     * emailInterviewer or smsInterviewer does not set noticeInterviewer, so whoever fills the
     * model sets the interviewer flag and its channel flags separately.
     */
    public boolean isNoticeInterviewer() {
        return noticeInterviewer;
    }

    public void setNoticeInterviewer(boolean noticeInterviewer) {
        this.noticeInterviewer = noticeInterviewer;
    }

    public boolean isEmailInterviewer() {
        return emailInterviewer;
    }

    public void setEmailInterviewer(boolean emailInterviewer) {
        this.emailInterviewer = emailInterviewer;
    }

    public boolean isSmsInterviewer() {
        return smsInterviewer;
    }

    public void setSmsInterviewer(boolean smsInterviewer) {
        this.smsInterviewer = smsInterviewer;
    }

    /**
     * The candidate flags work the same way as the interviewer ones: noticeCandidate,
     * emailCandidate and smsCandidate each start false and are set independently.
     */
    public boolean isNoticeCandidate() {
        return noticeCandidate;
    }

    public void setNoticeCandidate(boolean noticeCandidate) {
        this.noticeCandidate = noticeCandidate;
    }

    public boolean isEmailCandidate() {
        return emailCandidate;
    }

    public void setEmailCandidate(boolean emailCandidate) {
        this.emailCandidate = emailCandidate;
    }

    public boolean isSmsCandidate() {
        return smsCandidate;
    }

    public void setSmsCandidate(boolean smsCandidate) {
        this.smsCandidate = smsCandidate;
    }

    /**
     * InterviewMailType has the single constant ADD, so this returns ADD, or null if the type was
     * never set.
     */
    public InterviewMailType getInterviewMailType() {
        return interviewMailType;
    }

    public void setInterviewMailType(InterviewMailType interviewMailType) {
        this.interviewMailType = interviewMailType;
    }

    /**
     * fromCancel starts false, and only a call to setFromCancel(true) marks the notice as built
     * for a cancellation.
     */
    public boolean isFromCancel() {
        return fromCancel;
    }

    public void setFromCancel(boolean fromCancel) {
        this.fromCancel = fromCancel;
    }
}
