/*
 * Reads and updates the current user's interview tasks (tsirm_intvtask) and interview evaluations,
 * so callers can check whether that interviewer may answer and then record the answer. Every task
 * and evaluation query is scoped to the user id from TSCRequestContext. getIntvGroupsByIntvId
 * walks the rounds and groups of an arranged interview and builds one GroupEntity per task through
 * setGroupEntity. The check methods then reload that task by its id through getGroupStates.
 * rverAnswerAgree and rverAnswerRefuse write the interveranswer field on matching tasks through
 * the shared static HRBASE_SERVICEHELPER.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRInteDateTimeUtil;
import kd.tsc.tsirm.business.domain.intv.service.intvmail.IntvVariableInfoHelper;
import kd.tsc.tsirm.common.constants.entity.GroupEntity;
import kd.tsc.tsirm.common.constants.entity.InteRverAnswerStateEntity;
import kd.tsc.tsirm.common.util.IntvDateUtil;
import kd.tsc.tsrbd.common.util.TSCRequestContext;

/**
 * @Description 面试官应答状态辅助类
 */
public class InteRverAnswerHelper {

    /**
     * Bound to tsirm_intvtask and shared by both write methods, so only task objects should be
     * passed to its update.
     */
    private static final HRBaseServiceHelper HRBASE_SERVICEHELPER = new HRBaseServiceHelper("tsirm_intvtask");
    private static final Log logger = LogFactory.getLog(InteRverAnswerHelper.class);

    /**
     * True only when interveranswer is "A" or "C" and taskstatus is "A". "B" is the value
     * rverAnswerAgree writes, so an already agreed task fails this check while a refused one
     * passes. The evaluations only feed the intvevl flag of the state entity, which this check
     * does not read.
     */
    public static boolean checkRverAnswerAgreeState(GroupEntity groupObj, DynamicObject[] intvevlInfos) {
        boolean checkRes = false;
        InteRverAnswerStateEntity inteRverAnswerState = getGroupStates(groupObj, intvevlInfos);
        if ((inteRverAnswerState.getInteRverAnswerState().equals("A") || inteRverAnswerState.getInteRverAnswerState().equals("C")) && inteRverAnswerState.getTaskState().equals("A")) {
            checkRes = true;
        }
        return checkRes;
    }

    /**
     * Only taskstatus decides the result; the answer state and the evaluation flag are computed
     * but ignored.
     */
    public static boolean checkAnswerState(GroupEntity groupObj, DynamicObject[] intvevlInfos) {
        boolean checkRes = false;
        InteRverAnswerStateEntity inteRverAnswerState = getGroupStates(groupObj, intvevlInfos);
        if (inteRverAnswerState.getTaskState().equals("A")) {
            checkRes = true;
        }
        return checkRes;
    }

    /**
     * Sets interveranswer to "C" on every task getIntvTasks finds for these groups and saves them
     * in a single update call. The result is true whenever update returns without throwing.
     */
    public static boolean rverAnswerRefuse(List<GroupEntity> groupObj) {
        DynamicObject[] intvTasks = getIntvTasks(groupObj);
        for (int i = 0; i < intvTasks.length; i++) {
            intvTasks[i].set("interveranswer", "C");
        }

        HRBASE_SERVICEHELPER.update(intvTasks);
        return true;
    }

    /**
     * Mirror of the agree check: answer state "A" or "B" with taskstatus "A". A task already
     * refused ("C") fails, so a refusal cannot be repeated, while an agreed task can still be
     * refused.
     */
    public static boolean checkRverAnswerRefuseState(GroupEntity groupObj, DynamicObject[] intvevlInfos) {
        boolean checkRes = false;

        InteRverAnswerStateEntity inteRverAnswerState = getGroupStates(groupObj, intvevlInfos);
        if ((inteRverAnswerState.getInteRverAnswerState().equals("A") || inteRverAnswerState.getInteRverAnswerState()
                .equals("B")) && inteRverAnswerState.getTaskState().equals("A")) {
            checkRes = true;
        }

        return checkRes;
    }

    /**
     * @Description 面试官应答同意
     */
    public static boolean rverAnswerAgree(List<GroupEntity> groupObjs) {
        // Same path as rverAnswerRefuse but writes "B". getIntvTasks already limits the tasks to
        // the current user and to taskstatus values other than B, C and E.
        DynamicObject[] intvTasks = getIntvTasks(groupObjs);
        for (int i = 0; i < intvTasks.length; i++) {
            intvTasks[i].set("interveranswer", "B");
        }

        HRBASE_SERVICEHELPER.update(intvTasks);
        return true;
    }

    /**
     * Combines the single task named by groupObj.getIntvTaskId() with the evaluation flag. If no
     * task is found, the entity is returned with whatever defaults InteRverAnswerStateEntity has,
     * and the evaluation flag is not computed.
     */
    public static InteRverAnswerStateEntity getGroupStates(GroupEntity groupObj, DynamicObject[] intvevlInfos) {
        InteRverAnswerStateEntity groupstates = new InteRverAnswerStateEntity();
        DynamicObject intvTask = getIntvTask(groupObj);

        if (intvTask != null) {
            groupstates.setInteRverAnswerState(intvTask.getString("interveranswer"));
            groupstates.setTaskState(intvTask.getString("taskstatus"));
            groupstates.setIntvevl(getIsIntvevlOrNot(intvevlInfos));
        }

        return groupstates;
    }

    /**
     * @Description 根据面试任务id获取面试任务
     */
    public static DynamicObject getIntvTask(GroupEntity groupObj) {
        // Looks up by the task's primary key, not by the group, so the GroupEntity must carry a
        // task id, as those built by setGroupEntity do.
        QFilter qFilterTask = new QFilter("id", "=", groupObj.getIntvTaskId());
        return new IntvTaskHelper().getIntvTaskObj(qFilterTask);
    }


    public static DynamicObject[] getIntvTasks(List<GroupEntity> groupObjs) {
        // Collects group ids, not task ids. A user's tasks in any of these groups match, and two
        // entries for the same group just repeat an id in the in-list.
        List<Long> groupIds = new ArrayList(groupObjs.size());
        for (int i = 0; i < groupObjs.size(); i++) {
            groupIds.add(groupObjs.get(i).getGroupId());
        }

        long userId = TSCRequestContext.getUserId();
        List<String> noStatus = ImmutableList.of("B", "C", "E");

        QFilter qFilterTask = (new QFilter("intvgroup", "in", groupIds))
                .and(new QFilter("interviewer", "=", userId))
                .and(new QFilter("taskstatus", "not in", noStatus));
        return new IntvTaskHelper().getIntvTaskObjs(qFilterTask);
    }


    /**
     * @Description 根据面试组获取当前面试官的面试任务信息
     */
    public static List<GroupEntity> getIntvTaskByGroup(Long argIntvId, DynamicObject groupDO, DynamicObject roundDO) {
        long userId = TSCRequestContext.getUserId();

        Long groupId = groupDO.getLong("id");
        // Unlike getIntvTasks, only taskstatus "E" is excluded and the query goes through
        // getIntvTasksNoEnableFilter. The list shown here can therefore hold tasks that the answer
        // methods will not update.
        QFilter qFilterTask = (new QFilter("intvgroup", "=", groupId))
                .and(new QFilter("interviewer", "=", userId))
                .and(new QFilter("taskstatus", "!=", "E"));
        DynamicObject[] intvTasks = new IntvTaskHelper().getIntvTasksNoEnableFilter(qFilterTask);

        // One GroupEntity per task, so a user holding two tasks in the same group gets two entries
        // with the same group id.
        List<GroupEntity> groupObjList = new ArrayList(intvTasks.length);
        for (int i = 0; i < intvTasks.length; i++) {
            DynamicObject intvTask = intvTasks[i];
            GroupEntity groupObj = setGroupEntity(argIntvId, groupDO, roundDO, intvTask);
            groupObjList.add(groupObj);
        }

        return groupObjList;
    }

    /**
     * @Description 是否存在面试状态为B或C的面试评价
     */
    public static boolean getIsIntvevlOrNot(DynamicObject[] intvevlInfos) {
        // A null array gives false. The loop has no break, and any evaluation with interviewstatus
        // "B" or "C" makes the result true; for example, statuses A, C, A give true.
        boolean isIntvevlOrNot = false;

        if (intvevlInfos != null) {
            for (int i = 0; i < intvevlInfos.length; i++) {
                String interviewstatus = intvevlInfos[i].getString("interviewstatus");
                if (interviewstatus.equals("B") || interviewstatus.equals("C")) {
                    isIntvevlOrNot = true;
                }
            }
        }

        return isIntvevlOrNot;
    }


    /**
     * @Description 根据面试组和当前面试官获取面试评价信息
     */
    public static DynamicObject[] getIntvevlInfos(GroupEntity groupObj) {
        long userId = TSCRequestContext.getUserId();
        QFilter enableFilter = new QFilter("enable", "=", "1");

        // Only enabled evaluations of the current interviewer in this one group, with the oldest
        // evaluation time first. intvgroup is not among the selected fields here.
        QFilter filters = (new QFilter("intvgroup", "=", groupObj.getGroupId()))
                .and(new QFilter("interviewer", "=", userId))
                .and(enableFilter);

        String fields = String.join(",", "application", "interviewstatus", "handlestatus", "interviewer");
        return new IntvEvlHelper().queryIntvEvl(fields, filters, "interviewevaluationtime ASC");
    }

    public static DynamicObject[] getIntvevlInfosByGroupId(DynamicObject intvelDOs[], Long groupId) {
        // In-memory filter, typically over the result of getAllIntvevlInfos, which is why that
        // query selects intvgroup; every element needs a non-null intvgroup. Order is kept. For
        // example, elements in groups 7, 9, 7 with groupId 7 keep the first and third, and no
        // match gives an empty array.
        List<DynamicObject> intvevlInfo = new ArrayList<>(intvelDOs.length);
        for (int i = 0; i < intvelDOs.length; i++) {
            Long intvelDOGroupId = intvelDOs[i].getDynamicObject("intvgroup").getLong("id");
            if (groupId.equals(intvelDOGroupId)) {
                intvevlInfo.add(intvelDOs[i]);
            }
        }
        return intvevlInfo.toArray(new DynamicObject[intvevlInfo.size()]);
    }


    /**
     * @Description 根据当前面试官和面试id获取所有面试评价信息
     */
    public static DynamicObject[] getAllIntvevlInfos(Long intvId) {
        long userId = TSCRequestContext.getUserId();
        QFilter enableFilter = new QFilter("enable", "=", "1");

        // Same filters as getIntvevlInfos, but across the whole arranged interview (argintv). One
        // query can then serve every group, split afterwards with getIntvevlInfosByGroupId.
        QFilter filters = (new QFilter("argintv", "=", intvId))
                .and(new QFilter("interviewer", "=", userId))
                .and(enableFilter);

        String fields = String.join(",", "application", "intvgroup", "interviewstatus", "handlestatus", "interviewer");
        return new IntvEvlHelper().queryIntvEvl(fields, filters, "interviewevaluationtime ASC");
    }


    /**
     * @Description 根据面试id获取面试组描述信息
     */
    public static List<GroupEntity> getIntvGroupsByIntvId(Long argIntvId, Long intverId) {

        List<GroupEntity> groups = Lists.newArrayListWithCapacity(10);
        DynamicObjectCollection intvGroups = null;

        // Loads the arranged interview with its round entries. Each round holds a group entry
        // collection, and getIntvTaskByGroup runs one task query per group.
        DynamicObject interview = ArgIntvHelper.selectById(argIntvId, "tsirm_argintv");

        DynamicObjectCollection intvRounds = interview.getDynamicObjectCollection("tsirm_intvroundentry");

        // No rounds yields an empty list after logging, not an exception.
        if (intvRounds == null || intvRounds.isEmpty()) {
            logger.error("rounds business object is null,argIntvId:{}", argIntvId);
            return groups;
        }

        for (int n = 0; n < intvRounds.size(); n++) {
            DynamicObject roundDO = intvRounds.get(n);
            intvGroups = roundDO.getDynamicObjectCollection("tsirm_intvgroupentry");
            if (intvGroups == null || intvGroups.isEmpty()) {
                logger.error("group business object is null, roundInfo:{}", roundDO.toString());
                continue;
            }
            for (int i = 0; i < intvGroups.size(); i++) {
                DynamicObject groupDO = intvGroups.get(i);
                List<GroupEntity> groupObj = getIntvTaskByGroup(argIntvId, groupDO, roundDO);
                groups.addAll(groupObj);
            }
        }

        return groups;
    }

    /**
     * @Description 设置groupEntity
     */
    public static GroupEntity setGroupEntity(Long argIntvId, DynamicObject groupDO, DynamicObject intvRoundDO, DynamicObject intvTaskDO) {
        GroupEntity groupObj = new GroupEntity();

        // Task values take precedence over group values. The date falls back to the group when the
        // task's date is null, the start time when the task's is 0, and the address when the
        // task's is null. For example, a task start time of 0 with a group value of 36000 stores
        // 36000, both raw and formatted as "HH:mm".
        groupObj.setArgintvId(argIntvId);
        groupObj.setGroupId(groupDO.getLong("id"));
        groupObj.setIntvTaskId(intvTaskDO.getLong("id"));
        groupObj.setTaskState(intvTaskDO.getString("taskstatus"));
        DynamicObject personDO = intvTaskDO.getDynamicObject("passedperson");
        groupObj.setPassPersonName(getPassPersionName(personDO));

        // The round's interviewmethod must be set; its id is read here and its name further down.
        groupObj.setInterViewMethodId(intvRoundDO.getDynamicObject("interviewmethod").getLong("id"));
        groupObj.setInterViewerName(getInterViewerNameByGroup(groupDO, intvTaskDO));

        Date intvDate = intvTaskDO.getDate("intvdate") == null ? groupDO.getDate("intvdate") : intvTaskDO.getDate("intvdate");
        // The formatted text and the raw Date are both stored, as the start time is below.
        groupObj.setIntvDate(HRInteDateTimeUtil.formatDate("tsirm_intvgroup", "intvdate", intvDate));
        groupObj.setIntvDateTypeDate(intvDate);

        long intvStartTime = intvTaskDO.getLong("intvstarttime") == 0 ? groupDO.getLong("intvstarttime") : intvTaskDO.getLong("intvstarttime");
        groupObj.setIntvStartTime(IntvDateUtil.formatTime(intvStartTime, "HH:mm"));
        groupObj.setIntvStartTimeTypeLong(intvStartTime);

        DynamicObject addressDetail = intvTaskDO.getDynamicObject("addressdetail") == null ? groupDO.getDynamicObject("addressdetail") : intvTaskDO.getDynamicObject("addressdetail");
        if (!Objects.isNull(addressDetail)) {
            // The address fields come from whichever address was chosen above, but the room always
            // comes from the task.
            String country = addressDetail.getString("country.name");
            String city = addressDetail.getString("city.name");
            String detailaddr = addressDetail.getString("detailaddr.name");
            String room = intvTaskDO.getString("interviewroom");

            // Parts are joined with no separator in the order country, city, detail address, room,
            // each passed through IntvVariableInfoHelper.handel first. When both the task address
            // and the group address are null, the location is never set.
            String interViewLocation = IntvVariableInfoHelper.handel(country) + IntvVariableInfoHelper.handel(city) + IntvVariableInfoHelper.handel(detailaddr) + IntvVariableInfoHelper.handel(room);
            groupObj.setInterViewLocation(interViewLocation);
        }

        groupObj.setIntvMethod(intvRoundDO.getDynamicObject("interviewmethod").getString("name"));

        groupObj.setIntvUrl(groupDO.getString("intvervedioaddress"));

        groupObj.setInterViewerIds(getInterViewerIdsByGroup(groupDO));
        groupObj.setAppLicationIds(getAppLicationIdsByGroup(groupDO));

        return groupObj;
    }


    public static String getPassPersionName(DynamicObject personDO) {
        // Returns an empty string, not null, when the task has no passed person.
        String passPersonName = "";

        if (null != personDO) {
            passPersonName = personDO.getString("name");
        }

        return passPersonName;
    }

    public static String getInterViewerNameByGroup(DynamicObject group, DynamicObject intvTaskDO) {
        String interViewerName = "";
        String passfromPerson = "";
        boolean isPassTask = false;

        // When passedpersonfrom is set, the task was handed over, and only the current user's name
        // gets a localized suffix naming who passed it.
        DynamicObject passfromPersonDO = intvTaskDO.getDynamicObject("passedpersonfrom");
        if (passfromPersonDO != null) {
            String passfromPersonName = passfromPersonDO.getString("name");
            passfromPerson = String.format(Locale.ROOT, ResManager.loadKDString("(来自%s转交的面试任务)", "InteRverAnswerHelper_0", "tsc-tsrbs-business"), passfromPersonName);
            isPassTask = true;
        }

        DynamicObjectCollection interViewers = group.getDynamicObjectCollection("intver");
        // Builds a comma-separated list; null entries and entries without base data are skipped.
        // For example, interviewers X and Y with the current user Y on a handed-over task give
        // "X,Y" followed by the suffix.
        for (int i = 0; i < interViewers.size(); i++) {
            DynamicObject dynamicObject = interViewers.get(i);
            if (null != dynamicObject) {
                DynamicObject baseData = dynamicObject.getDynamicObject("fbasedataid");
                if (null != baseData) {
                    Long interViewerId = baseData.getLong("id");
                    if (interViewerId.equals(TSCRequestContext.getUserId()) && isPassTask) {
                        interViewerName = interViewerName.concat(baseData.getString("name").concat(passfromPerson).concat(","));
                    } else {
                        interViewerName = interViewerName.concat(baseData.getString("name").concat(","));
                    }
                }
            }
        }

        // Drops the trailing comma added after the last name; an empty result stays empty.
        if (interViewerName.length() > 0) {
            interViewerName = interViewerName.substring(0, interViewerName.length() - 1);
        }


        return interViewerName;
    }

    public static List<Long> getInterViewerIdsByGroup(DynamicObject group) {
        DynamicObjectCollection interViewers = group.getDynamicObjectCollection("intver");
        List<Long> interViewerIds = new ArrayList(interViewers.size());
        for (DynamicObject interViewer : interViewers) {
            if (interViewer != null && null != interViewer.getDynamicObject("fbasedataid")) {
                DynamicObject dynamicObject = interViewer.getDynamicObject("fbasedataid");
                Object objectId = dynamicObject.get("id");
                // Ids whose value is not a Long are dropped without notice.
                if (objectId instanceof Long) {
                    interViewerIds.add((Long) objectId);
                }
            }
        }
        return interViewerIds;
    }

    public static List<Long> getAppLicationIdsByGroup(DynamicObject group) {
        DynamicObjectCollection appfiles = group.getDynamicObjectCollection("appfile");
        List<Long> applicationIds = new ArrayList(appfiles.size());
        // Collects application ids from the group's appfile entries in order, skipping entries
        // without base data.
        for (int i = 0; i < appfiles.size(); i++) {
            if (appfiles.get(i).getDynamicObject("fbasedataid") != null) {
                applicationIds.add(appfiles.get(i).getDynamicObject("fbasedataid").getLong("id"));
            }
        }
        return applicationIds;
    }


}
