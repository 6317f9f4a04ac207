// Stand-in for the host platform: one text message to send.
package kd.tsc.tsrbd.business.domain.sms.entity;

import java.io.Serializable;

public class SmsModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String phone;
    private Long optUserId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Long getOptUserId() {
        return optUserId;
    }

    public void setOptUserId(Long optUserId) {
        this.optUserId = optUserId;
    }
}
