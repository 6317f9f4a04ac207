/*
 * Reads and maintains an interviewer's interview-calendar record, held in entity
 * "tsirm_intvcalendartpl", and queries arranged interviews held in "tsirm_argintv". Each
 * interviewer has a main calendar row keyed by interviewer.id, which carries tipendtime. Its child
 * entries are available slots in tsirm_canintventry and unavailable slots in
 * tsirm_cannotintventry. Date-range queries filter the child entries by their index date, and
 * clearData removes available entries for chosen days before the caller saves.
 * getAbleInterviewTimePeriod builds default per-day slots from 08:00 to 22:00, and the first day
 * starts at the given start time instead.
 */
package kd.tsc.tsirm.business.domain.intv.service.calendar;

import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.tsc.tsirm.common.entity.intv.calendar.calendar.AbleInterviewTimePeriod;
import kd.tsc.tsirm.common.entity.intv.calendar.calendar.SetAbleInterviewTimeReqParam;
import kd.tsc.tsirm.common.util.IntvDateUtil;
import kd.tsc.tsrbd.common.util.TSCBaseUtils;
import kd.tsc.tsrbd.common.utils.DateUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * description:设置可面试时间数据操作帮助类
 */
public class SetAbleInterviewTimeHelper {

    public static final Log log = LogFactory.getLog(SetAbleInterviewTimeHelper.class);

    /**
     * Shared helper for the calendar entity, used by every query and save below except the create
     * branch of getAbleInterviewTimePagePkId.
     */
    private static final HRBaseServiceHelper INTERVIEW_CALENDAR_HELPER = new HRBaseServiceHelper("tsirm_intvcalendartpl");

    private static final HRBaseServiceHelper ARGINTV_HELPER = new HRBaseServiceHelper("tsirm_argintv");


    /**
     * Lazy holder: INSTANCE is created only on the first getInstance call, and the JVM's
     * class-initialisation rules make that creation happen once.
     */
    private static class SetAbleInterviewTimeHelperHolder{

        private static final SetAbleInterviewTimeHelper INSTANCE = new SetAbleInterviewTimeHelper();
    }

    public static SetAbleInterviewTimeHelper getInstance() {
        return SetAbleInterviewTimeHelperHolder.INSTANCE;
    }

    /**
     * Builds an unsaved calendar row for the interviewer. Its tipendtime is set to this moment
     * minus one day, so it already lies in the past when the row is created.
     */
    public static DynamicObject getEmptyInterviewCalendar(Object interviewerId){
        DynamicObject object = getEmptyInterviewCalendar();
        object.set("tipendtime", DateUtils.getDateByLocalDateTime(LocalDateTime.now().plusDays(-1)));
        object.set("interviewer",interviewerId);
        return object;
    }

    public static DynamicObject getEmptyInterviewCalendar(){
        return INTERVIEW_CALENDAR_HELPER.generateEmptyDynamicObject();
    }

    /**
     * Filters on the joined path "interviewer.id" and returns every calendar row for that
     * interviewer, with no selected-properties list.
     */
    public static DynamicObject[] getSetAbleInterviewTime(long interviewerId){
        String queryStr = StringUtils.joinWith(".", "interviewer", "id");
        QFilter qFilter = new QFilter(queryStr, "=", interviewerId);
        return INTERVIEW_CALENDAR_HELPER.query(qFilter.toArray());
    }

    /**
     * Get-or-create for the calendar page's primary key. If any row exists, the id of the first
     * one returned is used. Otherwise a new empty row is saved through a separate helper on the
     * same entity, and the id is read back from that object after saveOne.
     */
    public static long getAbleInterviewTimePagePkId(Long interviewerId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("tsirm_intvcalendartpl");
        DynamicObject[] arrData = getSetAbleInterviewTime(interviewerId);
        long pkId;
        if(!HRArrayUtils.isEmpty(arrData)){
            pkId = arrData[0].getLong("id");
        } else {
            DynamicObject emptyInterviewCalendar = getEmptyInterviewCalendar(interviewerId);
            helper.saveOne(emptyInterviewCalendar);
            pkId = emptyInterviewCalendar.getLong("id");
        }
        return pkId;
    }

    /**
     * Matches available-slot entries for one interviewer whose indexdate lies within [startTime,
     * endTime], inclusive at both ends. Both bounds pass through a Date to LocalDateTime to Date
     * round trip before use, unlike unAbleInterviewTimeQFilter, which uses them as given.
     */
    private static QFilter ableInterviewTimeQFilter(SetAbleInterviewTimeReqParam param){
        QFilter interviewerFilter = new QFilter(TSCBaseUtils.getSelPropDot("interviewer",
                "id"),"=",param.getInterviewerId());
        QFilter startFilter = new QFilter(TSCBaseUtils.getSelPropDot("tsirm_canintventry","indexdate"),
                ">=",DateUtils.getDateByLocalDateTime(DateUtils.getLocalDateTimeByDate(param.getStartTime())));
        QFilter endFilter = new QFilter(TSCBaseUtils.getSelPropDot("tsirm_canintventry","indexdate"),
                "<=",DateUtils.getDateByLocalDateTime(DateUtils.getLocalDateTimeByDate(param.getEndTime())));
        return interviewerFilter.and(startFilter).and(endFilter);
    }

    public static DynamicObject[] getInterviewerAbleTimeOriginArray(SetAbleInterviewTimeReqParam param) {
        QFilter selQFilter = ableInterviewTimeQFilter(param);
        // queryOriginalArray returns flat rows. The "as" aliases let callers read indexdate,
        // starttime and endtime by short names, one row per matching child entry.
        return INTERVIEW_CALENDAR_HELPER.queryOriginalArray(TSCBaseUtils.getSelectPropertiesString(
                "interviewer",
                "tipendtime",
                "tsirm_canintventry.indexdate as indexdate",
                "tsirm_canintventry.starttime as starttime",
                "tsirm_canintventry.endtime as endtime"),selQFilter.toArray());
    }

    /**
     * Unlike the OriginArray variant, this uses query with dotted, unaliased properties, so
     * results keep the entity structure rather than flat aliased columns.
     */
    public static DynamicObject[] getInterviewerUnAbleTime(SetAbleInterviewTimeReqParam param) {
        QFilter selQFilter = unAbleInterviewTimeQFilter(param);
        return INTERVIEW_CALENDAR_HELPER.query(TSCBaseUtils.getSelectPropertiesString(
                "interviewer",
                "tipendtime",
                TSCBaseUtils.getSelPropDot("tsirm_cannotintventry","uindexdate"),
                TSCBaseUtils.getSelPropDot("tsirm_cannotintventry","ustarttime"),
                TSCBaseUtils.getSelPropDot("tsirm_cannotintventry","uendtime")),selQFilter.toArray());
    }

    public static DynamicObject[] getInterviewerUnAbleTimeOriginArray(SetAbleInterviewTimeReqParam param) {
        QFilter selQFilter = unAbleInterviewTimeQFilter(param);
        return INTERVIEW_CALENDAR_HELPER.queryOriginalArray(TSCBaseUtils.getSelectPropertiesString(
                "interviewer",
                "tipendtime",
                "tsirm_cannotintventry.uindexdate as uindexdate",
                "tsirm_cannotintventry.ustarttime as ustarttime",
                "tsirm_cannotintventry.uendtime as uendtime"),selQFilter.toArray());
    }

    /**
     * Same shape as ableInterviewTimeQFilter, applied to uindexdate of the unavailable entries.
     * The range is inclusive, and param's dates are passed in unchanged.
     */
    private static QFilter unAbleInterviewTimeQFilter(SetAbleInterviewTimeReqParam param) {
        QFilter interviewerFilter = new QFilter(TSCBaseUtils.getSelPropDot("interviewer",
                "id"),"=",param.getInterviewerId());
        QFilter startFilter = new QFilter(TSCBaseUtils.getSelPropDot("tsirm_cannotintventry","uindexdate"),
                ">=",param.getStartTime());
        QFilter endFilter = new QFilter(TSCBaseUtils.getSelPropDot("tsirm_cannotintventry","uindexdate"),
                "<=",param.getEndTime());
        return interviewerFilter.and(startFilter).and(endFilter);
    }

    /**
     * 获取面试官本周和下周的可面试总时间,时间为含头尾的范围
     * @param interviewerId 面试官id
     */
    public static DynamicObject[] getNearTwoWeekInterviewerAbleTime(Long interviewerId){
        // The window runs from today at midnight, where today's entries are indexed, to the Sunday
        // of next week, as computed by DateUtils.getNextWeekSunday.
        SetAbleInterviewTimeReqParam setAbleInterviewTimeReqParam = new SetAbleInterviewTimeReqParam();
        setAbleInterviewTimeReqParam.setInterviewerId(interviewerId);
        LocalDateTime now = LocalDateTime.now();
        setAbleInterviewTimeReqParam.setStartTime(DateUtils.getDateByLocalDateTime(now.toLocalDate().atStartOfDay()));
        setAbleInterviewTimeReqParam.setEndTime(DateUtils.getDateByLocalDateTime(DateUtils.getNextWeekSunday(now)));
        return getInterviewerAbleTimeOriginArray(setAbleInterviewTimeReqParam);
    }

    /**
     * True when at least one available-slot entry falls inside that two-week window.
     */
    public static boolean nearWeekHasSet(Long interviewerId){
        DynamicObject[] nearTwoWeekInterviewerAbleTime = getNearTwoWeekInterviewerAbleTime(interviewerId);
        return !HRArrayUtils.isEmpty(nearTwoWeekInterviewerAbleTime);
    }

    /**
     * Instance overload that delegates to the static version, filtering only by interviewer id.
     */
    public DynamicObject getInterviewTimeMainData(Long interviewerId) {
        SetAbleInterviewTimeReqParam param = new SetAbleInterviewTimeReqParam();
        param.setInterviewerId(interviewerId);
        return getInterviewTimeMainData(param);
    }

    /**
     * Filters only on interviewer id; param's start and end times are ignored. Selects just
     * interviewer and tipendtime, and returns a single row from queryOne.
     */
    public static DynamicObject getInterviewTimeMainData(SetAbleInterviewTimeReqParam param) {
        QFilter qFilter = new QFilter(TSCBaseUtils.getSelPropDot("interviewer",
                "id"),"=",param.getInterviewerId());
        return INTERVIEW_CALENDAR_HELPER.queryOne(TSCBaseUtils.getSelectPropertiesString(
                "interviewer",
                "tipendtime"
               ),qFilter.toArray());
    }

    /**
     * Saves through the array form of save, wrapping the single object.
     */
    public static void save(DynamicObject dynamicObject) {
        INTERVIEW_CALENDAR_HELPER.save(new DynamicObject[]{dynamicObject});
    }

    /**
     * Removes available-slot entries whose indexdate falls on a day in cleanDate, comparing
     * calendar days only. For example, an entry stamped at 14:00 on a day in the set is removed.
     * Changes apply only to the in-memory object, so the caller must save afterwards.
     */
    public static void clearData(DynamicObject dataEntity, Set<LocalDate> cleanDate) {
        DynamicObjectCollection dynamicObjectCollection = dataEntity.getDynamicObjectCollection("tsirm_canintventry");
        // 不能在 dynamicObjectCollection 遍历中直接删除，否则会 fail-fast 抛出 ConcurrentModificationException，
        // 故先收集待删除行，遍历结束后统一删除
        List<DynamicObject> rmvObj = Lists.newArrayList();
        for(DynamicObject dynamicObject : dynamicObjectCollection){
            Date date = dynamicObject.getDate("indexdate");
            LocalDateTime localDateTimeByDate = DateUtils.getLocalDateTimeByDate(date);
            LocalDate indexDay = LocalDate.from(localDateTimeByDate);
            if(cleanDate.contains(indexDay)){
                rmvObj.add(dynamicObject);
            }
        }
        dynamicObjectCollection.removeAll(rmvObj);
    }

    /**
     * 生成从开始时间到结束时间之间每天的可面试时间段：
     * 第一天从开始时间到22点，之后每天从8点到22点
     * @param startTime 开始时间
     * @param endTime 截止时间
     * @return 可面试时间段列表
     */
    public static List<AbleInterviewTimePeriod> getAbleInterviewTimePeriod(LocalDateTime startTime, LocalDateTime endTime){
        // The capacity is only a sizing hint for the list; the list grows as needed.
        List<AbleInterviewTimePeriod> list = Lists.newArrayListWithCapacity(endTime.toLocalDate().compareTo(startTime.toLocalDate())+1);
        AbleInterviewTimePeriod period = new AbleInterviewTimePeriod();
        // The first period covers the start day from the exact start time to 22:00. Example: start
        // Monday 10:00, end Wednesday 09:00. This gives Monday 10:00–22:00, then Tuesday
        // 08:00–22:00. The next candidate is Wednesday 10:00, which is not before the end, so
        // Wednesday is left out.
        period.setDate(DateUtils.getDateByLocalDateTime(startTime.withHour(0).withMinute(0).withSecond(0).withNano(0)));
        period.setStartTime(DateUtils.getDateByLocalDateTime(startTime));
        period.setEndTime(DateUtils.getDateByLocalDateTime(startTime.withHour(INT_TWENTY_TWO).withMinute(0).withSecond(0)));
        list.add(period);
        // Each later iteration keeps the original time of day while moving forward one day. The
        // loop therefore stops once that time passes endTime, even if the end day itself has not
        // been covered.
        startTime = startTime.plusDays(1);
        while (startTime.isBefore(endTime)){
            AbleInterviewTimePeriod tempPeriod = new AbleInterviewTimePeriod();
            tempPeriod.setDate(DateUtils.getDateByLocalDateTime(startTime.withHour(0).withMinute(0).withSecond(0).withNano(0)));
            tempPeriod.setStartTime(DateUtils.getDateByLocalDateTime(startTime.withHour(INT_EIGHT).withMinute(0).withSecond(0)));
            tempPeriod.setEndTime(DateUtils.getDateByLocalDateTime(startTime.withHour(INT_TWENTY_TWO).withMinute(0).withSecond(0)));
            list.add(tempPeriod);
            startTime = startTime.plusDays(1);
        }
        return list;
    }

    /**
     * 根据LocalDateTime 获取日期但不带时间
     * @param localDateTime localDateTime
     * @return Date 不带时间
     */
    public Date getDateNoTime(LocalDateTime localDateTime){
        //去掉时间
        LocalDateTime noTimeDate = localDateTime.withHour(0)
                .withSecond(0)
                .withMinute(0)
                .withNano(0);
        return DateUtils.getDateByLocalDateTime(noTimeDate);
    }

    /**
     * Hour bounds for the default daily slot; 08:00 applies to every day after the first, and
     * 22:00 applies to all days.
     */
    public static final int INT_EIGHT = 8;
    public static final int INT_TWENTY_TWO = 22;

    /**
     * 根据面试官id和日期获得他对应的面试安排
     */
	public static DynamicObject[] getInterviewerTime(List<Long> interviewerIds, Date dateIndex) {
		QFilter interviewerFilter = new QFilter("intver.fbasedataid.id", "in", interviewerIds);
		QFilter dateFilter = new QFilter("intvdate", "=", IntvDateUtil.getStartDate(dateIndex));
		QFilter statusFilter = new QFilter("taskstatus", "=", "A");
		QFilter enableFilter = new QFilter("enable", "=", "1");

		QFilter selQFilter = interviewerFilter.and(dateFilter).and(statusFilter).and(enableFilter);
		return ARGINTV_HELPER.query(
				"id,intver,intver.fbasedataid,intvdate,intvstarttime,intvendtime",
				selQFilter.toArray());
	}
}
