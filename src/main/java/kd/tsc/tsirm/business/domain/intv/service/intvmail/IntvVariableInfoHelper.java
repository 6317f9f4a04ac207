/*
 * Supplies the values that fill variables in interview arrangement mails: an empty-safe string, a
 * readable interview time span, a company name for an organization, and two links placed in the
 * mail. The time text turns a date plus start and end seconds of the day into localized text,
 * moving to the next date when the end falls before the start. Company data is read through
 * IntvMailHelper.SERVICE_HELPER, falling back to the organization whose parent id is 0. Both links
 * carry an encrypted value among their parameters and leave URL building to IntvMailUtils.
 */
package kd.tsc.tsirm.business.domain.intv.service.intvmail;

import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Map;

import javax.annotation.CheckForNull;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.common.util.IntvDateUtil;
import kd.tsc.tsirm.common.util.IntvMailUtils;
import kd.tsc.tsrbd.common.utils.EncryptionDecryptUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 面试安排邮件变量信息
 */
public class IntvVariableInfoHelper {

    /**
     * 处理字符串为空数据
     * @param str str
     * @return String
     */
    public static String handel(String str) {
        // Null and empty input both come back as the empty string, so callers can splice the
        // result into mail text without null checks.
        if (StringUtils.isNotEmpty(str)) {
            return str;
        }
        return "";
    }

    /**
     * 获得面试时间字符串信息
     * @param interviewdate interviewdate Date
     * @param starttime starttime int
     * @param endtime endtime int
     * @return String
     */
    public static String getInterviewFormatTime(Date interviewdate, int starttime, int endtime) {
        // Only the calendar date of interviewdate is used, taken in the server's default zone; its
        // time of day is ignored.
        LocalDate start = interviewdate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        // An end time beyond IntvDateUtil.MAX_SECOND_OF_DAY is shifted back by that amount, so it
        // is read as a time on the following day.
        if (endtime > IntvDateUtil.MAX_SECOND_OF_DAY.intValue()) {
            endtime = endtime - IntvDateUtil.MAX_SECOND_OF_DAY.intValue();
        }
        // Negative seconds are clamped to midnight.
        if (starttime < 0) {
            starttime = 0;
        }
        if (endtime < 0) {
            endtime = 0;
        }
        // Both values must now be below 86400, otherwise LocalTime.ofSecondOfDay throws a
        // DateTimeException.
        LocalTime startTime = LocalTime.ofSecondOfDay(starttime);
        LocalTime endTime = LocalTime.ofSecondOfDay(endtime);
        String interviewdateText = start.format(DateTimeFormatter.ISO_LOCAL_DATE);
        String starttimeText = startTime.format(DateTimeFormatter.ofPattern("HH:mm"));
        String endtimeText = endTime.format(DateTimeFormatter.ofPattern("HH:mm"));
        // Gives 1 for Monday through 7 for Sunday; only the start date's weekday is shown.
        int week = start.getDayOfWeek().getValue();
        // A start later than the end means the interview crosses midnight. For example, start
        // 82800 and end 3600 give 23:00 and 01:00, so the text shows the start date with its
        // weekday and then the next date with 01:00. Equal times take the same-day branch.
        if (startTime.isAfter(endTime)) {
            LocalDate nextDay = start.plusDays(1);
            String nextDate = nextDay.format(DateTimeFormatter.ISO_LOCAL_DATE);
            return String.format(ResManager.loadKDString("%1$s %2$s（%3$s） - %4$s %5$s", "IntvVariableInfoHelper_0", "tsc-tsirm-business"), interviewdateText, starttimeText,
                    IntvDateUtil.weekDayCh(week),
                    nextDate, endtimeText);
        } else {
            return String.format(ResManager.loadKDString("%1$s（%2$s） %3$s-%4$s", "IntvVariableInfoHelper_1", "tsc-tsirm-business"), interviewdateText,
                    IntvDateUtil.weekDayCh(week),
                    starttimeText, endtimeText);
        }
    }

    /**
     * Resolves the organization name: the given org first, otherwise the root organization matched
     * by parent.id = 0. Returns an empty string when neither is found, but null when a record is
     * found whose name is empty.
     */
    public static String getCompanyName(Long orgId) {
        String orgName = null;
        DynamicObject companyObj = getCompanyFromOrgId(orgId);
        if (HRObjectUtils.isEmpty(companyObj)) {
            QFilter filter = QFilter.of("parent.id = 0");
            companyObj = IntvMailHelper.SERVICE_HELPER.queryOne(filter.toArray());
        }
        if (HRObjectUtils.isEmpty(companyObj)) {
            orgName = "";
        }
        if (companyObj != null && HRStringUtils.isNotEmpty(companyObj.getString("name"))) {
            orgName = companyObj.getString("name");
        }
        return orgName;
    }

    /**
     * 按组织id查询组织，查不到时返回null
     * @param orgId 当前用户orgId
     * @return 组织dynamicObject or null
     */
    @CheckForNull
    public static DynamicObject getCompanyFromOrgId(Long orgId) {
        DynamicObject orgObj = getOrgById(orgId);
        // Results that HRObjectUtils.isEmpty treats as empty become null, so callers need only one
        // check.
        if (HRObjectUtils.isEmpty(orgObj)) {
            return null;
        }
        return orgObj;
    }

    private static DynamicObject getOrgById(Long orgId) {
        // Selects the name, orgtype and parent.id fields of the record whose id is orgId.
        return IntvMailHelper.SERVICE_HELPER.queryOne("name,orgtype,parent.id", orgId);
    }

    /**
     * 获取面试回复页面地址
     * @param phone 接受者手机号
     * @param intvRsmId 面试安排ID
     */
    public static String getReplyUrl(String phone, String intvRsmId) {
        // The answer form is opened as a guest user, with the phone number encrypted by
        // EncryptionDecryptUtil and the arrangement id passed as argintv.
        Map<String, String> formParam = Maps.newHashMapWithExpectedSize(16);
        formParam.put("userId", "Guest");
        formParam.put("phone", EncryptionDecryptUtil.getEncryptStr(phone));
        formParam.put("argintv", intvRsmId);
        return IntvMailUtils.getFormDetailUrl("tsirm_answer", formParam);
    }

    /**
     * 获取页面访问地址参数
     */
    public static String getFormParam(Long argIntvId, Long key, String interviewTaskId, String pageKey) {
        Map<String, String> formParam = Maps.newHashMapWithExpectedSize(16);
        formParam.put("argintvid", String.valueOf(argIntvId));
        // The interviewer key goes out only in encrypted form as interviewerIdSecretStr, while the
        // arrangement id and task ids stay plain text; pageKey selects the list page.
        String encryptedKey = EncryptionDecryptUtil.getEncryptStr(key);
        formParam.put("interviewerIdSecretStr", encryptedKey);
        formParam.put("taskids", interviewTaskId);
        return IntvMailUtils.getListUrl(pageKey, formParam);
    }
}
