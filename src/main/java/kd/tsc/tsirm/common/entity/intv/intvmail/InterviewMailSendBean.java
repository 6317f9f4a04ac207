/*
 * One interview notice ready to send: the mail subject, the HTML mail body and its receiver
 * addresses, and the SMS text with the phone number it goes to. IntvMailCommonHelper.sendMessage
 * sends the mail and the SMS of each bean separately.
 */
package kd.tsc.tsirm.common.entity.intv.intvmail;

import java.util.List;

/**
 * 面试邮件发送信息
 */
public class InterviewMailSendBean {
    /**
     * 邮件主题
     */
    private final String mailTheme;
    /**
     * 邮件内容
     */
    private final String mailContent;
    /**
     * 短信内容
     */
    private final String smsContent;
    /**
     * 短信接收手机号
     */
    private final String phone;
    /**
     * 邮件接收人
     */
    private final List<String> receiver;

    public InterviewMailSendBean(String mailTheme, String mailContent, String smsContent, String phone, List<String> receiver) {
        this.mailTheme = mailTheme;
        this.mailContent = mailContent;
        this.smsContent = smsContent;
        this.phone = phone;
        this.receiver = receiver;
    }

    public String getMailTheme() {
        return mailTheme;
    }

    public String getMailContent() {
        return mailContent;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public String getPhone() {
        return phone;
    }

    public List<String> getReceiver() {
        return receiver;
    }
}
