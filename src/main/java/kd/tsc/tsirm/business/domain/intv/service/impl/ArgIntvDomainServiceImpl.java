/*
 * Runs the lifecycle of arranged interviews (tsirm_argintv) and the per-interviewer evaluation
 * records (tsirm_intvevl) that hang off them. Cancelling sets the interview status to C and the
 * task status to B, optionally sends messages, then cancels the linked evaluations. Syncing
 * results marks evaluations B and closes the interview and application-file tasks. Arranging an
 * interview compares the interviewers already holding evaluations with those now on the form,
 * creates evaluations for new ones, deletes those of removed ones, and saves through the
 * savebyargintv operation. Other methods look up positions, push evaluation tasks to interviewers,
 * stamp reminder times and write back aggregated evaluation state.
 */
package kd.tsc.tsirm.business.domain.intv.service.impl;

import com.google.common.collect.Lists;
import com.google.gson.Gson;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.bos.workflow.engine.msg.info.ParticipantInfo;
import kd.bos.workflow.engine.msg.info.TaskEntityInfo;
import kd.bos.workflow.engine.task.BizType;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.tsc.tsirm.business.domain.intv.service.IArgIntvDomainService;
import kd.tsc.tsirm.business.domain.intv.service.IntvEvlHelper;
import kd.tsc.tsirm.business.domain.intv.service.IntvevlEntity;
import kd.tsc.tsirm.business.domain.intv.service.intvmail.IntvMailCommonHelper;
import kd.tsc.tsirm.business.domain.intv.service.intvupdate.ArgIntvUpdateParamEntity;
import kd.tsc.tsirm.business.domain.intv.service.util.IntvDetailUtil;
import kd.tsc.tsirm.business.domain.intv.service.util.TsrbsHelper;
import kd.tsc.tsrbd.business.domain.intv.service.questionnaire.QuestionnaireHelper;
import kd.tsc.tsrbd.business.infrastructure.client.message.ITSCMessageCenterService;
import kd.tsc.tsrbd.common.entity.evalform.InspectDimensGroup;

public class ArgIntvDomainServiceImpl implements IArgIntvDomainService {
    /**
     * One static helper bound to tsirm_argintv, shared by every instance; the single-record
     * update, save and cancel paths all write through it.
     */
    private static final HRBaseServiceHelper ARGINTV_HELPER = new HRBaseServiceHelper("tsirm_argintv");

    @Override
    public void update(DynamicObject[] argIntvs) {
        // Saves the whole array in one call, so the records must already hold their new field
        // values.
        ARGINTV_HELPER.save(argIntvs);
    }

    /**
     * Fixed pool of ten threads shared by all instances of this class through the static field.
     */
    public static final ThreadPool INTV_THREAD_POOL =
            ThreadPools.newFixedThreadPool("tsirm-ArgIntvDomainServiceImplTasks", 10);

    @Override
    public Boolean cancelIntv(List<DynamicObject> argIntvList, Boolean isAppFile) {
        // The public cancel always sends messages; cancelIntvWithoutMsg is the same path with
        // sending turned off.
        return cancelIntv(argIntvList, isAppFile, Boolean.TRUE);
    }

    /**
     *  无消息发送的取消面试
     * @param argIntvList
     * @param isAppFile
     * @return
     */
    @Override
    public Boolean cancelIntvWithoutMsg(List<DynamicObject> argIntvList, Boolean isAppFile) {
        return cancelIntv(argIntvList, isAppFile, Boolean.FALSE);
    }

    /**
     * 取消面试
     * 链路：
     * 1、将面试状态设置为C取消，面试任务状态设置为B
     * 2、按需发送消息
     * 3、将面试评估任务设置为C取消状态
     * @param argIntvList
     * @param isAppFile
     * @param sendMsg
     */
    private Boolean cancelIntv(List<DynamicObject> argIntvList, Boolean isAppFile, Boolean sendMsg) {
        // A null isAppFile returns FALSE before anything is touched; any non-null value, true or
        // false, goes down the same path.
        if (Objects.isNull(isAppFile)){
            return Boolean.FALSE;
        }
        try {
            // A null list is skipped, yet the method still returns TRUE.
            Optional.ofNullable(argIntvList).ifPresent( e -> cancelTotalIntv(e, sendMsg));
        }catch (Exception e){
            // Any failure during the status writes, messaging or evaluation update is rethrown as
            // a business exception whose message ends with the cause's text.
            throw new KDBizException(new ErrorCode("cancelIntv", ResManager.loadKDString("取消面试失败："+e.getMessage(),"ArgIntvDomainServiceImpl_1","tsc-tsirm-business")));
        }
        return Boolean.TRUE;
    }

    /**
     * 直接操作面试相关主对象的取消面试，sendMsg为true时发送消息。
     * @param argIntvList
     * @param sendMsg
     * @return
     */
    private Boolean cancelTotalIntv(List<DynamicObject> argIntvList, Boolean sendMsg) {
        // Interview status goes through ARGINTV_HELPER.update, while task status goes through save
        // in the next call; both act on the same in-memory objects.
        updateArgintvStatus(argIntvList, "C");
        updateArgIntvTaskStaus(argIntvList, "B");

        // Evaluations of every cancelled interview are fetched in one query with an "in" filter
        // over the collected ids.
        List<Long> intvIdList = argIntvList.stream().map(e -> e.getLong("id")).collect(Collectors.toList());
        QFilter qFilter = new QFilter("argintv", "in", intvIdList);
        List<DynamicObject> evlList = TsrbsHelper.selectByFilter(qFilter.toArray(), "tsirm_intvevl");
        if (Boolean.TRUE.equals(sendMsg)){
            // The message helper receives the interviews after their statuses were set to C and B;
            // it is passed null and FALSE.
            IntvDetailUtil.sendMessage(argIntvList, null, Boolean.FALSE);
        }
        // Evaluations are set to C only after messaging, so a failure in sending leaves them
        // untouched.
        IntvDetailUtil.updateIntvEvl(evlList, "C");
        return Boolean.TRUE;
    }

    /**
     * Sets the same status on every item in memory, then writes them all in one update; an empty
     * list writes nothing.
     */
    public void updateArgintvStatus(List<DynamicObject> argintvs, String status) {
        argintvs.forEach(argintv -> {
            argintv.set("interviewstatus", status);
        });
        ARGINTV_HELPER.update(argintvs.toArray(new DynamicObject[0]));
    }

    public void updateArgIntvTaskStaus(List<DynamicObject> argIntvs, String taskStatus) {
        // setArgIntvTaskStatus changes each object in place and returns it, so the callers'
        // objects carry the new taskstatus too.
        DynamicObject[] argIntvArrays = argIntvs.stream()
                .map(argIntv -> setArgIntvTaskStatus(argIntv, taskStatus))
                .toArray(DynamicObject[]::new);
        ARGINTV_HELPER.save(argIntvArrays);

    }

    private DynamicObject setArgIntvTaskStatus(DynamicObject argIntv, String taskStatus) {
        argIntv.set("taskstatus", taskStatus);
        return argIntv;
    }

    /**
     * 根据职位ID查询职位实体
     *
     * @param positionId 职位ID
     * @return 职位实体
     */
    @Override
    public DynamicObject selectPosCat(Long positionId) {
        // Both null and 0 are treated as "no position" and give null without querying.
        if (positionId != null && positionId != 0l) {// 判断对象id是否为空或0
            QFilter qFilter = new QFilter("id", "=", positionId);
            HRBaseServiceHelper helper = new HRBaseServiceHelper("tsirm_position");
            // Loads only the listed fields, so callers reading other position fields will not find
            // them filled.
            return helper.loadOne("id,name,adminorg,recruscene,reccategory,createorg,adminorgsdpt", qFilter.toArray());
        }
        return null;
    }

    /**
     * 根据面试任务id 查询职位实体
     *
     * @param argIntvId 面试任务id
     * @return 职位实体
     */
    @Override
    public DynamicObject selectPosCatByArgIntvId(Long argIntvId) {
        if (argIntvId != null && argIntvId != 0l) {// 判断对象id是否为空或0
            // Reads only the position id through the reference path appfile.position.id, then
            // loads that position with the same field list as selectPosCat.
            DynamicObject argIntvDyn = ARGINTV_HELPER.queryOriginalOne("appfile.position.id", argIntvId);
            QFilter qFilter = new QFilter("id", "=", argIntvDyn.getLong("appfile.position.id"));
            HRBaseServiceHelper helper = new HRBaseServiceHelper("tsirm_position");
            return helper.loadOne("id,name,adminorg,recruscene,reccategory,createorg,adminorgsdpt", qFilter.toArray());
        }
        return null;
    }

    /**
     * 按照同步面试结果按钮的业务流程修改面试相关数据
     *
     * @param argIntvs
     */
    @Override
    public void updateTotalResult(List<DynamicObject> argIntvs) {
        // Evaluations and interviews are gathered across all inputs first, so each later status
        // write happens once per batch.
        List<DynamicObject> intvEvlList = new ArrayList<>(10);
        List<DynamicObject> argIntvUpdateList = new ArrayList<>(10);
        for (DynamicObject argIntv : argIntvs) {
            updateTotalResult(argIntv, argIntvUpdateList, intvEvlList);
        }
        // Evaluations go to B, interview tasks to C, and the application-file tasks are set to C
        // again for the whole batch.
        updateIntvEvl(intvEvlList, "B");
        updateIntvTask(argIntvUpdateList, "C");
        updateAppFileTask(argIntvUpdateList, "C");
    }


    public void updateTotalResult(DynamicObject argIntv, List<DynamicObject> argIntvUpdateList, List<DynamicObject> intvEvlUpdateList) {
        // Adds the interview to the caller's batch and closes its application-file task right
        // away, one interview at a time, before the batch write in the caller.
        argIntvUpdateList.add(argIntv);
        updateAppFileTask(Collections.singletonList(argIntv), "C");
        // Only enabled evaluations of this interview are collected for the later status write.
        List<DynamicObject> intvEvlList = getIntvEvlListByAppFileTask(argIntv);
        intvEvlUpdateList.addAll(intvEvlList);
    }

    private static void updateAppFileTask(List<DynamicObject> argIntvList, String taskStatus){
        // Sets taskstatus on each interview object in place, then passes the whole array to the
        // application-file service in one call.
        List<DynamicObject> updateArgIntvList = argIntvList.stream().map(argIntv -> setAppFileTaskStatus(argIntv, taskStatus)).collect(Collectors.toList());
        new IntvAppFileServiceImpl().updateAppfileTaskAndAppfile(updateArgIntvList.toArray(new DynamicObject[0]));
    }

    public static void updateIntvEvl(List<DynamicObject> intvEvlList, String status){
        // Sets handlestatus on every evaluation and writes them as tsirm_intvevl in one update.
        List<DynamicObject> updateIntvEvlList = intvEvlList.stream().map(intvEvl -> setIntvEvlStatus(intvEvl, status)).collect(Collectors.toList());
        TsrbsHelper.update(updateIntvEvlList.toArray(new DynamicObject[0]), "tsirm_intvevl");
    }

    private static void updateIntvTask(List<DynamicObject> intvTaskList, String status) {
        // The interview objects are written here under the tsirm_intvtask entity with taskstatus
        // set.
        List<DynamicObject> updateIntvTaskList = intvTaskList.stream().map(intvTask -> setIntvTaskStatus(intvTask, status)).collect(Collectors.toList());
        TsrbsHelper.update(updateIntvTaskList.toArray(new DynamicObject[0]), "tsirm_intvtask");
    }

    private static DynamicObject setIntvTaskStatus(DynamicObject intvTask, String status) {
        intvTask.set("taskstatus", status);
        return intvTask;
    }

    private static DynamicObject setIntvEvlStatus(DynamicObject intvEvl, String status){
        intvEvl.set("handlestatus", status);
        return intvEvl;
    }
    private static DynamicObject setAppFileTaskStatus(DynamicObject argIntv, String taskStatus){
        argIntv.set("taskstatus", taskStatus);
        return argIntv;
    }

    private static List<DynamicObject> getIntvEvlListByAppFileTask(DynamicObject appFileTask){
        // Matches evaluations whose argintv equals this record's id and whose enable flag is the
        // string "1".
        QFilter qFilter = new QFilter("argintv", "=", appFileTask.getLong("id"))
                .and("enable", "=", "1");
        return TsrbsHelper.selectByFilter(qFilter.toArray(), "tsirm_intvevl");
    }

    @Override
    public void updateUrgeTime(String upField, List<DynamicObject> argIntvs, Date date) {
        // Writes the same date into the field named by upField on every interview, so the caller
        // chooses which time column is stamped.
        for (int i = 0; i < argIntvs.size(); i++) {
            argIntvs.get(i).set(upField, date);
        }
        IArgIntvDomainService iArgIntvService = new ArgIntvDomainServiceImpl();
        // A fresh instance is used only to reach update, which saves through the shared static
        // helper.
        iArgIntvService.update(argIntvs.toArray(new DynamicObject[0]));
    }

    /**
     * 根据职位的ID获取公司名称
     *
     * @param positionId
     * @param appfilePosition
     * @return
     */
    public static String getCompanyName(Long positionId, DynamicObject[] appfilePosition) {
        // Stays empty when no position matches or the matching position has no admin org.
        String companyName = "";
        // The loop does not stop at a match; if several entries match, the last one's company name
        // is returned.
        for (int i = 0; i < appfilePosition.length; i++) {
            if (appfilePosition[i].getLong("id") == positionId && appfilePosition[i].getDynamicObject("adminorg") != null) {
                Long adminOrgId = appfilePosition[i].getDynamicObject("adminorg").getLong("id");
                companyName = IntvMailCommonHelper.getCompanyName(adminOrgId);
            }
        }
        return companyName;
    }

    /**
     * 将面试评估任务作为业务任务发送给对应的面试官
     *
     * @param argIntvs
     * @param entityNumber
     */
    @Override
    public void sendTaskToIntvers(DynamicObject[] argIntvs, String entityNumber) {
        List<Long> argIntvIds = Arrays.stream(argIntvs).map(e -> e.getLong("id")).collect(Collectors.toList());
        // One task is created for every evaluation of the given interviews, whatever its enable
        // flag.
        List<DynamicObject> intvevlList = TsrbsHelper.selectByFilter(new QFilter[]{new QFilter("argintv", "in", argIntvIds)}, "tsirm_intvevl");
        BizType bizType = new BizType();
        bizType.setNumber("hr");
        for (DynamicObject intvevl : intvevlList) {
            TaskEntityInfo taskEntityInfo = new TaskEntityInfo();
            taskEntityInfo.setEndType("pc");
            taskEntityInfo.setCategory("commontask");
            taskEntityInfo.setNumber("tsirm_argintvmodel");
            // Description is empty; the subject shown to the interviewer is the interview title
            // read through the evaluation's argintv reference.
            taskEntityInfo.setDescription(new LocaleString(""));
            taskEntityInfo.setEndType("pc");
            taskEntityInfo.setSubject(new LocaleString(intvevl.getDynamicObject("argintv").getString("interviewtitle")));
            taskEntityInfo.setSource("tsirm");
            taskEntityInfo.setBizType(bizType);
            taskEntityInfo.setSourceName(new LocaleString(ResManager.loadKDString("安排面试", "ArgIntvDomainServiceImpl_0", "tsc-tsirm-business")));
            taskEntityInfo.setDisplay(Boolean.TRUE);
            // The current request user is recorded as the task starter.
            taskEntityInfo.setStarterId(RequestContext.get().getCurrUserId());
            // The caller's entity number serves as both form key and bill type, while the entity
            // number and business key point at the evaluation record, so opening the task leads to
            // that evaluation.
            taskEntityInfo.setFormKey(entityNumber);
            taskEntityInfo.setBillType(entityNumber);
            taskEntityInfo.setEntityNumber("tsirm_intvevl");
            taskEntityInfo.setBusinessKey(String.valueOf(intvevl.getLong("id")));
            // Each task has exactly one participant, the interviewer of that evaluation.
            ParticipantInfo participantInfo = new ParticipantInfo(intvevl.getDynamicObject("interviewer").getLong("id"), 0);
            taskEntityInfo.setParticipantInfos(Collections.singletonList(participantInfo));
            ITSCMessageCenterService.getInstance().createBizTask(taskEntityInfo);
        }
    }

    /**
     * 按照面试的安排面试按钮的业务流程修改面试相关数据
     *
     * @param dataEntity
     * @param isAddNew
     * @param result
     */
    @Override
    public void generateFlowOfIntv(DynamicObject dataEntity, boolean isAddNew, Map<String, List<Map<String, String>>> result) {
        IArgIntvDomainService argIntvDomainService = new ArgIntvDomainServiceImpl();
        //查询全部面试官
        DynamicObject[] intvelDOs = argIntvDomainService.getIntvIntvels(dataEntity.getLong("id"));
        List<Long> interIds = Arrays.stream(intvelDOs).map(intvelDO -> intvelDO.getLong("interviewer.id"))
                .collect(Collectors.toList());
        //保存修改前的面试官
        if (!isAddNew) {
            ArgIntvUpdateParamEntity argIntvUpParam = new ArgIntvUpdateParamEntity();
            argIntvUpParam.setArgIntvId(dataEntity.getLong("id"));
            argIntvUpParam.setIntvelsOld(intvelDOs);
        }
        ID.genLongId();
        // 构建面试评估任务
        DynamicObjectCollection intverCollections = dataEntity.getDynamicObjectCollection("intver");
        List<DynamicObject> intvevlDynamicObjectLists = Lists.newArrayList();
        // 构建面试任务
        if (isAddNew) {
            // Only a new interview gets its default statuses set, before the evaluations that
            // reference it are built.
            generateAppfileTask(dataEntity);
        }
        // Fills intvevlDynamicObjectLists with evaluations for newly added interviewers only and
        // deletes evaluations of interviewers taken off the form.
        syncIntvevls(dataEntity, intvevlDynamicObjectLists, intverCollections, interIds);
        OperationServiceImpl operationService = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        // The ishasright variable is set to true on the options passed to the savebyargintv
        // operation.
        operateOption.setVariableValue("ishasright", Boolean.TRUE.toString());
        // Only newly built evaluations are saved here; kept interviewers' evaluations are not
        // resaved.
        OperationResult operationResult = operationService.localInvokeOperation("savebyargintv", intvevlDynamicObjectLists.toArray(new DynamicObject[0]), operateOption);
        // A failed result with at least one error or validation entry throws using the first
        // message; a failed result with no entries passes silently.
        if (!operationResult.isSuccess() && operationResult.getAllErrorOrValidateInfo() != null && operationResult.getAllErrorOrValidateInfo().size() > 0) {
            throw new KDBizException(new ErrorCode("beginOperationTransaction", operationResult.getAllErrorOrValidateInfo().get(0).getMessage()));
        }
    }

    private void syncIntvevls(DynamicObject dataEntity, List<DynamicObject> intvevlDynamicObjectLists, DynamicObjectCollection intverCollections, List<Long> interIds) {
        List<Long> retainList = new ArrayList<>(10);
        for (DynamicObject interviewer : intverCollections) {
            // Rows with no interviewer or no id are skipped and count as neither kept nor new.
            DynamicObject intver = interviewer.getDynamicObject("fbasedataid");
            // 判断面试官是否为空
            if (intver == null) {
                continue;
            }
            Long interviewerId = intver.getLong("id");
            if (interviewerId == null) {
                continue;
            }
            // Interviewers who already hold an evaluation are kept as they are; their ids are
            // remembered so they escape deletion below.
            if (interIds.contains(interviewerId)) {
                retainList.add(interviewerId);
                continue;
            }
            // 面试评估任务
            List<DynamicObject> intvevlDynamicObjects = Lists.newArrayListWithExpectedSize(10);
            IntvevlEntity intvevlEntity = new IntvevlEntity(dataEntity, intver, intvevlDynamicObjects);
            // 生成面试官评估任务
            generateIntvevl(intvevlEntity);
            intvevlDynamicObjectLists.addAll(intvevlDynamicObjects);
        }
        // Mutates the caller's list: after this it holds only interviewers who had evaluations but
        // are no longer on the form. Example: existing 1,2,3 and form 2,4 leaves 1,3 to delete and
        // creates one evaluation for 4.
        interIds.removeAll(retainList);
        HRBaseServiceHelper intvEvlHelper = new HRBaseServiceHelper("tsirm_intvevl");
        //删除已被移除的面试官的面试评估任务
        if (dataEntity.getLong("id") != 0 && interIds.size() > 0) {
            intvEvlHelper.deleteByFilter(new QFilter[]{new QFilter("argintv", "=", dataEntity.getLong("id")),
                    new QFilter("interviewer", "in", interIds)});
        }
    }


    public void generateAppfileTask(DynamicObject dataEntity) {
        DynamicObject appFile = dataEntity.getDynamicObject("appfile");
        // 面试任务 面试审批状态：A
        dataEntity.set("intverstatus", "A");// 面试完成状态
        dataEntity.set("applicationanswer", "A");
        dataEntity.set("taskstatus", "A");// 面试任务状态
        dataEntity.set("enable", "1");
        dataEntity.set("interviewarranger", dataEntity.getDynamicObject("interviewarranger"));

    }

    public void generateIntvevl(IntvevlEntity intvevlEntity) {
        // 面试信息
        DynamicObject dataEntity = intvevlEntity.getDataEntity();
        DynamicObject intver = intvevlEntity.getIntver();
        List<DynamicObject> intvevlDynamicObjects = intvevlEntity.getIntvevlDynamicObjects();
        // 进程
        DynamicObject appFile = dataEntity.getDynamicObject("appfile");
        // 面试评估任务
        DynamicObject intvevlDynamicObject = new IntvEvlHelper().generateEmptyDynamicObject();
        // 设置主键
        Long intvevlId = ID.genLongId();
        intvevlDynamicObject.set("id", intvevlId);
        // 面试
        intvevlDynamicObject.set("argintv", dataEntity);
        // 进程
        intvevlDynamicObject.set("appfile", appFile);
        // 面试官信息
        intvevlDynamicObject.set("interviewer", intver);
        // 面试官评价状态
        intvevlDynamicObject.set("interviewstatus", "A");
        // 面试评估状态
        intvevlDynamicObject.set("handlestatus", "A");
        // 面试官评价
        intvevlDynamicObject.set("interveranswer", "A");
        // 有效状态
        intvevlDynamicObject.set("enable", "1");
        // 从评估表加载评估项
        final DynamicObject interviewevl = dataEntity.getDynamicObject("interviewevl");
        // With no evaluation form on the interview, or a form without inspection dimensions,
        // evalformdata stays unset.
        if (interviewevl != null) {
            String evlFormId = String.valueOf(interviewevl.getLong("id"));
            DynamicObject[] inspects = QuestionnaireHelper.findInspectDimOpByQuestionnaireId(evlFormId);
            if (inspects != null && inspects.length > 0) {
                // The form's inspection dimensions are grouped and stored as JSON text in
                // evalformdata.
                List<InspectDimensGroup> evalForm = IntvEvlHelper.buildInspectDimensGroups(inspects);
                intvevlDynamicObject.set("evalformdata", new Gson().toJson(evalForm, List.class));
            }
        }
        // The record goes into the list held by the IntvevlEntity, which is the same list
        // syncIntvevls passed in and then copies from.
        intvevlDynamicObjects.add(intvevlDynamicObject);
    }

    @Override
    public DynamicObject[] getIntvIntvels(Long intvId) {
        // Returns every evaluation of the interview through IntvEvlHelper, with no filter on the
        // enable flag.
        QFilter qFilterEvl = new QFilter("argintv", "=", intvId);
        return new IntvEvlHelper().getIntvEvls(qFilterEvl);
    }

    /**
     * 面试表，面试状态与面试任务表同步。
     */
    @Override
    public void updateArgIntvData(Map<Object, Integer> map, DynamicObject dynamicObject) {


        HRBaseServiceHelper hrServiceHelper = new HRBaseServiceHelper("tsirm_argintv");
        //取面试id参数
        long argIntvId = dynamicObject.getLong("id");
        // The interview is reloaded with only the fields below, so the later updateOne writes just
        // those.
        QFilter qf = new QFilter("id", "=", argIntvId);
        //拼fields
        String fields = String.join(",",
                "interviewstatus", // 面试状态
                "intvevlsts",       // 双向面试评估状态
                "intverstatus",     //面试官面试结果 值为B面试完成 C取消
                "intvevlstatus",    //全部面试评估结果
                "taskstatus",         //面试完成状态
                "modifytime");
        //得到argintv对象
        DynamicObject argIntv = hrServiceHelper.queryOne(fields, new QFilter[]{qf});
        Date now = HRDateTimeUtils.localDateTime2Date(LocalDateTime.now());
        //赋予状态 当面试资料无变更
        if (map.get(argIntvId) == null) {
            argIntv.set("interviewstatus", "B");
            argIntv.set("intvevlsts", "B");
            argIntv.set("modifytime", now);
            argIntv.set("intverstatus", "B");
            String intvevlstatus;
            Integer resultcount = map.get("resultcount");
            // Overall result: A when every counted result is A, B when every one is B, otherwise
            // C. Example: resultcount 3 with A at 3 gives A; A at 2 and B at 1 gives C. A is
            // checked first if both counts match.
            if (resultcount.equals(map.get("A"))) {
                intvevlstatus = "A";
            } else if (resultcount.equals(map.get("B"))) {
                intvevlstatus = "B";
            } else {
                intvevlstatus = "C";
            }
            argIntv.set("intvevlstatus", intvevlstatus);
            argIntv.set("taskstatus", "C");
        } else {//面试资料变更
            // On change only the two-way evaluation and interviewer statuses go to C and
            // modifytime is stamped; interview status and task status keep their stored values.
            argIntv.set("intvevlsts", "C");
            argIntv.set("intverstatus", "C");
            argIntv.set("modifytime", now);
        }
        hrServiceHelper.updateOne(argIntv);
    }


}
