/*
 * Works out, for one day, the time slots in which every interviewer in a group is free, and
 * returns them with the interviewers' basic details. Each public entry point first builds an
 * Interviewers list, from a JSON request, a DynamicObjectCollection or a list of user ids, and
 * then calls ableInterviewTimeResult. That method wraps one InterIntersectionTime produced by
 * getInterseTimes. For each interviewer, getInterseTimes takes the day's calendar periods (or
 * 08:00–22:00 when there are none) and subtracts the interviews already arranged. It then
 * intersects the results across all interviewers and drops whatever lies before the current
 * moment.
 */
package kd.tsc.tsirm.business.domain.intv.service.calendar;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.tsc.tsirm.business.domain.intv.service.IntvEvlHelper;
import kd.tsc.tsirm.common.entity.intv.ableintvtime.AbleInterviewTimeResultEntity;
import kd.tsc.tsirm.common.entity.intv.ableintvtime.InterIntersectionTime;
import kd.tsc.tsirm.common.entity.intv.ableintvtime.InterviewerTimes;
import kd.tsc.tsirm.common.entity.intv.ableintvtime.Interviewers;
import kd.tsc.tsirm.common.entity.intv.ableintvtime.TimePeriod;
import kd.tsc.tsirm.common.entity.intv.calendar.calendar.SetAbleInterviewTimeReqParam;
import kd.tsc.tsirm.common.util.IntvDateUtil;
import kd.tsc.tsirm.common.util.TimePeriodCalcUtils;

/**
 * @desc 获取面试官共同空闲时间
 */
public class GetAbleInterviewTimeHelper {
    /**
     * Written to only when an interviewer entry lacks its fbasedataid base data and is skipped.
     */
    public static final Log log = LogFactory.getLog(GetAbleInterviewTimeHelper.class);
    /**
     * Used both to turn the incoming timestamp into a string and to parse that string back, so the
     * two steps always agree on the format.
     */
    public static final String DEFAULT_DATE_PATTERN_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * Key of the head-image value in the maps returned by UserServiceHelper.get.
     */
    public static final String PICTUREFIELD = "picturefield";

    /**
     * 获取面试官共同空闲时间
     * @param jsonObjectStr 参数字符串
     * @return 共同空闲时间
     */
    public static String getAbleInterviewTimeByJsonObjStr(String jsonObjectStr) {
        // The request is read into the same entity type as the response: its interviewers carry
        // the ids and its dayTime carries a millisecond timestamp.
        AbleInterviewTimeResultEntity ableInterviewTimeObj  = JSON.parseObject(jsonObjectStr, AbleInterviewTimeResultEntity.class);
        List<Long> interviewerIds = getInterviewIds(ableInterviewTimeObj);
        // Names, job numbers and images are looked up again from the user service, so any such
        // values sent in the request are not used.
        List<Interviewers> interviewers = getInterviewers(interviewerIds);
        //后端接收的是时间戳，计算时传过去的是String
        ableInterviewTimeObj.setDayTime(IntvDateUtil.stampToTime(ableInterviewTimeObj.getDayTime(), DEFAULT_DATE_PATTERN_TIME));
        // This call must come after the dayTime conversion above, because ableInterviewTimeResult
        // parses dayTime with DEFAULT_DATE_PATTERN_TIME and would fail on a raw timestamp.
        AbleInterviewTimeResultEntity ableInterviewTimeChangeTime = ableInterviewTimeResult(interviewers, ableInterviewTimeObj.getDayTime());
        // The serialized result carries dayTime as a millisecond timestamp again, because
        // ableInterviewTimeResult sets it that way.
        return JSON.toJSONString(ableInterviewTimeChangeTime);
    }

    /**
     * 根据面试安排任务获取面试日期组信息中面试官共同空闲时间
     * @param intvers 面试官信息
     * @param indexDate 面试日期
     * @return 面试官共同空闲时间
     */
    public static AbleInterviewTimeResultEntity getAbleInterviewTime(DynamicObjectCollection intvers, String indexDate) {
        // Entries whose fbasedataid is null are skipped, so fewer interviewers than rows may take
        // part in the intersection.
        List<Interviewers> interviewers = getInterviewers(intvers);
        // indexDate must be in yyyy-MM-dd HH:mm:ss form, because it is parsed with
        // DEFAULT_DATE_PATTERN_TIME.
        return ableInterviewTimeResult(interviewers, indexDate);
    }

    /**
     * 根据面试官安排的面试任务计算面试官共同空闲时间
     * @param intvers 面试官信息
     * @param indexDate 面试日期
     * @return 面试官共同空闲时间
     */
    public static AbleInterviewTimeResultEntity getAbleInterviewTime(DynamicObjectCollection intvers, Date indexDate) {
        List<Interviewers> interviewers = getInterviewers(intvers);
        // Unlike the String overload, the returned dayTime here is the start of indexDate's day.
        return ableInterviewTimeResult(interviewers, indexDate);
    }

    /**
     * 根据面试官安排的面试任务计算面试官共同空闲时间
     * @param interviewerIds 面试官id列表
     * @param indexDate 指定日期
     * @return 面试官共同空闲时间
     */
    public static AbleInterviewTimeResultEntity getAbleInterviewTime(List<Long> interviewerIds, Date indexDate) {
        List<Interviewers> interviewers = getInterviewers(interviewerIds);
        return ableInterviewTimeResult(interviewers, indexDate);
    }

    /**
     * 根据面试官id列表获取面试官基础信息
     * @param interviewerIds 面试官id列表
     * @return 面试官基础信息
     */
    public static List<Interviewers> getInterviewers(List<Long> interviewerIds) {
        // Each returned map is expected to hold non-null id, name, number and picturefield values;
        // a missing one makes toString throw a NullPointerException.
        List<Map<String, Object>> interviewerMaps = UserServiceHelper.get(interviewerIds);
        List<Interviewers> interviewers = new ArrayList<>(interviewerMaps.size());
        for (Map<String, Object> interviewerMap : interviewerMaps) {
            String interviewerId = interviewerMap.get("id").toString();
            String interviewerName = interviewerMap.get("name").toString();
            String interviewerNumber = interviewerMap.get("number").toString();
            // The stored picture value is turned into a full image URL by HRImageUrlUtil.
            String interviewerHeadImg = HRImageUrlUtil.getImageFullUrl(interviewerMap.get(PICTUREFIELD).toString());
            Interviewers interviewer = new Interviewers();
            interviewer.setId(interviewerId);
            interviewer.setName(interviewerName);
            interviewer.setJobnumber(interviewerNumber);
            interviewer.setHeadImg(interviewerHeadImg);
            interviewers.add(interviewer);
        }
        return interviewers;
    }

    /**
     * 从参数中获取面试官id列表
     * @param ableInterviewTimeParam 面试官参数
     * @return 面试官id列表
     */
    private static List<Long> getInterviewIds(AbleInterviewTimeResultEntity ableInterviewTimeParam) {
        List<Long> list = new ArrayList<>();
        List<Interviewers> interviewers = ableInterviewTimeParam.getInterviewers();
        // Interviewers without an id are left out; a non-numeric id makes Long.parseLong throw
        // NumberFormatException.
        for (Interviewers interviewer : interviewers) {
            if (interviewer.getId() != null) {
                list.add(Long.parseLong(interviewer.getId()));
            }
        }
        return list;
    }

    /**
     * 将面试官空闲时间信息适配到前端
     * @param interviewers 面试官
     * @param indexDate 日期
     * @return 共同空闲时间
     */
    private static AbleInterviewTimeResultEntity ableInterviewTimeResult(List<Interviewers> interviewers, String indexDate) {
        AbleInterviewTimeResultEntity ableInterviewTimeResult = new AbleInterviewTimeResultEntity();
        // The stamp keeps any time of day in the parsed string. For example, a 14:30 input yields
        // the 14:30 instant, not midnight as the Date overload gives.
        ableInterviewTimeResult.setDayTime(String.valueOf(IntvDateUtil.parseDateStr(indexDate, DEFAULT_DATE_PATTERN_TIME).getTime()));
        ableInterviewTimeResult.setInterviewers(interviewers);
        // The interviewers list set on the entity is the same one the intersection is computed
        // from.
        ableInterviewTimeResult.setInterIntersectionTime(getInterIntersectionTimes(interviewers, indexDate));
        return ableInterviewTimeResult;
    }

    /**
     * 将面试官空闲时间信息适配到前端
     * @param interviewers 面试官
     * @param indexDate 日期Date
     * @return 共同空闲时间
     */
    private static AbleInterviewTimeResultEntity ableInterviewTimeResult(List<Interviewers> interviewers, Date indexDate) {
        AbleInterviewTimeResultEntity ableInterviewTimeResult = new AbleInterviewTimeResultEntity();
        // getStartDate gives the day's first instant, so the stamp always points at midnight of
        // indexDate.
        ableInterviewTimeResult.setDayTime(String.valueOf(IntvDateUtil.getStartDate(indexDate).getTime()));
        ableInterviewTimeResult.setInterviewers(interviewers);
        ableInterviewTimeResult.setInterIntersectionTime(getInterIntersectionTimes(interviewers, indexDate));
        return ableInterviewTimeResult;
    }

    /**
     * 获取面试官基础信息
     * @param intvers 面试官DynamicObjectCollection
     * @return 面试官基础信息
     */
    private static List<Interviewers> getInterviewers(DynamicObjectCollection intvers) {
        List<Interviewers> interviewers = new ArrayList<>(intvers.size());
        for (DynamicObject interviewerDO : intvers) {
            // fbasedataid holds the user base-data object; without it there is no id to query
            // schedules with, so the entry is logged and skipped.
            DynamicObject basedataObj = interviewerDO.getDynamicObject("fbasedataid");
            if (basedataObj == null) {
                log.warn("getInterviewers: fbasedataid is null, skipping this interviewer entry");
                continue;
            }
            String interviewerId = basedataObj.getString("id");
            String interviewerName = basedataObj.getString("name");
            String interviewerNumber = basedataObj.getString("number");
            // Uses the same key as PICTUREFIELD, read through DynamicObject instead of a map.
            String interviewerHeadImg = HRImageUrlUtil.getImageFullUrl(basedataObj.getString("picturefield"));
            Interviewers interviewer = new Interviewers();
            interviewer.setId(interviewerId);
            interviewer.setName(interviewerName);
            interviewer.setJobnumber(interviewerNumber);
            interviewer.setHeadImg(interviewerHeadImg);
            interviewers.add(interviewer);
        }
        return interviewers;
    }

    /**
     * 获取交集空闲时间
     * @param intvers 面试官
     * @param indexDate 日期
     * @return 交集空闲时间
     */
    private static List<InterIntersectionTime> getInterIntersectionTimes(List<Interviewers> intvers, String indexDate) {
        List<InterIntersectionTime> interIntersectionTimes = new ArrayList<>();
        InterIntersectionTime interIntersectionTime = new InterIntersectionTime();
        // The time-zone value is only a localized label loaded from the tsc-tsirm-business
        // resources; none of the periods are converted to it.
        interIntersectionTime.setTimeZone(ResManager.loadKDString("北京", "GetAbleInterviewTimeHelper_0", "tsc-tsirm-business"));
        interIntersectionTime.setInterseTime(getInterseTimes(intvers, indexDate));
        // The result always holds exactly one InterIntersectionTime, even when its period list is
        // empty.
        interIntersectionTimes.add(interIntersectionTime);
        return interIntersectionTimes;
    }

    /**
     * 获取交集空闲时间(Date转换)
     * @param intvers 面试官
     * @param indexDate 日期Date
     * @return 交集空闲时间
     */
    private static List<InterIntersectionTime> getInterIntersectionTimes(List<Interviewers> intvers, Date indexDate) {
        List<InterIntersectionTime> interIntersectionTimes = new ArrayList<>();
        InterIntersectionTime interIntersectionTime = new InterIntersectionTime();
        // Same label and single-element shape as the String overload.
        interIntersectionTime.setTimeZone(ResManager.loadKDString("北京", "GetAbleInterviewTimeHelper_0", "tsc-tsirm-business"));
        interIntersectionTime.setInterseTime(getInterseTimes(intvers, indexDate));
        interIntersectionTimes.add(interIntersectionTime);
        return interIntersectionTimes;
    }

    /**
     * 获取交集空闲时间
     * @param intvers 面试官
     * @param dateIndex 日期Date
     * @return 交集空闲时间
     */
    private static List<TimePeriod> getInterseTimes(List<Interviewers> intvers, Date dateIndex) {
        // 结果
        List<TimePeriod> interseTimes = new ArrayList<>();
        // An empty interviewer list returns no slots; this also keeps
        // getIntverAbleIntvTimesIntersection from calling get(0) on an empty list.
        if (intvers.size() == 0) {
            return interseTimes;
        }
        List<Long> intversIds = getIntversIds(intvers);
        // 获取安排面试不可用
        DynamicObject[] argIntvDOs = SetAbleInterviewTimeHelper.getInterviewerTime(intversIds , dateIndex);
        // 获取当天0点
        Date dateStart = IntvDateUtil.getStartDate(dateIndex);
        SetAbleInterviewTimeReqParam calParam = new SetAbleInterviewTimeReqParam();
        calParam.setStartTime(dateStart);
        // Start and end are both the day's midnight, so each calendar query covers that single
        // day. The one parameter object is reused, and only its interviewer id changes per
        // iteration.
        calParam.setEndTime(dateStart);
        List<InterviewerTimes> interviewerTimes = new ArrayList<>(intvers.size());
        for (int i = 0; i < intvers.size(); i++) {
            InterviewerTimes intverTime = new InterviewerTimes();
            String interviewerId = intvers.get(i).getId();
            String interviewerName = intvers.get(i).getName();
            // This overwrites the interviewer id on the shared parameter before each query, so
            // earlier iterations' ids do not linger.
            calParam.setInterviewerId(Long.parseLong(interviewerId));
            DynamicObject[] calDOs = SetAbleInterviewTimeHelper.getInterviewerAbleTimeOriginArray(calParam);
            // 设置可用时间
            // 先获取日历Date精确匹配的时间段
            List<TimePeriod> setAbleIntvTimes = getSetAbleIntvTimesFromCalendar(calDOs, dateIndex);
            // 如果无该日期的精确匹配时间，使用默认值
            if (setAbleIntvTimes.isEmpty()) {
                // A calendar row for another day does not count; only rows whose indexdate falls
                // on this day stop the fallback.
                setAbleIntvTimes = getDefaultAbleIntvTimes(dateIndex);
            }
            // 获取安排面试不可用
            List<TimePeriod> unAbleIntvTimes = getArgIntvBusyTimes(argIntvDOs, interviewerId);
            intverTime.setId(interviewerId);
            intverTime.setName(interviewerName);
            intverTime.setSetAbleIntvTimes(setAbleIntvTimes);
            intverTime.setUnableIntvTime(unAbleIntvTimes);
            // Each interviewer's own free periods are what they declared (or the default) with
            // their arranged interviews taken out.
            intverTime.setAbleIntvTime(getAbleIntvTime(setAbleIntvTimes, unAbleIntvTimes));
            interviewerTimes.add(intverTime);
        }
        // With a single interviewer, that interviewer's own free periods pass straight through.
        interseTimes = getIntverAbleIntvTimesIntersection(interviewerTimes);
        // 当前时间前的时间点去掉
        return handleTimeBeforeNow(interseTimes);
    }

    /**
     * 从DynamicObject数组中提取该日期的可用时间
     * @param calDOs 日历DynamicObject数组
     * @param dateIndex 面试日期
     * @return 该日期的可用时间段列表
     */
    private static List<TimePeriod> getSetAbleIntvTimesFromCalendar(DynamicObject[] calDOs, Date dateIndex) {
        List<TimePeriod> result = new ArrayList<>();
        // A null array is treated as "no calendar", which makes the caller fall back to the
        // default 08:00–22:00 period.
        if (calDOs == null) {
            return result;
        }
        // 将目标日期转换为 yyyy-MM-dd 格式的字符串
        String dateIndexStr = IntvDateUtil.getIntvDate(dateIndex);
        for (DynamicObject calDO : calDOs) {
            Date indexDate = calDO.getDate("indexdate");
            // Rows without an indexdate cannot be matched to a day and are ignored.
            if (indexDate == null) {
                continue;
            }
            // 将日历日期转换为 yyyy-MM-dd 格式的字符串进行比较（忽略时分秒）
            String indexDateStr = IntvDateUtil.getIntvDate(indexDate);
            // Every matching row becomes its own period, with starttime and endtime taken as
            // stored. Several rows for the same day therefore give several periods.
            if (dateIndexStr.equals(indexDateStr)) {
                TimePeriod timePeriod = new TimePeriod();
                timePeriod.setStartTime(calDO.getDate("starttime"));
                timePeriod.setEndTime(calDO.getDate("endtime"));
                result.add(timePeriod);
            }
        }
        return result;
    }

    /**
     * 获取交集空闲时间
     * @param intvers 面试官
     * @param indexDate 日期
     * @return 交集空闲时间
     */
    private static List<TimePeriod> getInterseTimes(List<Interviewers> intvers, String indexDate) {
        // 结果
        List<TimePeriod> interseTimes = new ArrayList<>();
        if (intvers.size() == 0) {
            return interseTimes;
        }
        List<Long> intversIds = getIntversIds(intvers);
        // 字符串转Date
        Date dateIndex = IntvDateUtil.parseDateStr(indexDate,DEFAULT_DATE_PATTERN_TIME);
        // 获取安排面试不可用
        DynamicObject[] argIntvDOs = SetAbleInterviewTimeHelper.getInterviewerTime(intversIds , dateIndex);
        // 获取当天0点
        Date dateStart = IntvDateUtil.getStartDate(dateIndex);
        // Same shared-parameter scheme as in the Date overload: one object, with only the
        // interviewer id changing per iteration.
        SetAbleInterviewTimeReqParam calParam = new SetAbleInterviewTimeReqParam();
        calParam.setStartTime(dateStart);
        calParam.setEndTime(dateStart);
        List<InterviewerTimes> interviewerTimes = new ArrayList<>(intvers.size());
        for (int i = 0; i < intvers.size(); i++) {
            InterviewerTimes intverTime = new InterviewerTimes();
            String interviewerId = intvers.get(i).getId();
            String interviewerName = intvers.get(i).getName();
            calParam.setInterviewerId(Long.parseLong(interviewerId));
            DynamicObject[] calDOs = SetAbleInterviewTimeHelper.getInterviewerAbleTimeOriginArray(calParam);
            // 设置可用时间
            // 先获取日历Date精确匹配的时间段
            List<TimePeriod> setAbleIntvTimes = getSetAbleIntvTimesFromCalendar(calDOs, dateIndex);
            // 如果无该日期的精确匹配时间，使用默认值
            if (setAbleIntvTimes.isEmpty()) {
                setAbleIntvTimes = getDefaultAbleIntvTimes(dateIndex);
            }
            // 获取安排面试不可用
            List<TimePeriod> unAbleIntvTimes = getArgIntvBusyTimes(argIntvDOs, interviewerId);
            intverTime.setId(interviewerId);
            intverTime.setName(interviewerName);
            intverTime.setSetAbleIntvTimes(setAbleIntvTimes);
            intverTime.setUnableIntvTime(unAbleIntvTimes);
            intverTime.setAbleIntvTime(getAbleIntvTime(setAbleIntvTimes, unAbleIntvTimes));
            interviewerTimes.add(intverTime);
        }
        // The remaining steps are identical to the Date overload; only the way the date arrives
        // differs.
        interseTimes = getIntverAbleIntvTimesIntersection(interviewerTimes);
        // 当前时间前的时间点去掉
        return handleTimeBeforeNow(interseTimes);
    }

    /**
     * 去掉当前时间之前的时间段
     * @param timePeriods 交集空闲时间
     * @return 处理后交集空闲时间
     */
    private static List<TimePeriod> handleTimeBeforeNow(List<TimePeriod> timePeriods) {
        List<TimePeriod> handleTimePeriods = new ArrayList<>();
        // The moment is read once, so every period is cut against the same instant.
        Date now = new Date();
        for (int i = 0; i < timePeriods.size(); i++) {
            Date startTime = timePeriods.get(i).getStartTime();
            Date endTime = timePeriods.get(i).getEndTime();
            // 开始时间在当前时间之前
            if (startTime.compareTo(now) < 0 && endTime.compareTo(now) > 0) {
                timePeriods.get(i).setStartTime(now);
                handleTimePeriods.add(timePeriods.get(i));
            } else if (startTime.compareTo(now) > 0) {
                // 开始时间在当前时间之后
                handleTimePeriods.add(timePeriods.get(i));
            }
        }
        return handleTimePeriods;
    }

    /**
     * 获取面试官共同可面时段
     * @param interviewerTimes 面试官时间
     * @return 共同可面时段
     */
    private static List<TimePeriod> getIntverAbleIntvTimesIntersection(List<InterviewerTimes> interviewerTimes) {
        // 所有面试官两两之间可面时间段的交集
        List<TimePeriod> commonAbleIntvTimes = interviewerTimes.get(0).getAbleIntvTime();
        // The running result is narrowed interviewer by interviewer, so a slot survives only if it
        // lies in every interviewer's free periods.
        for (int i = 1; i < interviewerTimes.size(); i++) {
            List<TimePeriod> intverAbleIntvTimes = interviewerTimes.get(i).getAbleIntvTime();
            commonAbleIntvTimes = TimePeriodCalcUtils.getTimePeriodListIntersection(commonAbleIntvTimes, intverAbleIntvTimes);
        }
        // unionTimePeriod is applied once to the final intersection before it is returned.
        return TimePeriodCalcUtils.unionTimePeriod(commonAbleIntvTimes);
    }

    /**
     * 获得面试官Id
     * @param intvers 面试官
     * @return 面试官Id
     */
    private static List<Long> getIntversIds(List<Interviewers> intvers) {
        // 面试官id
        List<Long> intversIds = new ArrayList<>(intvers.size());
        for (int i = 0; i < intvers.size(); i++) {
            // A non-numeric id throws NumberFormatException here; ids are kept in the same order
            // as intvers.
            Long interviewerId = Long.parseLong(intvers.get(i).getId());
            intversIds.add(interviewerId);
        }
        return intversIds;
    }

    /**
     * 与面试日历关联面试官过滤
     * @param intvers 面试官
     * @param intvCanDOs 面试日历DynamicObject数组
     * @return 有面试日历的面试官
     */
    private static List<Interviewers> filterInterviewersWithCalendar(List<Interviewers> intvers, DynamicObject[] intvCanDOs) {
        // 构建有面试日历的面试官ID集合
        Set<String> calendarInterviewerIds = new HashSet<>(16);
        for (DynamicObject canDO : intvCanDOs) {
            // Every calendar row must reference an interviewer; a row without one makes
            // getDynamicObject return null and the getString call throw.
            String canDOId = canDO.getDynamicObject("interviewer").getString("id");
            calendarInterviewerIds.add(canDOId);
        }
        // 过滤出有面试日历的面试官
        List<Interviewers> intversWithCalendar = new ArrayList<>(intvers.size());
        // Only interviewers with at least one calendar row remain, in their original order.
        for (Interviewers intver : intvers) {
            if (calendarInterviewerIds.contains(intver.getId())) {
                intversWithCalendar.add(intver);
            }
        }
        return intversWithCalendar;
    }

    /**
     * 获取面试官可面时间
     * @param intvCanDOs 面试日历DynamicObject数组
     * @param intvers 面试官
     * @param dateIndex 面试日期
     * @param intvTask 面试评估
     * @return 各面试官可面时间
     */
    private static List<InterviewerTimes> getInterviewerTimes(DynamicObject[] intvCanDOs, List<Interviewers> intvers, Date dateIndex, DynamicObject[] intvTask) {
        List<InterviewerTimes> interviewerTimes = new ArrayList<>(intvers.size());
        for (int i = 0; i < intvers.size(); i++) {
            InterviewerTimes intverTime = new InterviewerTimes();
            String interviewerId = intvers.get(i).getId();
            String interviewerName = intvers.get(i).getName();
            // 获取交集可面时段
            List<TimePeriod> interSetAbleIntvTimes = getSetAbleIntvTimes(intvCanDOs, interviewerId, dateIndex);
            // 获取交集不可面时段
            List<TimePeriod> unAbleIntvTimes = getUnAbleIntvTimes(intvCanDOs, interviewerId, dateIndex, intvTask);
            intverTime.setId(interviewerId);
            intverTime.setName(interviewerName);
            intverTime.setSetAbleIntvTimes(interSetAbleIntvTimes);
            intverTime.setUnableIntvTime(unAbleIntvTimes);
            intverTime.setAbleIntvTime(getAbleIntvTime(interSetAbleIntvTimes, unAbleIntvTimes));
            interviewerTimes.add(intverTime);
        }
        return interviewerTimes;
    }

    /**
     * 获取面试官可面时段
     * @param intvCanDOs 面试可用时间DynamicObject数组
     * @param interviewerId 面试官id
     * @param dateIndex 面试时间
     * @return 面试可用时间时间段
     */
    private static List<TimePeriod> getSetAbleIntvTimes(DynamicObject[] intvCanDOs, String interviewerId, Date dateIndex) {
        // Periods are taken from the interviewer's tsirm_canintventry entries that fall on
        // dateIndex.
        DynamicObjectCollection canintventryDOC = getCanintventry(intvCanDOs, interviewerId, "tsirm_canintventry");
        return getInterSetAbleIntvTimes(canintventryDOC, dateIndex);
    }

    /**
     * 获取面试官在面试日历中指定分录的时间段
     * @param intvCanDOs 面试可用时间DynamicObject数组
     * @param interviewerId 面试官id
     * @param entryName 分录标识
     * @return 面试官对应分录时间段
     */
    private static DynamicObjectCollection getCanintventry(DynamicObject[] intvCanDOs, String interviewerId ,String entryName){
        // Starts as an empty collection, so an interviewer with no calendar row yields no entries
        // instead of null.
        DynamicObjectCollection dynamicObjClt = new DynamicObjectCollection();
        for (int i = 0; i < intvCanDOs.length; i++){
            String calendarInterviewerId = intvCanDOs[i].getDynamicObject("interviewer").getString("id");
            if (calendarInterviewerId.equals(interviewerId)) {
                // If several calendar rows belong to the same interviewer, the last one overwrites
                // the earlier ones and is the only one used.
                dynamicObjClt = intvCanDOs[i].getDynamicObjectCollection(entryName);
            }
        }
        return dynamicObjClt;
    }

    /**
     * 获取交集可面大时段
     * @param canintventryDOC 可面时段
     * @param dateIndex 指定时间
     * @return 交集可面大时段
     */
    private static List<TimePeriod> getInterSetAbleIntvTimes(DynamicObjectCollection canintventryDOC, Date dateIndex){
        List<TimePeriod> interSetAbleIntvTimes = new ArrayList<>();
        for (int i = 0; i < canintventryDOC.size(); i++) {
            Date canintventryDOIndexTime = canintventryDOC.get(i).getDate("indexdate");
            // The match is on the exact instant, not on the day string, so dateIndex must carry
            // the same time of day as the stored indexdate. The tsirm_cannotintventry path
            // compares day strings instead.
            if (dateIndex.toInstant().equals(canintventryDOIndexTime.toInstant())) {
                TimePeriod timePeriod = new TimePeriod();
                Date starttime = canintventryDOC.get(i).getDate("starttime");
                Date endtime = canintventryDOC.get(i).getDate("endtime");
                timePeriod.setStartTime(starttime);
                timePeriod.setEndTime(endtime);
                interSetAbleIntvTimes.add(timePeriod);
            }
        }
        return interSetAbleIntvTimes;
    }

    /**
     * 获取面试官不可面时段
     * @param intvCanDOs 面试日历DynamicObject数组
     * @param interviewerId 面试官Id
     * @param dateIndex 指定时间
     * @param intvTask 面试评估
     * @return 交集不可面时段
     */
    public static List<TimePeriod> getUnAbleIntvTimes(DynamicObject[] intvCanDOs, String interviewerId, Date dateIndex, DynamicObject[] intvTask) {
        List<TimePeriod> unableIntvTimes = new ArrayList<>();
        // 获取面试官不可用时间
        DynamicObjectCollection canNotintventryDOC = getCanintventry(intvCanDOs, interviewerId , "tsirm_cannotintventry");
        // Entries from the calendar's cannot-interview list carry time type 1.
        unableIntvTimes.addAll(getInterUnAbleIntvTimes(canNotintventryDOC,dateIndex));
        // 获取面试官评估不可用时间
        unableIntvTimes.addAll(getIntvTaskTimes(interviewerId, intvTask));
        return unableIntvTimes;
    }

    /**
     * 合并冲突计算时间
     * @param interviewerId interviewer id
     * @param intvevlDy 面试组对面试官评估关联查询对象
     * @return interviewer不可面时段
     */
    public static List<TimePeriod> getIntvTaskTimes(String interviewerId, DynamicObject[] intvevlDy){
        List<TimePeriod> unableIntvTimes = new ArrayList<>();
        // Every task row must have an interviewer; its id is compared as a string with
        // interviewerId.
        for(int i = 0; i < intvevlDy.length; i++){
            DynamicObject taskInterviewer = intvevlDy[i].getDynamicObject("interviewer");
            String taskInterviewerId = taskInterviewer.getString("id");
            if(taskInterviewerId.equals(interviewerId)) {
                 // 面试组
                DynamicObject group = intvevlDy[i].getDynamicObject("argintv");
                // A task whose argintv is null still adds a TimePeriod, but one with no start, end
                // or type set.
                unableIntvTimes.add(getGroupTimePeriod(group));
            }
        }
        return unableIntvTimes;
    }

    /**
     * 面试组中某个面试官不可面时段
     * @param group 面试组（时间转换为时间对象）
     * @return 时间对象
     */
    public static TimePeriod getGroupTimePeriod(DynamicObject group){
        TimePeriod timePeriod = new TimePeriod();
        // A null group returns an empty TimePeriod instead of null.
        if(group != null) {
            // 面试组开始时间
            String startTime = IntvDateUtil.getIntvDate(group.getDate("intvdate")) + " "
                    + IntvDateUtil.formatTime(group.getLong("intvstarttime"),"HH:mm") + ":00";
            // 面试组结束时间
            long intvendtime = group.getLong("intvendtime");
            // 超过当天最大秒数时按当天最大秒数处理
            String endTime = IntvDateUtil.getIntvDate(group.getDate("intvdate")) + " "
                    + IntvDateUtil.formatTime(intvendtime > IntvDateUtil.MAX_SECOND_OF_DAY.intValue() ? IntvDateUtil.MAX_SECOND_OF_DAY.intValue() : intvendtime,"HH:mm") + ":00";
            // Start and end are rebuilt as "date HH:mm:00" strings on intvdate's day, so any
            // seconds in intvstarttime and intvendtime are dropped.
            timePeriod.setStartTime(IntvDateUtil.parseDateStr(startTime,"yyyy-MM-dd HH:mm:ss"));
            timePeriod.setEndTime(IntvDateUtil.parseDateStr(endTime,"yyyy-MM-dd HH:mm:ss"));
            // Type 0 marks a busy period that comes from an interview group, as opposed to type 1
            // for calendar cannot-interview entries.
            timePeriod.setTimeType(0);
        }
        return timePeriod;
    }

    /**
     * 查询面试安排某个时间段日期面试官任务
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param intversIds interviewer id
     * @return 面试官面试任务
     */
    public static DynamicObject[] getIntvTaskByDateIndex(Date startTime, Date endTime, List<Long> intversIds){
        // 根据时间段查询面试官面试评估
        // A new IntvEvlHelper is created for each call; the tasks it returns are the intvTask
        // input that getUnAbleIntvTimes expects.
        return new IntvEvlHelper().getIntverTaskGroupByTime(startTime, endTime, intversIds);
    }

    /**
     * 获取面试官不可面时段
     * @param cannotintvEntryDOC 面试官不可面时段
     * @param dateIndex 指定时间
     * @return  交集不可面时段
     */
    private static List<TimePeriod> getInterUnAbleIntvTimes(DynamicObjectCollection cannotintvEntryDOC, Date dateIndex){
        List<TimePeriod> interUnAbleIntvTimes = new ArrayList<>();
        for (DynamicObject dynamicObject : cannotintvEntryDOC) {
            // 获取不可用时间
            Date entryIndexTime = dynamicObject.getDate("uindexdate");
            // 过滤Date中的时分秒
            String entryIndexTimeStr = IntvDateUtil.getIntvDate(entryIndexTime);
            // The target day string is the same on every iteration; only the entry's day changes.
            String dateIndexStr = IntvDateUtil.getIntvDate(dateIndex);
            if (entryIndexTimeStr.equals(dateIndexStr)) {
                TimePeriod timePeriod = new TimePeriod();
                Date starttime = dynamicObject.getDate("ustarttime");
                Date endtime = dynamicObject.getDate("uendtime");
                timePeriod.setStartTime(starttime);
                timePeriod.setEndTime(endtime);
                // Type 1 marks a period blocked in the interviewer's own calendar.
                timePeriod.setTimeType(1);
                interUnAbleIntvTimes.add(timePeriod);
            }
        }
        return interUnAbleIntvTimes;
    }

    /**
     * 当日早上8点至晚上10点时间段
     * @param dateIndex Date
     * @return 当日早上8点至晚上10点时间段
     */
    private static List<TimePeriod> getDefaultAbleIntvTimes(Date dateIndex) {
        List<TimePeriod> defaultTimes = new ArrayList<>();
        // 设置开始时间
        Calendar calStart = new GregorianCalendar();
        // Starting from midnight of the day makes the hour settings below independent of
        // dateIndex's own time of day.
        calStart.setTime(IntvDateUtil.getStartDate(dateIndex));
        calStart.set(Calendar.HOUR_OF_DAY, SetAbleInterviewTimeHelper.INT_EIGHT);
        calStart.set(Calendar.MINUTE, 0);
        calStart.set(Calendar.SECOND, 0);
        calStart.set(Calendar.MILLISECOND, 0);
        // 设置结束时间
        Calendar calEnd = new GregorianCalendar();
        calEnd.setTime(IntvDateUtil.getStartDate(dateIndex));
        // Hours are set in the default time zone of GregorianCalendar, so the period is
        // 08:00–22:00 local time on dateIndex's day.
        calEnd.set(Calendar.HOUR_OF_DAY, SetAbleInterviewTimeHelper.INT_TWENTY_TWO);
        calEnd.set(Calendar.MINUTE, 0);
        calEnd.set(Calendar.SECOND, 0);
        calEnd.set(Calendar.MILLISECOND, 0);
        // 构建默认时间段
        TimePeriod timePeriod = new TimePeriod();
        timePeriod.setStartTime(calStart.getTime());
        timePeriod.setEndTime(calEnd.getTime());
        defaultTimes.add(timePeriod);
        return defaultTimes;
    }

    /**
     * 获取面试官安排面试中不可用时段
     * @param argIntvDOs 安排面试DynamicObject
     * @param interviewerId 面试官Id
     * @return 安排面试中不可用时段
     */
    private static List<TimePeriod> getArgIntvBusyTimes(DynamicObject[] argIntvDOs, String interviewerId) {
        List<TimePeriod> busyTimes = new ArrayList<>();
        // argIntvDOs holds the arranged interviews of all queried interviewers; each is checked
        // for membership of this interviewer.
        for (DynamicObject argIntv : argIntvDOs) {
            DynamicObjectCollection intvers = argIntv.getDynamicObjectCollection("intver");
            boolean isInvolved = false;
            for (DynamicObject intver : intvers) {
                // Interviewer rows without base data are passed over instead of failing.
                DynamicObject basedataObj = intver.getDynamicObject("fbasedataid");
                if (basedataObj != null && interviewerId.equals(basedataObj.getString("id"))) {
                    isInvolved = true;
                    // Stopping at the first match means an arrangement adds at most one busy
                    // period for an interviewer, even if listed twice.
                    break;
                }
            }
            if (isInvolved) {
                // The arrangement record itself supplies intvdate, intvstarttime and intvendtime
                // to getGroupTimePeriod.
                busyTimes.add(getGroupTimePeriod(argIntv));
            }
        }
        return busyTimes;
    }

    /**
     * 计算可面时间与不可面时间之差集
     * @param interSetAbleIntvTimes 可用时间
     * @param unAbleIntvTimes 不可用时间
     * @return 可用时间与不可用时间之差集
     */
    private static List<TimePeriod> getAbleIntvTime(List<TimePeriod> interSetAbleIntvTimes, List<TimePeriod> unAbleIntvTimes) {
        // 计算可面时间与不可面时间之差集
        return TimePeriodCalcUtils.getTimePeriodListSubtract(interSetAbleIntvTimes , unAbleIntvTimes);
    }
}
