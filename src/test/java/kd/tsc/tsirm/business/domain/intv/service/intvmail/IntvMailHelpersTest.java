/*
 * Checks the interview mail and SMS helpers. IntvMailCommonHelper.sendMessage stores mail as
 * msg_message rows and texts as tsrbd_sms rows. IntvMailUrgedHelper builds reply reminders from
 * IntvUrgeAppAnswerEntity, and IntvVariableInfoHelper formats interview times. Two getCompanyName
 * variants read an org tree in haos_adminorghrf7. Each assertion inspects the rows the helpers
 * stored.
 */
package kd.tsc.tsirm.business.domain.intv.service.intvmail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.url.UrlService;
import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.business.domain.intv.service.urge.IntvUrgeAppAnswerEntity;
import kd.tsc.tsirm.common.constants.intv.IntvMailConstants;
import kd.tsc.tsirm.common.entity.intv.intvmail.InterviewMailSendBean;

class IntvMailHelpersTest extends StoreTestBase {

    @Test
    void oneFullBeanSendsOneMailAndOneSms() {
        // The bean arguments map as follows: title to messagetitle, SMS text to content, and phone
        // to phone. The address list becomes the params JSON under the key email.
        IntvMailCommonHelper.getInstance().sendMessage(Collections.singletonList(new InterviewMailSendBean(
                "Invitation", "<p>body</p>", "sms text", "13800000000", Collections.singletonList("li@x.com"))));

        List<DynamicObject> mails = rows("msg_message");
        assertEquals(1, mails.size());
        assertEquals("email", mails.get(0).getString("notifytype"));
        assertEquals("Invitation", mails.get(0).getString("messagetitle"));
        assertEquals("{\"email\":[\"li@x.com\"]}", mails.get(0).getString("params"));
        List<DynamicObject> sms = rows("tsrbd_sms");
        assertEquals(1, sms.size());
        assertEquals("13800000000", sms.get(0).getString("phone"));
        assertEquals("sms text", sms.get(0).getString("content"));
        // optuser on the SMS row is the test user's id.
        assertEquals(USER, sms.get(0).getLong("optuser"));
    }

    @Test
    void aBlankAddressStopsTheMailButNotTheSms() {
        // One blank address among two suppresses the whole mail, with no msg_message row at all,
        // yet the SMS row is still written.
        IntvMailCommonHelper.getInstance().sendMessage(Collections.singletonList(new InterviewMailSendBean(
                "Invitation", "body", "sms", "138", Arrays.asList("li@x.com", ""))));
        assertTrue(rows("msg_message").isEmpty());
        assertEquals(1, rows("tsrbd_sms").size());
    }

    /**
     * The method value selects the address wording. 1010 puts the location in the SMS, 1020 leaves
     * it out of both mail and SMS, and 1040 keeps it in the mail while the SMS points to the mail.
     */
    private static IntvUrgeAppAnswerEntity unanswered(long method) {
        IntvUrgeAppAnswerEntity e = new IntvUrgeAppAnswerEntity();
        e.setArgIntvId("77");
        e.setAppfileName("Li");
        e.setAppfilePhone("139");
        e.setAppfileEmail("li@x.com");
        e.setCompanyName("Acme");
        e.setPositionName("Java");
        e.setIntvTime("2024-01-01（周一） 10:00-11:00");
        e.setIntvLocation("Room 1");
        e.setInterviewArrangerName("Wang");
        e.setInterviewArrangerContact("138");
        e.setIntvMethod(method);
        return e;
    }

    @Test
    void unansweredCandidateGetsAReminderMailWithReplyLinkAndAFullSms() {
        IntvMailUrgedHelper.getInstance().processCandidateReply(Collections.singletonList(unanswered(1010L)));

        DynamicObject mail = rows("msg_message").get(0);
        // The title is the company name followed by the fixed not-yet-answered suffix.
        assertEquals("Acme的面试通知尚未答复", mail.getString("messagetitle"));
        String html = mail.getString("messagecontent");
        assertTrue(html.contains("Li，您好"));
        // The reply link is built from UrlService's domain context URL with form tsirm_answer,
        // arrangement 77, the phone parameter in the exact form asserted, and userId Guest.
        // Ampersands are escaped as &amp; inside the href. The third assertTrue argument prints
        // the html when the check fails.
        assertTrue(html.contains("href=\"" + UrlService.getDomainContextUrl()
                + "/?formId=tsirm_answer&amp;type=form&amp;argintv=77&amp;phone=MTM5&amp;userId=Guest\""), html);
        assertTrue(html.contains("请点击上方<span class=\"emphasis_black\">答复</span>进行回复。"), html);
        assertTrue(html.contains("Room 1") && html.contains("如有问题，请联系Wang：138"), html);
        assertFalse(html.contains("IntvMailUrgedHelper"), html);
        // SMS lines are joined with \n in this order: greeting, position name with the reply
        // request, time, address, and contact name with phone.
        assertEquals("Li，您好：\nJava的面试安排您尚未答复，请前往邮件及时答复\n面试时间：2024-01-01（周一） 10:00-11:00"
                + "\n面试地址：Room 1\n如有问题，请联系Wang：138", rows("tsrbd_sms").get(0).getString("content"));
    }

    @Test
    void phoneAndVideoInterviewsChangeTheAddressPart() {
        IntvMailUrgedHelper.getInstance().processCandidateReply(Arrays.asList(unanswered(1020L), unanswered(1040L)));

        // Rows come out in input order, so index 0 is the 1020 phone interview and index 1 is the
        // 1040 video interview.
        assertFalse(rows("msg_message").get(0).getString("messagecontent").contains("Room 1"));
        assertEquals("Li，您好：\nJava的面试安排您尚未答复，请前往邮件及时答复\n面试时间：2024-01-01（周一） 10:00-11:00"
                + "\n如有问题，请联系Wang：138", rows("tsrbd_sms").get(0).getString("content"));
        assertTrue(rows("msg_message").get(1).getString("messagecontent").contains("Room 1"));
        assertTrue(rows("tsrbd_sms").get(1).getString("content").contains("面试地址：请在邮件中查阅视频面试地址。"));
    }

    @Test
    void interviewTimeTextShowsWeekdayAndCrossesMidnight() {
        // The date carries 15:00, but only its calendar day shows up. Hours come from the seconds
        // arguments: 36000 becomes 10:00 and 39600 becomes 11:00.
        Date monday = Date.from(LocalDate.of(2024, 1, 1).atTime(15, 0).atZone(ZoneId.systemDefault()).toInstant());
        assertEquals("2024-01-01（周一） 10:00-11:00", IntvVariableInfoHelper.getInterviewFormatTime(monday, 36000, 39600));
        // End 3600 is below start 82800, so the end rolls to the next day (23:00 Monday to 01:00
        // on 2024-01-02). The layout then shows both full dates, with the weekday after the start
        // time.
        assertEquals("2024-01-01 23:00（周一） - 2024-01-02 01:00", IntvVariableInfoHelper.getInterviewFormatTime(monday, 82800, 3600));
    }

    @Test
    void companyNameClimbsToTheNearestCompanyOrFallsBackToTheRoot() {
        DynamicObject company = new DynamicObject("haos_adminorgtype");
        company.set("id", 9L);
        company.set("number", "1010_S");
        DynamicObject dept = new DynamicObject("haos_adminorgtype");
        dept.set("id", 8L);
        dept.set("number", "1040_S");
        // The tree is Group 100 (parent 0, type 1010_S), then Acme 200 (type 1010_S), then R&D 300
        // (type 1040_S).
        save("haos_adminorghrf7", 100, "name", "Group", "parent", 0L, "adminorgtype", company);
        save("haos_adminorghrf7", 200, "name", "Acme", "parent", 100L, "adminorgtype", company);
        save("haos_adminorghrf7", 300, "name", "R&D", "parent", 200L, "adminorgtype", dept);

        // From 300, IntvMailCommonHelper climbs to the nearest ancestor of type 1010_S, which is
        // Acme. An unknown id 999 falls back to Group, the parent-0 root.
        assertEquals("Acme", IntvMailCommonHelper.getCompanyName(300L));
        assertEquals("Group", IntvMailCommonHelper.getCompanyName(999L));
        // IntvVariableInfoHelper returns R&D itself for 300, so it does not climb in this case. It
        // still falls back to Group for 999.
        assertEquals("R&D", IntvVariableInfoHelper.getCompanyName(300L));
        assertEquals("Group", IntvVariableInfoHelper.getCompanyName(999L));
    }

    @Test
    void mailHelperFillsTheTemplateVariableNames() {
        // The instance is requested for its side effect: afterwards VARIABLE_INFO_NAME holds 21
        // keys, each mapped to a braced placeholder label.
        IntvMailHelper.getInstance();
        assertEquals(21, IntvMailConstants.VARIABLE_INFO_NAME.size());
        assertEquals("{公司名称}", IntvMailConstants.VARIABLE_INFO_NAME.get("compName"));
        assertEquals("{面试安排人手机}", IntvMailConstants.VARIABLE_INFO_NAME.get("hrPhone"));
    }
}
