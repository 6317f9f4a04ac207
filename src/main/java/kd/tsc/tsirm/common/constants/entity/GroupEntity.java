/*
 * Describes one interview task of the current interviewer inside a group of an arranged
 * interview: the ids of the arrangement, group and task, the task state, who passed the task on,
 * the interview method, the interviewers and candidates of the group, and the date, start time,
 * location and video address shown to the interviewer. InteRverAnswerHelper.setGroupEntity fills
 * it; the answer checks read the task id and group id back.
 */
package kd.tsc.tsirm.common.constants.entity;

import java.util.Date;
import java.util.List;

/**
 * 面试组信息
 */
public class GroupEntity {
    /**
     * 面试安排id
     */
    private Long argintvId;
    /**
     * 面试组id
     */
    private Long groupId;
    /**
     * 面试任务id
     */
    private Long intvTaskId;
    /**
     * 面试任务状态
     */
    private String taskState;
    /**
     * 转交人姓名
     */
    private String passPersonName;
    /**
     * 面试方式id
     */
    private Long interViewMethodId;
    /**
     * 面试官姓名，逗号分隔
     */
    private String interViewerName;
    /**
     * 面试日期（格式化文本）
     */
    private String intvDate;
    /**
     * 面试日期
     */
    private Date intvDateTypeDate;
    /**
     * 面试开始时间（HH:mm）
     */
    private String intvStartTime;
    /**
     * 面试开始时间，当天零点起的秒数
     */
    private long intvStartTimeTypeLong;
    /**
     * 面试地点
     */
    private String interViewLocation;
    /**
     * 面试方式名称
     */
    private String intvMethod;
    /**
     * 视频面试地址
     */
    private String intvUrl;
    /**
     * 面试官id列表
     */
    private List<Long> interViewerIds;
    /**
     * 应聘档案id列表
     */
    private List<Long> appLicationIds;

    public Long getArgintvId() {
        return argintvId;
    }

    public void setArgintvId(Long argintvId) {
        this.argintvId = argintvId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getIntvTaskId() {
        return intvTaskId;
    }

    public void setIntvTaskId(Long intvTaskId) {
        this.intvTaskId = intvTaskId;
    }

    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public String getPassPersonName() {
        return passPersonName;
    }

    public void setPassPersonName(String passPersonName) {
        this.passPersonName = passPersonName;
    }

    public Long getInterViewMethodId() {
        return interViewMethodId;
    }

    public void setInterViewMethodId(Long interViewMethodId) {
        this.interViewMethodId = interViewMethodId;
    }

    public String getInterViewerName() {
        return interViewerName;
    }

    public void setInterViewerName(String interViewerName) {
        this.interViewerName = interViewerName;
    }

    public String getIntvDate() {
        return intvDate;
    }

    public void setIntvDate(String intvDate) {
        this.intvDate = intvDate;
    }

    public Date getIntvDateTypeDate() {
        return intvDateTypeDate;
    }

    public void setIntvDateTypeDate(Date intvDateTypeDate) {
        this.intvDateTypeDate = intvDateTypeDate;
    }

    public String getIntvStartTime() {
        return intvStartTime;
    }

    public void setIntvStartTime(String intvStartTime) {
        this.intvStartTime = intvStartTime;
    }

    public long getIntvStartTimeTypeLong() {
        return intvStartTimeTypeLong;
    }

    public void setIntvStartTimeTypeLong(long intvStartTimeTypeLong) {
        this.intvStartTimeTypeLong = intvStartTimeTypeLong;
    }

    public String getInterViewLocation() {
        return interViewLocation;
    }

    public void setInterViewLocation(String interViewLocation) {
        this.interViewLocation = interViewLocation;
    }

    public String getIntvMethod() {
        return intvMethod;
    }

    public void setIntvMethod(String intvMethod) {
        this.intvMethod = intvMethod;
    }

    public String getIntvUrl() {
        return intvUrl;
    }

    public void setIntvUrl(String intvUrl) {
        this.intvUrl = intvUrl;
    }

    public List<Long> getInterViewerIds() {
        return interViewerIds;
    }

    public void setInterViewerIds(List<Long> interViewerIds) {
        this.interViewerIds = interViewerIds;
    }

    public List<Long> getAppLicationIds() {
        return appLicationIds;
    }

    public void setAppLicationIds(List<Long> appLicationIds) {
        this.appLicationIds = appLicationIds;
    }
}
