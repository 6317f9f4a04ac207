/*
 * Builds per-recipient message parameter maps for interview arrangement notices: new, modified and
 * cancelled arrangements. Each map is a flat string map holding the arrangement id, a phone and
 * email, a scene key built from AppingSceneEnum, a send timestamp, reply or login links, and a
 * copy of the shared template variables. The maps are grouped by recipient-type base data id
 * (interviewer or candidate). The public builders first write candidate name, time and interviewer
 * names into the caller's variable map, then call private per-recipient builders that copy those
 * variables in. The generate and modify builders add to lists the caller must already have put in
 * the result map. Cancel builds its own result, which cancelForCandidate and cancelForInterviewer
 * can split by recipient type.
 */
package kd.tsc.tsirm.business.domain.intv.service.intvmail;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.tsc.tsirm.business.domain.intv.service.ArgIntvHelper;
import kd.tsc.tsirm.business.domain.intv.service.BosUserServiceHelper;
import kd.tsc.tsirm.business.domain.intv.service.IArgIntvDomainService;
import kd.tsc.tsirm.business.domain.intv.service.impl.ArgIntvDomainServiceImpl;
import kd.tsc.tsirm.common.entity.intv.AppFileUser;
import kd.tsc.tsirm.common.entity.intv.intvmail.InterviewNoticeModel;
import kd.tsc.tsirm.common.enums.intv.InterviewMailType;
import kd.tsc.tsirm.common.util.IntvMailUtils;
import kd.tsc.tsrbd.common.enums.AppingSceneEnum;
import kd.tsc.tsrbd.common.enums.CfgMsgRecvType;
import kd.tsc.tsrbd.common.utils.EncryptionDecryptUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 面试邮件信息安排相关工具类
 */
public class IntvMsgArrangementHelper {

    /**
     * Used only by getCandidateNameSafe to log a failed name lookup before it is rethrown.
     */
    private static final Log logger = LogFactory.getLog(IntvMsgArrangementHelper.class);

    /**
     * 新增面试安排
     * @param dataEntities 面试基本信息
     * @param variableInfoMap 变量信息
     * @param isProcessNew 是否新增
     * @param modifyAddInterviewIds 新增面试官ID
     * @param result 组装好的数据:key-消息ID，value-消息参数
     */
    public static void generateArrangementMsgParam(DynamicObject[] dataEntities, Map<String, Object> variableInfoMap, boolean isProcessNew,
                                                   List<Long> modifyAddInterviewIds, InterviewNoticeModel interviewNoticeModel,
                                                   Map<String, List<Map<String, String>>> result) {
        // 面试官
        List<Map<String, String>> noticeInterviewerList = result.get(CfgMsgRecvType.INTERVIEWER.getBaseDataId());
        // Both lists are taken from the caller's result map and appended to directly, so result
        // must already hold a list under the interviewer and candidate keys before this is called.
        List<Map<String, String>> noticeCopiedPersonList = result.get(CfgMsgRecvType.CANDIDATE.getBaseDataId());
        // variableInfoMap is shared across all entities and overwritten on each pass, so each
        // notice map captures the variables of the entity being processed when it is built.
        for (DynamicObject dataEntity : dataEntities) {

            long argIntvId = dataEntity.getLong("id");

            boolean noticeInterviewer = dataEntity.getBoolean("noticeinterviewer");

            boolean noticeCopiedPerson = dataEntity.getBoolean("noticecopiedperson");

            Date intvDate = dataEntity.getDate("intvdate");
            int startTime = dataEntity.getInt("intvstarttime");
            int endTime = dataEntity.getInt("intvendtime");

            DynamicObjectCollection intvInterviewers = dataEntity.getDynamicObjectCollection("intver");
            // Yields "" when the arrangement has no application file or no resume, so the variable
            // is always a non-null string.
            String candidateName = getCandidateNameSafe(dataEntity);
            variableInfoMap.put("interviewcandiname", candidateName);
            // interviewtime is written only when a date exists; otherwise whatever value the map
            // already holds is left in place.
            if (intvDate != null) {
                variableInfoMap.put("interviewtime", IntvVariableInfoHelper.getInterviewFormatTime(intvDate,
                        startTime, endTime));
            }
            // Joins the non-blank names of non-null interviewer users with commas, with no
            // trailing separator; for users named A and B the value is "A,B". It must be in the
            // map before the notice builders below copy the variables.
            StringBuilder interviewerNamesForCandidate = new StringBuilder();
            for (DynamicObject intvInterviewer : intvInterviewers) {
                DynamicObject bosUserObj = intvInterviewer.getDynamicObject("fbasedataid");
                if (bosUserObj != null) {
                    String interviewerName = bosUserObj.getString("name");
                    if (StringUtils.isNotBlank(interviewerName)) {
                        if (interviewerNamesForCandidate.length() > 0) {
                            interviewerNamesForCandidate.append(",");
                        }
                        interviewerNamesForCandidate.append(interviewerName);
                    }
                }
            }
            variableInfoMap.put("interviewername", interviewerNamesForCandidate.toString());

            // Modify path: only interviewers listed in modifyAddInterviewIds get a notice, with
            // the modify scene, and the candidate gets nothing here. A null id list means no
            // interviewer is notified.
            if (!isProcessNew) {
                for (DynamicObject intvInterviewer : intvInterviewers) {
                    DynamicObject bosUserObj = intvInterviewer.getDynamicObject("fbasedataid");
                    // Reloads the full user record by id so the builder can read phone and email,
                    // which the interviewer reference on the entity may not carry. Unlike the name
                    // loop above, the reference is not null-checked here.
                    DynamicObject bosUser = BosUserServiceHelper.getInstance().getUser(bosUserObj.getLong("id"));
                    if (modifyAddInterviewIds != null && modifyAddInterviewIds.contains(bosUser.getLong("id"))) {
                        //新增面试官
                        Map<String, String> interviewMap = noticeInterviewByCfgMsg(dataEntity, variableInfoMap, isProcessNew,
                                argIntvId, bosUser, interviewNoticeModel);
                        noticeInterviewerList.add(interviewMap);
                    }
                }
                result.put(CfgMsgRecvType.INTERVIEWER.getBaseDataId(), noticeInterviewerList);
            } else {
                // New path: every interviewer on the arrangement gets a notice with the
                // new-interview scene, provided the entity's notify-interviewer flag is set.
                if (noticeInterviewer) {
                    Map<String, String> ccMap = Maps.newHashMapWithExpectedSize(16);
                    StringBuilder interviewNames = new StringBuilder();
                    for (DynamicObject intvInterviewer : intvInterviewers) {
                        DynamicObject bosUserObj = intvInterviewer.getDynamicObject("fbasedataid");
                        // Each interviewer's map is built on its own, so the list ends up with one
                        // entry per interviewer row, in the order of the intver collection.
                        DynamicObject bosUser = BosUserServiceHelper.getInstance().getUser(bosUserObj.getLong("id"));
                        interviewNames.append(bosUser.getString("name")).append(",");
                        //抄送面试官
                        Map<String, String> interviewMap = noticeInterviewByCfgMsg(dataEntity, variableInfoMap, isProcessNew,
                                argIntvId, bosUser, interviewNoticeModel);
                        ccMap.putAll(interviewMap);
                        noticeInterviewerList.add(interviewMap);
                    }
                    result.put(CfgMsgRecvType.INTERVIEWER.getBaseDataId(), noticeInterviewerList);
                }
                // The candidate gets one notice per arrangement, with the plain notice scene, when
                // the notify-copied-person flag is set.
                if (noticeCopiedPerson) {
                    //抄送候选人
                    Map<String, String> candidateMap = noticeCopiePersonByCfgMsg(dataEntity, String.valueOf(AppingSceneEnum.NOTICE_INTE.getCombKey()), variableInfoMap);
                    noticeCopiedPersonList.add(candidateMap);
                }
                // Written back even when nothing was added, so the candidate key always maps to
                // the caller's list after the new path.
                result.put(CfgMsgRecvType.CANDIDATE.getBaseDataId(), noticeCopiedPersonList);
            }
        }
    }


    /**
     * 修改面试安排邮件消息参数生成
     * @param dataEntity 面试数据
     * @param variableInfoMap 变量信息
     * @param result 组装好的数据:key-消息ID，value-消息参数
     */
    public static void modifyArrangementMsgParam(DynamicObject dataEntity, Map<String, Object> variableInfoMap,
                                                 Map<String, List<Map<String, String>>> result) {


        // The arrangement id is passed to the modify builder for the self-evaluation link
        // parameters.
        long argIntvId = dataEntity.getLong("id");

        // 面试官
        boolean noticeInterviewer = dataEntity.getBoolean("noticeinterviewer");
        // As in generateArrangementMsgParam, the caller must supply both lists in result; this
        // method appends to them and never creates them.
        List<Map<String, String>> noticeInterviewerList = result.get(CfgMsgRecvType.INTERVIEWER.getBaseDataId());

        // 候选人
        boolean noticeCopiedPerson = dataEntity.getBoolean("noticecopiedperson");
        List<Map<String, String>> noticeCopiedPersonList = result.get(CfgMsgRecvType.CANDIDATE.getBaseDataId());

        // 新增的面试官id
        List<Long> addInterviewIds = Lists.newArrayListWithExpectedSize(10);

        // 未变更的面试官id
        List<Long> noChangeInterviewIds = Lists.newArrayListWithExpectedSize(10);

        //删除的面试官id
        List<Long> delInterviewIds = Lists.newArrayListWithExpectedSize(10);

        // The interviewer rows of the entity as passed in, after the modification.
        DynamicObjectCollection intvInterviewers = dataEntity.getDynamicObjectCollection("intver");

        // 与库中修改前的面试官比较，区分新增、未变更和删除的面试官
        List<Long> oldInterviewIds = ArgIntvHelper.getInstance().getIntvDataEntiry(argIntvId).getDynamicObjectCollection("intver")
                .stream().map(intver -> intver.getLong("fbasedataid.id")).collect(Collectors.toList());
        for (DynamicObject intver : intvInterviewers) {
            long userId = intver.getLong("fbasedataid.id");
            (oldInterviewIds.contains(userId) ? noChangeInterviewIds : addInterviewIds).add(userId);
        }
        oldInterviewIds.stream().filter(userId -> !noChangeInterviewIds.contains(userId)).forEach(delInterviewIds::add);

        String candidateName = getCandidateNameSafe(dataEntity);
        variableInfoMap.put("interviewcandiname", candidateName);

        Date intvDate = dataEntity.getDate("intvdate");
        int startTime = dataEntity.getInt("intvstarttime");
        int endTime = dataEntity.getInt("intvendtime");
        // interviewtime is only refreshed when a date exists; otherwise the earlier value in the
        // map, if any, is kept.
        if (intvDate != null) {
            variableInfoMap.put("interviewtime", IntvVariableInfoHelper.getInterviewFormatTime(intvDate, startTime, endTime));
        }
        // Same comma join as in generateArrangementMsgParam. It must finish before the loop below,
        // because each interviewer map copies variableInfoMap at build time.
        StringBuilder interviewerNamesForCandidate = new StringBuilder();
        for (DynamicObject intvInterviewer : intvInterviewers) {
            DynamicObject bosUserObj = intvInterviewer.getDynamicObject("fbasedataid");
            if (bosUserObj != null) {
                String interviewerName = bosUserObj.getString("name");
                if (StringUtils.isNotBlank(interviewerName)) {
                    if (interviewerNamesForCandidate.length() > 0) {
                        interviewerNamesForCandidate.append(",");
                    }
                    interviewerNamesForCandidate.append(interviewerName);
                }
            }
        }
        variableInfoMap.put("interviewername", interviewerNamesForCandidate.toString());

        // Unlike the modify path of generateArrangementMsgParam, the reference row is used
        // directly. The builder reloads the user only when the row lacks a phone property.
        if (noticeInterviewer) {
            // 通知面试官
            for (DynamicObject intvInterviewer : intvInterviewers) {
                DynamicObject bosUser = intvInterviewer.getDynamicObject("fbasedataid");
                long userId = bosUser.getLong("id");
                // 本次修改不需要发送邮件
                if (isMailSkippedOnModify(addInterviewIds, delInterviewIds, noChangeInterviewIds, userId, true, true)) {
                    continue;
                }
                // 通知面试官
                Map<String, String> interviewMap = noticeInterviewByCfgMsgWhenModify(
                        dataEntity, variableInfoMap, bosUser, argIntvId, addInterviewIds, delInterviewIds);
                // The builder returns an empty map for added or removed interviewers, and such
                // entries are left out of the list.
                if (interviewMap.isEmpty()) {
                    continue;
                }
                noticeInterviewerList.add(interviewMap);
            }
        }
        // The candidate is notified with the modify scene through the shared candidate builder.
        if (noticeCopiedPerson) {
            // 通知候选人
            handleCandidate(variableInfoMap, noticeCopiedPersonList, dataEntity);
        }
        // 保存消息参数
        result.put(CfgMsgRecvType.CANDIDATE.getBaseDataId(), noticeCopiedPersonList);
        // Both keys are written back, so result holds the caller's two lists whether or not
        // anything was added.
        result.put(CfgMsgRecvType.INTERVIEWER.getBaseDataId(), noticeInterviewerList);
    }

    /**
     * 判断本次修改是否跳过该面试官的邮件
     * 新增、删除的面试官，以及未变更且时间、地点均未变更的面试官返回true
     */
    private static boolean isMailSkippedOnModify(List<Long> addInterviewIds, List<Long> delInterviewIds, List<Long> noChangeInterviewIds,
                                            Long userId, boolean groupIntvTimeChange, boolean addressChange) {
        // Added or removed interviewers are skipped first, regardless of the change flags. For
        // example, user 5 in addInterviewIds gives true.
        if (addInterviewIds.contains(userId) || delInterviewIds.contains(userId)) {
            return true;
        }
        // An unchanged interviewer is skipped only when neither the time nor the address changed.
        // For example, user 9 in noChangeInterviewIds with both flags false gives true, while
        // either flag true gives false.
        if (noChangeInterviewIds.contains(userId) && !groupIntvTimeChange && !addressChange) {
            return true;
        }
        return false;
    }

    /**
     * 通知候选人
     */
    private static void handleCandidate(Map<String, Object> variableInfoMap, List<Map<String, String>> noticeCopiedPersonList, DynamicObject dataEntity) {
        // 通过消息中心通知候选人
        Map<String, String> copiedPersonMap = noticeCopiedPersonByCfgMsg(variableInfoMap, dataEntity);
        // The returned map always has id, phone, email, reply URL, send time and scene, so it is
        // always added.
        noticeCopiedPersonList.add(copiedPersonMap);
    }



    /**
     * 取消参数生成
     */
    public static Map<String, List<Map<String, String>>> cancel(DynamicObject dataEntity,
                                                                boolean isCancelByUpdateInterview,
                                                                List<Long> delInterviewIds) {
        // A fresh result map owned by the caller. The list for each recipient type is added
        // further down, depending on which cancel mode runs.
        Map<String, List<Map<String, String>>> result = Maps.newHashMapWithExpectedSize(16);
        // 存放面试官信息
        List<Map<String, String>> noticeInterviewerList = Lists.newArrayListWithExpectedSize(10);
        // 存放候选人信息
        List<Map<String, String>> noticeCopiedPersonList = Lists.newArrayListWithExpectedSize(10);

        // Cancel caused by editing the arrangement: only interviewers removed by the edit are
        // told, and the candidate gets nothing. delInterviewIds must be non-null here.
        if (isCancelByUpdateInterview) {
            // Reloads the stored arrangement by id and walks its interviewer rows, which still
            // include the interviewers the edit removed.
            DynamicObject intvDataEntity = ArgIntvHelper.getInstance().getIntvDataEntiry(dataEntity.getLong("id"));
            Map<String, String> interviewResultMap = new HashMap<>(16);
            for (DynamicObject intver : intvDataEntity.getDynamicObjectCollection("intver")) {
                // Rows whose user id is not in delInterviewIds are skipped before any map is
                // built.
                if (!delInterviewIds.contains(intver.getLong("fbasedataid.id"))) {
                    continue;
                }
                Map<String, String> conMap = Maps.newHashMapWithExpectedSize(4);
                // interviewResultMap stays empty here, so the putIfAbsent merge inside adds no
                // keys.
                generateCancelMap(interviewResultMap, intver, conMap, delInterviewIds, isCancelByUpdateInterview);
                if (!conMap.isEmpty()) {
                    conMap.put("id", dataEntity.getString("id"));
                    noticeInterviewerList.add(conMap);
                    result.put(CfgMsgRecvType.INTERVIEWER.getBaseDataId(), noticeInterviewerList);
                }
            }
            // The interviewer key is present only if at least one removed interviewer produced a
            // map; otherwise the returned map is empty.
            return result;
        }
        // 通知候选人
        boolean noticeCandidate = true;
        boolean noticeInterviewer = true;
        // Full cancel: both flags are fixed to true, so the candidate and every interviewer are
        // always included on this path.
        if (noticeCandidate) {
            DynamicObject appfile = dataEntity.getDynamicObject("appfile");
            Map<String, String> conMap = Maps.newHashMapWithExpectedSize(4);
            // Contact details come from the first application-file user, defaulting to empty
            // strings when none is found. appfile must be non-null.
            List<AppFileUser> list = ArgIntvHelper.INSTANCE.getOneAppFileForIntv(appfile.getLong("id"));
            String phone = "";
            String email = "";
            if (!CollectionUtils.isEmpty(list)) {
                phone = list.get(0).getPhone();
                email = list.get(0).getEmail();
            }
            conMap.put("phone", phone);
            conMap.put("email", email);
            conMap.put("scene", String.valueOf(AppingSceneEnum.NOTICE_INTE_CANCEL.getCombKey()));
            conMap.put("id", dataEntity.getString("id"));
            noticeCopiedPersonList.add(conMap);
        }

        InterviewNoticeModel interviewNoticeModel = IntvMailCommonHelper.getInterviewNoticeModel(dataEntity, InterviewMailType.ADD);
        interviewNoticeModel.setFromCancel(true);
        // 通知面试官
        if (noticeInterviewer) {
            Map<String, String> interviewResultMap = new HashMap<>(16);
            // Uses the rows of the entity as passed in, not a reloaded copy.
            for (DynamicObject intver : dataEntity.getDynamicObjectCollection("intver")) {
                Map<String, String> map = Maps.newHashMapWithExpectedSize(4);
                // With isCancelByUpdateInterview false, the deleted-id check in generateCancelMap
                // is short-circuited, so every interviewer gets a map and a null delInterviewIds
                // is allowed.
                generateCancelMap(interviewResultMap, intver, map, delInterviewIds, isCancelByUpdateInterview);
                if (!map.isEmpty()) {
                    map.put("id", dataEntity.getString("id"));
                    noticeInterviewerList.add(map);
                }
            }
        }
        // 保存消息参数
        result.put(CfgMsgRecvType.CANDIDATE.getBaseDataId(), noticeCopiedPersonList);
        // Both keys are always present on this path, even if a list is empty.
        result.put(CfgMsgRecvType.INTERVIEWER.getBaseDataId(), noticeInterviewerList);
        return result;
    }

    /**
     * Returns the candidate list of a cancel result under its own key. The list is shared with
     * fullMap, not copied, and the key is absent when fullMap had none.
     */
    public static Map<String, List<Map<String, String>>> cancelForCandidate(Map<String, List<Map<String, String>>> fullMap) {
        Map<String, List<Map<String, String>>> result = Maps.newHashMapWithExpectedSize(1);
        List<Map<String, String>> candidateList = fullMap.get(CfgMsgRecvType.CANDIDATE.getBaseDataId());
        if (candidateList != null) {
            result.put(CfgMsgRecvType.CANDIDATE.getBaseDataId(), candidateList);
        }
        return result;
    }

    /**
     * Counterpart of cancelForCandidate for the interviewer list, with the same sharing and
     * missing-key behaviour.
     */
    public static Map<String, List<Map<String, String>>> cancelForInterviewer(Map<String, List<Map<String, String>>> fullMap) {
        Map<String, List<Map<String, String>>> result = Maps.newHashMapWithExpectedSize(1);
        List<Map<String, String>> interviewerList = fullMap.get(CfgMsgRecvType.INTERVIEWER.getBaseDataId());
        if (interviewerList != null) {
            result.put(CfgMsgRecvType.INTERVIEWER.getBaseDataId(), interviewerList);
        }
        return result;
    }

    /**
     * 生成通知：取消面试
     */
    private static void generateCancelMap(Map<String, String> interviewResultMap, DynamicObject intver, Map<String, String> conMap,
                                          List<Long> delInterviewIds, boolean isCancelByUpdateInterview) {
        // intver is an interviewer row; its fbasedataid reference supplies name, email and id.
        DynamicObject bosUser = intver.getDynamicObject("fbasedataid");
        String interviewerName = bosUser.getString("name");
        String email = bosUser.getString("email");
        long userId = bosUser.getLong("id");
        String phone;
        // The phone is read from the reference when it carries that property; otherwise the full
        // user is loaded by id just to get it.
        if (bosUser.containsProperty("phone")) {
            phone = bosUser.getString("phone");
        } else {
            phone = BosUserServiceHelper.getInstance().getUser(userId).getString("phone");
        }
        // The map is filled unless the cancel comes from an edit and this user was not removed; in
        // that case conMap stays empty and the caller drops it.
        if (!isCancelByUpdateInterview || delInterviewIds.contains(userId)) {
            conMap.put("phone", phone);
            conMap.put("email", email);
            conMap.put("scene", String.valueOf(AppingSceneEnum.NOTICE_INTE_CANCEL.getCombKey()));
            conMap.put("inre_innt_inam", interviewerName);
            conMap.put("interviewerId", bosUser.getString("id"));
            conMap.put("inre_innt_send", HRDateTimeUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            // Extra shared entries are merged only for keys not already set, so the fixed cancel
            // fields always win.
            interviewResultMap.forEach(conMap::putIfAbsent);
        }
    }

    /**
     * 通知面试官
     */
    private static Map<String, String> noticeInterviewByCfgMsg(DynamicObject dataEntity, Map<String, Object> variableInfoMap, boolean isProcessNew,
                                                               long argIntvId, DynamicObject bosUser, InterviewNoticeModel interviewNoticeModel) {

        // bosUser is expected to be a full user record: both callers pass one loaded through
        // BosUserServiceHelper, so phone can be read directly.
        String interviewerName = bosUser.getString("name");
        String email = bosUser.getString("email");
        String phone = bosUser.getString("phone");

        Map<String, String> interviewMap = Maps.newHashMapWithExpectedSize(16);
        interviewMap.put("id", dataEntity.getString("id"));
        interviewMap.put("phone", phone);
        interviewMap.put("email", email);
        // The scene picks the template: the new-notice key when isProcessNew, otherwise the modify
        // key.
        interviewMap.put("scene", isProcessNew ? String.valueOf(AppingSceneEnum.NOTICE_INTE.getCombKey()) :
                String.valueOf(AppingSceneEnum.NOTICE_INTE_MODIFY.getCombKey()));
        interviewMap.put("inre_innt_inam", interviewerName);
        interviewMap.put("inre_innt_send", HRDateTimeUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        IArgIntvDomainService argIntvDomainService = new ArgIntvDomainServiceImpl();
        // Loads the arrangement's evaluation records, whose ids serve as the task id in the
        // interviewer links.
        DynamicObject[] intvelDOs = argIntvDomainService.getIntvIntvels(dataEntity.getLong("id"));

        // 获取面试官id对应的taskId
        List<Long> taskIds = Arrays.stream(intvelDOs)
                .filter(intv -> intv.getDynamicObject("interviewer").getLong("id") == bosUser.getLong("id"))
                .map(intv -> intv.getLong("id")).collect(Collectors.toList());
        // Only the first record whose interviewer id matches this user is used. For records (id
        // 11, interviewer 5) and (id 12, interviewer 7), user 7 gives taskId "12". With no match,
        // neither link key is set.
        if (!taskIds.isEmpty()) {
            // 表单详情url
            String taskId = String.valueOf(taskIds.get(0));
            String formDetailUrl = getInterviewReplyUrl(dataEntity, bosUser, taskId);
            interviewMap.put("inre_innt_ires", formDetailUrl);
            interviewMap.put("inre_innt_lipo",
                    IntvVariableInfoHelper.getFormParam(argIntvId, bosUser.getLong("id"), taskId, "tsirm_intvevlself_link"));
        }
        // Localized link captions for the reply and login links, read from the module's resource
        // bundle.
        interviewMap.put("intverviewanswername", ResManager.loadKDString("答复", "IntvMsgArrangementHelper_0",
                "tsc-tsirm-business"));
        interviewMap.put("logintsivpurlname", ResManager.loadKDString("登录人人面试官",
                "IntvMsgArrangementHelper_1", "tsc-tsirm-business"));

        // The candidate reply URL is added only when the arrangement has an application file. It
        // is built from the first application-file user's phone, or "" if none, and the
        // arrangement id.
        DynamicObject appfile = dataEntity.getDynamicObject("appfile");
        if (appfile != null) {
            List<AppFileUser> candidateUsers = ArgIntvHelper.INSTANCE.getOneAppFileForIntv(appfile.getLong("id"));
            String candidatePhone = "";
            if (!CollectionUtils.isEmpty(candidateUsers)) {
                candidatePhone = candidateUsers.get(0).getPhone();
            }
            interviewMap.put("inre_innt_cares", IntvVariableInfoHelper.getReplyUrl(candidatePhone, String.valueOf(dataEntity.getLong("id"))));
        }

        // Variables are copied last and overwrite any fixed key of the same name. Entries whose
        // string form is blank are skipped.
        variableInfoMap.entrySet().stream()
                .filter(variable -> StringUtils.isNoneBlank(String.valueOf(variable.getValue())))
                .forEach(variable -> interviewMap.put(variable.getKey(), String.valueOf(variable.getValue())));
        return interviewMap;
    }

    /**
     * 通知候选人
     */
    private static Map<String, String> noticeCopiePersonByCfgMsg(DynamicObject bizDataEntity, String msgSceneType,
                                                                 Map<String, Object> variableInfoMap) {
        // Shared by the new and modify candidate paths; msgSceneType supplies the scene key.
        Map<String, String> candidateMap = Maps.newHashMapWithExpectedSize(16);
        candidateMap.put("id", bizDataEntity.getString("id"));

        DynamicObject appfile = bizDataEntity.getDynamicObject("appfile");
        // appfile must be non-null here, since its id is read without a check.
        List<AppFileUser> list = ArgIntvHelper.INSTANCE.getOneAppFileForIntv(appfile.getLong("id"));
        String phone = "";
        String email = "";
        if (!CollectionUtils.isEmpty(list)) {
            phone = list.get(0).getPhone();
            email = list.get(0).getEmail();
        }
        candidateMap.put("phone", phone);
        candidateMap.put("email", email);
        // The value passed as the task id is the arrangement id itself, the same one stored under
        // "id".
        long taskId = bizDataEntity.getLong("id");
        // the reply url for the candidate
        candidateMap.put("inre_innt_cares", IntvVariableInfoHelper.getReplyUrl(phone, String.valueOf(taskId)));
        candidateMap.put("inre_innt_send", HRDateTimeUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        candidateMap.put("scene", msgSceneType);

        IArgIntvDomainService argIntvDomainService = new ArgIntvDomainServiceImpl();
        DynamicObject[] intvelDOs = argIntvDomainService.getIntvIntvels(bizDataEntity.getLong("id"));
        // Only the first evaluation record is looked at, so one interviewer name is filled in even
        // when the arrangement has several interviewers.
        if (intvelDOs != null && intvelDOs.length > 0) {
            DynamicObject firstIntvevl = intvelDOs[0];
            DynamicObject interviewer = firstIntvevl.getDynamicObject("interviewer");
            if (interviewer != null) {
                long interviewerUserId = interviewer.getLong("id");
                // 从BOS查询面试官 User 对象，用来获取 name (inre_innt_inam)
                DynamicObject interviewerBosUser = BosUserServiceHelper.getInstance().getUser(interviewerUserId);
                if (interviewerBosUser != null) {
                    // putIfAbsent leaves an existing value in place. A template variable with the
                    // same key still overwrites it in the copy step below.
                    candidateMap.putIfAbsent("inre_innt_inam", interviewerBosUser.getString("name"));
                }
            }
        }

        // Same copy rule as in the interviewer builder: non-blank variables are copied last and
        // can replace fixed keys.
        variableInfoMap.entrySet().stream()
                .filter(variable -> StringUtils.isNoneBlank(String.valueOf(variable.getValue())))
                .forEach(variable -> candidateMap.put(variable.getKey(), String.valueOf(variable.getValue())));
        return candidateMap;
    }

    /**
     * 通知面试官
     */
    private static Map<String, String> noticeInterviewByCfgMsgWhenModify(DynamicObject dataEntity, Map<String, Object> variableInfoMap,
                                                                         DynamicObject bosUser, Long argIntvId, List<Long> addInterviewIds,
                                                                         List<Long> delInterviewIds) {
        // Modify-time interviewer builder. It returns an empty map for interviewers added or
        // removed by the edit, which modifyArrangementMsgParam filters out.
        Map<String, String> interviewMap = Maps.newHashMapWithExpectedSize(16);
        interviewMap.put("id", dataEntity.getString("id"));
        String interviewerName = bosUser.getString("name");
        String email = bosUser.getString("email");

        long userId = bosUser.getLong("id");
        String phone;
        // If the row's reference lacks a phone property, bosUser is replaced with the full record.
        // The lookup and link code below then use the reloaded object.
        if (bosUser.containsProperty("phone")) {
            phone = bosUser.getString("phone");
        } else {
            bosUser = BosUserServiceHelper.getInstance().getUser(userId);
            phone = bosUser.getString("phone");
        }

        // 本次新增或删除的面试官不发消息
        if (addInterviewIds.contains(userId) || delInterviewIds.contains(userId)) {
            // The exclusion check runs after the phone lookup, so an excluded user may still cause
            // one user load before the empty map is returned.
            return Maps.newHashMapWithExpectedSize(16);
        }

        interviewMap.put("phone", phone);
        interviewMap.put("email", email);
        interviewMap.put("scene", String.valueOf(AppingSceneEnum.NOTICE_INTE_MODIFY.getCombKey()));
        interviewMap.put("inre_innt_inam", interviewerName);
        interviewMap.put("inre_innt_send", HRDateTimeUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));

        IArgIntvDomainService argIntvDomainService = new ArgIntvDomainServiceImpl();
        // 获取dataEntity的ID对应的面试官信息
        DynamicObject[] intvelDOs = argIntvDomainService.getIntvIntvels(dataEntity.getLong("id"));

        // 获取面试官id对应的taskId
        DynamicObject finalBosUser = bosUser;
        // finalBosUser exists only because the lambda needs an effectively final reference. The
        // first matching evaluation record's id becomes the task id, as in
        // noticeInterviewByCfgMsg.
        List<Long> taskIds = Arrays.stream(intvelDOs)
                .filter(intv -> intv.getDynamicObject("interviewer").getLong("id") == finalBosUser.getLong("id"))
                .map(intv -> intv.getLong("id")).collect(Collectors.toList());
        // With no matching record, the reply and self-evaluation link keys are left out of the
        // map.
        if (!taskIds.isEmpty()) {
            // 表单详情url
            String taskId = String.valueOf(taskIds.get(0));
            String formDetailUrl = getInterviewReplyUrl(dataEntity, bosUser, taskId);
            interviewMap.put("inre_innt_ires", formDetailUrl);
            interviewMap.put("inre_innt_lipo",
                    IntvVariableInfoHelper.getFormParam(argIntvId, bosUser.getLong("id"), taskId, "tsirm_intvevlself_link"));
        }
        interviewMap.put("intverviewanswername", ResManager.loadKDString("答复", "IntvMsgArrangementHelper_0",
                "tsc-tsirm-business"));
        interviewMap.put("logintsivpurlname", ResManager.loadKDString("登录人人面试官",
                "IntvMsgArrangementHelper_1", "tsc-tsirm-business"));

        // The candidate reply URL is added only when an application file exists, from the first
        // user's phone or "".
        DynamicObject appfileForIntv = dataEntity.getDynamicObject("appfile");
        if (appfileForIntv != null) {
            List<AppFileUser> candidateUsers = ArgIntvHelper.INSTANCE.getOneAppFileForIntv(appfileForIntv.getLong("id"));
            String candidatePhone = "";
            if (!CollectionUtils.isEmpty(candidateUsers)) {
                candidatePhone = candidateUsers.get(0).getPhone();
            }
            interviewMap.put("inre_innt_cares", IntvVariableInfoHelper.getReplyUrl(candidatePhone, String.valueOf(dataEntity.getLong("id"))));
        }

        // Variables go in last and override fixed keys with the same name; blank values are
        // skipped.
        variableInfoMap.entrySet().stream()
                .filter(variable -> StringUtils.isNoneBlank(String.valueOf(variable.getValue())))
                .forEach(variable -> interviewMap.put(variable.getKey(), String.valueOf(variable.getValue())));
        return interviewMap;
    }

    /**
     * 获取面试答复邮件链接
     *
     * @param dataEntity     面试数据实体
     * @param bosUser        面试官user
     * @param taskId         任务id
     */
    public static String getInterviewReplyUrl(DynamicObject dataEntity, DynamicObject bosUser, String taskId){
        // 表单详情url
        Map<String, String> param = Maps.newHashMapWithExpectedSize(16);
        // The URL parameters are the arrangement id, the encrypted interviewer id and taskId as
        // pkId, handed to IntvMailUtils for the answer layout form.
        param.put("argintvid", String.valueOf(dataEntity.getLong("id")));
        // The interviewer id is passed only as the string from EncryptionDecryptUtil, never as the
        // raw id.
        String encryptedInterviewerId = EncryptionDecryptUtil.getEncryptStr(bosUser.getLong("id"));
        param.put("interviewerIdSecretStr", encryptedInterviewerId);
        param.put("pkId", taskId);
        return IntvMailUtils.getFormDetailUrl("tsirm_intveranswer_layout", param);
    }

    /**
     * 通知候选人
     */
    private static Map<String, String> noticeCopiedPersonByCfgMsg(Map<String, Object> variableInfoMap, DynamicObject dataEntity) {
        // Candidate notice for a modified arrangement: it delegates with the modify scene key and
        // the same shared variables.
        return noticeCopiePersonByCfgMsg(dataEntity, String.valueOf(AppingSceneEnum.NOTICE_INTE_MODIFY.getCombKey()),
                variableInfoMap);
    }

    /**
     * Returns the resume name of the arrangement's application file, or "" when the file or resume
     * reference is missing.
     */
    private static String getCandidateNameSafe(DynamicObject dataEntity) {
        try {
            DynamicObject appfile = dataEntity.getDynamicObject("appfile");
            if (appfile == null) {
                return "";
            }
            // A missing resume is treated like a missing file, giving "" rather than an exception.
            DynamicObject stdrsm = appfile.getDynamicObject("stdrsm");
            if (stdrsm == null) {
                return "";
            }
            return stdrsm.getString("name");
        } catch (Exception e) {
            // Any failure while reading is logged and rethrown as KDBizException with the original
            // cause attached, so callers still see the error.
            logger.error("getCandidateNameSafe: failed to access stdrsm name field", e);
            throw new KDBizException(e,
                new ErrorCode("getCandidateNameSafe",
                    ResManager.loadKDString("获取候选人姓名失败", "IntvMsgArrangementHelper_2",
                        "tsc-tsirm-business")));
        }
    }
}
