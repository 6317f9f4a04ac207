/*
 * Builds and sends reminders to candidates who have not yet replied to an interview arrangement.
 * For each answer entity processCandidateReply fills the common HTML mail skeleton from
 * IntvMailUtils with a greeting, a reply link, a business type label and a formatted body, and
 * builds a matching SMS text. Each reminder becomes an InterviewMailSendBean, and the whole batch
 * goes to IntvMailCommonHelper.sendMessage once after the loop, which decides per bean whether
 * mail and SMS go out.
 */
package kd.tsc.tsirm.business.domain.intv.service.intvmail;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tsc.tsirm.business.domain.intv.service.urge.IntvUrgeAppAnswerEntity;
import kd.tsc.tsirm.common.entity.intv.intvmail.InterviewMailSendBean;
import kd.tsc.tsirm.common.util.IntvMailUtils;
import kd.tsc.tsrbd.common.utils.EncryptionDecryptUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 面试邮件模板处理类
 */
public class IntvMailUrgedHelper {

    private IntvMailUrgedHelper() {
    }

    /**
     * 获取单例实例
     *
     * @return IntvMailUrgedHelper
     */
    public static IntvMailUrgedHelper getInstance() {
        return IntvMailUrgedHelperHolder.INSTANCE;
    }

    private static class IntvMailUrgedHelperHolder {
        private static final IntvMailUrgedHelper INSTANCE = new IntvMailUrgedHelper();
    }

    public static final Log log = LogFactory.getLog(IntvMailUrgedHelper.class);

    /**
     * 候选人回复处理逻辑
     */
    public void processCandidateReply(List<IntvUrgeAppAnswerEntity> intvUrgeAppAnswers) {
        // Nothing is sent until the loop ends, so an exception on any entity leaves the whole
        // batch unsent.
        List<InterviewMailSendBean> sendMailBeanList = Lists.newArrayListWithCapacity(10);
        // Seven %s slots are filled in order: position name, interview time, location, arranger
        // name, arranger contact, today's date and company name; the paragraph with class
        // remove_tag holds the address so it can be dropped later.
        final String mailTemplate = ResManager.loadKDString("<p>您有一个面试安排尚未答复，请点击上方<span class=\"emphasis_black\">答复</span>进行回复。</p><p>"
                + "职位名称：<span class=\"emphasis_black\">%s</span></p><p>面试时间："
                + ResManager.loadKDString("<span class=\"emphasis_black\">%s</span></p><p class='remove_tag'>面试地址：", "IntvMailUrgedHelper_1", "tsc-tsirm-business")
                + "<span class=\"emphasis_black\">%s" + ResManager.loadKDString("</span></p><p>如有问题，请联系%s：%s</p><p style=\"text-align: right;\">%s</p>", "IntvMailUrgedHelper_2", "tsc-tsirm-business")
                + "<p style=\"text-align: right;\">%s</p>", "IntvMailHelper_56", "tsc-tsirm-business");
        final String smsTemplate = ResManager.loadKDString("%s，您好：\n%s的面试安排您尚未答复，请前往邮件及时答复\n面试时间：%s\n面试地址：%s\n如有问题，请联系%s：%s", "IntvMailUrgedHelper_3"
                , "tsc-tsirm-business");
        for (IntvUrgeAppAnswerEntity intvUrgeAppAnswer : intvUrgeAppAnswers) {
            // A fresh skeleton per candidate, since header, business type and body are written
            // into it in place; it must contain elements with ids header, business_type and
            // main_content, whose lookups are not null-checked.
            final Document mailDoc = IntvMailUtils.getCommonHtml();
            String headerStr = "<span id='intv_name_sender'></span><a href=\"#\" class='replay_a'id='replay_a'></a>";
            Document intvHeader = Jsoup.parse(headerStr);
            intvHeader.getElementById("intv_name_sender").appendText(ResManager.loadKDString("{0}，您好", "IntvMailUrgedHelper_4", "tsc-tsirm-business"
                    , intvUrgeAppAnswer.getAppfileName()));
            final Map<String, String> param = Maps.newHashMapWithExpectedSize(16);
            // The reply link carries a Guest user, the candidate phone in encrypted form and the
            // arrangement id; getFormDetailUrl turns these into a link to the tsirm_answer form.
            param.put("userId", "Guest");
            // 需要加密处理
            param.put("phone", EncryptionDecryptUtil.getEncryptStr(intvUrgeAppAnswer.getAppfilePhone()));
            param.put("argintv", String.valueOf(intvUrgeAppAnswer.getArgIntvId()));
            String formDetailUrl = IntvMailUtils.getFormDetailUrl("tsirm_answer", param);
            intvHeader.getElementById("replay_a").attr("href", formDetailUrl
            ).appendText(ResManager.loadKDString("答复", "IntvMailUrgedHelper_5", "tsc-tsirm-business"));
            //插入 面试邀请信息
            mailDoc.getElementById("header").append(intvHeader.toString());
            // 插入邮件类型
            final String busType = ResManager.loadKDString("面试邀请答复", "IntvMailUrgedHelper_6", "tsc-tsirm-business");
            mailDoc.getElementById("business_type").appendText(busType);
            // 插入正文，%s部分根据实际情况变量替换
            mailDoc.getElementById("main_content").html(String.format(mailTemplate, intvUrgeAppAnswer.getPositionName(),
                    intvUrgeAppAnswer.getIntvTime(), intvUrgeAppAnswer.getIntvLocation(),
                    intvUrgeAppAnswer.getInterviewArrangerName(), intvUrgeAppAnswer.getInterviewArrangerContact(), LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
                    , intvUrgeAppAnswer.getCompanyName()));
            // For interview method 1040 the SMS location is replaced by a note pointing to the
            // mail, while the mail body above keeps the original location.
            String intvLocation = intvUrgeAppAnswer.getIntvLocation();
            if (intvUrgeAppAnswer.getIntvMethod() == 1040L) {
                intvLocation = ResManager.loadKDString("请在邮件中查阅视频面试地址。", "IntvMailUrgedHelper_7", "tsc-tsirm-business");
            }
            String smsContent;
            // For method 1020 the address paragraph is removed from the mail, and the SMS is
            // formatted with no location argument.
            if (intvUrgeAppAnswer.getIntvMethod() == 1020L) {
                mailDoc.getElementsByClass("remove_tag").remove();
                final String smsTemplateNoLocation = ResManager.loadKDString("%s，您好：\n%s的面试安排您尚未答复，请前往邮件及时答复\n面试时间：%s\n如有问题，请联系%s：%s", "IntvMailUrgedHelper_9"
                        , "tsc-tsirm-business");
                smsContent = String.format(smsTemplateNoLocation, intvUrgeAppAnswer.getAppfileName(),
                        intvUrgeAppAnswer.getPositionName(), intvUrgeAppAnswer.getIntvTime(), intvUrgeAppAnswer.getInterviewArrangerName(), intvUrgeAppAnswer.getInterviewArrangerContact());
            } else {
                smsContent = String.format(smsTemplate
                        , intvUrgeAppAnswer.getAppfileName(), intvUrgeAppAnswer.getPositionName(),
                        intvUrgeAppAnswer.getIntvTime(), intvLocation, intvUrgeAppAnswer.getInterviewArrangerName(),
                        intvUrgeAppAnswer.getInterviewArrangerContact());
            }
            // The subject is formatted with Locale.ROOT around the company name; the receiver list
            // holds only the candidate's email, and if that is empty sendMessage skips the mail
            // but can still send the SMS.
            final InterviewMailSendBean interviewMailSendBean = new InterviewMailSendBean(String
                    .format(Locale.ROOT, ResManager.loadKDString("%s的面试通知尚未答复", "IntvMailUrgedHelper_8", "tsc-tsirm-business")
                            , intvUrgeAppAnswer.getCompanyName()),
                    mailDoc.toString(),
                    smsContent,
                    intvUrgeAppAnswer.getAppfilePhone(),
                    Lists.newArrayList(intvUrgeAppAnswer.getAppfileEmail()));
            sendMailBeanList.add(interviewMailSendBean);
        }
        // One call sends the whole batch; an empty input list sends nothing.
        IntvMailCommonHelper.getInstance().sendMessage(sendMailBeanList);
    }
}
