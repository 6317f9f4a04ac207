// Stand-in for the host platform: the description of a to-do handed to the message center.
package kd.bos.workflow.engine.msg.info;

import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.workflow.engine.task.BizType;

public class TaskEntityInfo {

    private String endType;
    private String category;
    private String number;
    private LocaleString description;
    private LocaleString subject;
    private String source;
    private BizType bizType;
    private LocaleString sourceName;
    private Boolean display;
    private Long starterId;
    private String formKey;
    private String billType;
    private String entityNumber;
    private String businessKey;
    private List<ParticipantInfo> participantInfos;

    public String getEndType() {
        return endType;
    }

    public void setEndType(String endType) {
        this.endType = endType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public LocaleString getDescription() {
        return description;
    }

    public void setDescription(LocaleString description) {
        this.description = description;
    }

    public LocaleString getSubject() {
        return subject;
    }

    public void setSubject(LocaleString subject) {
        this.subject = subject;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public BizType getBizType() {
        return bizType;
    }

    public void setBizType(BizType bizType) {
        this.bizType = bizType;
    }

    public LocaleString getSourceName() {
        return sourceName;
    }

    public void setSourceName(LocaleString sourceName) {
        this.sourceName = sourceName;
    }

    public Boolean getDisplay() {
        return display;
    }

    public void setDisplay(Boolean display) {
        this.display = display;
    }

    public Long getStarterId() {
        return starterId;
    }

    public void setStarterId(Long starterId) {
        this.starterId = starterId;
    }

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public List<ParticipantInfo> getParticipantInfos() {
        return participantInfos;
    }

    public void setParticipantInfos(List<ParticipantInfo> participantInfos) {
        this.participantInfos = participantInfos;
    }
}
