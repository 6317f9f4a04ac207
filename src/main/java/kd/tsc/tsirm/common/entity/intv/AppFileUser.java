/*
 * One candidate of an interview as the interview mails need it: the application file id, the
 * candidate's name and photo from the standard resume, and the phone and email of the candidate's
 * contact record. ArgIntvHelper builds these; the mail helpers read phone and email.
 */
package kd.tsc.tsirm.common.entity.intv;

/**
 * 面试候选人信息
 */
public class AppFileUser {
    /**
     * 应聘档案id
     */
    private Long appFileId;
    /**
     * 候选人姓名
     */
    private String name;
    /**
     * 候选人头像
     */
    private String photo;
    /**
     * 手机号
     */
    private String phone;
    /**
     * 邮箱
     */
    private String email;

    public Long getAppFileId() {
        return appFileId;
    }

    public void setAppFileId(Long appFileId) {
        this.appFileId = appFileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
