/*
 * Changes the file status of application records and writes one trace row per record to
 * tsirm_appfiletrace for each change. eliminateAppFile marks records as out, updates them and then
 * logs the trace. archive only marks records invalid in memory and logs the trace, leaving the
 * saving of the records to the caller. The public filter and change-sync variants log traces for
 * records whose status is already set. Every trace write stamps one shared time per call and saves
 * through a local save operation with the permission checks switched off.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import java.time.LocalDateTime;
import java.util.Date;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.tsc.tsirm.common.constants.AppFileConstants;
import kd.tsc.tsrbd.common.util.TSCRequestContext;

/**
 * @desc 应聘记录状态流转帮助类
 *
 */
public class AppFileStatusHelper {

    private AppFileStatusHelper() {
    }

    /**
     * 淘汰应聘记录
     *
     * @param appFiles 候选人应聘记录集合
     */
    public static void eliminateAppFile(DynamicObject[] appFiles) {
        // One timestamp is taken for the whole batch, so eliminatetime, modifytime and the trace
        // times of every record match exactly.
        Date nowTime = HRDateTimeUtils.localDateTime2Date(LocalDateTime.now());
        for (DynamicObject dataEntity : appFiles) {
            dataEntity.set("filestatus", AppFileConstants.APP_FILE_STATUS_OUT);
            dataEntity.set("eliminatetime", nowTime);
            dataEntity.set("modifytime", nowTime);
            dataEntity.set("modifier", TSCRequestContext.getUserId());
        }
        // 关联简历信息
        AppFileHelper.bindAppFileResume(appFiles);
        // The resume binding runs on the same objects before this update. The trace is written
        // only after the update call returns.
        AppFileHelper.update(appFiles);
        // 添加流转数据
        addStageTraceByEliminate(appFiles, nowTime);
    }

    /**
     * 候选人归档
     *
     * @param dataEntitys 候选人集合
     */
    public static void archive(DynamicObject[] dataEntitys) {
        Date nowTime = HRDateTimeUtils.localDateTime2Date(LocalDateTime.now());
        // Only filestatus changes here: modify time and modifier are left untouched and nothing is
        // persisted in this method, so the caller must save these objects.
        for (DynamicObject dataEntity : dataEntitys) {
            dataEntity.set("filestatus", AppFileConstants.APP_FILE_STATUS_INVALID);
        }
        addStageTraceByArchive(dataEntitys, nowTime);
    }

    /**
     * 候选人添加流转记录-淘汰
     *
     * @param appFileDys 候选人
     */
    private static void addStageTraceByEliminate(DynamicObject[] appFileDys, Date nowTime) {
        HRBaseServiceHelper traceHelper = new HRBaseServiceHelper("tsirm_appfiletrace");
        long userId = TSCRequestContext.getUserId();
        // Builds one trace per record at the same index; an empty input gives an empty array,
        // which is still passed to save.
        DynamicObject[] traceRecords = new DynamicObject[appFileDys.length];
        for (int i = 0; i < appFileDys.length; i++) {
            DynamicObject appFileDy = appFileDys[i];
            DynamicObject traceDy = traceHelper.generateEmptyDynamicObject();
            traceDy.set("appfile", appFileDy.getLong("id"));
            // Records the stage and status that the record leaves, read from the ids of the
            // referenced objects; only the out fields are filled, and the in fields stay empty.
            traceDy.set("outrecrustg", appFileDy.getLong("recrustg.id"));
            traceDy.set("outrecrustat", appFileDy.getLong("recrustat.id"));
            traceDy.set("newfilestatus", AppFileConstants.APP_FILE_STATUS_OUT);
            traceDy.set("inctlinktime", nowTime);
            traceDy.set("inctstatustime", nowTime);
            traceDy.set("creator", userId);
            traceDy.set("createtime", nowTime);
            traceDy.set("modifier", userId);
            traceDy.set("modifytime", nowTime);
            traceRecords[i] = traceDy;
        }
        OperationServiceImpl operationService = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        // Both flags are passed as the string "true", so the save skips the operation-right and
        // data-permission checks and the trace is written regardless of the user's rights on trace
        // records.
        operateOption.setVariableValue("ishasright", Boolean.TRUE.toString());
        operateOption.setVariableValue("skipCheckDataPermission", Boolean.TRUE.toString());
        operationService.localInvokeOperation("save", traceRecords, operateOption);
    }

    /**
     * 候选人添加流转记录-归档
     *
     * @param appFileDys 候选人
     */
    private static void addStageTraceByArchive(DynamicObject[] appFileDys, Date nowTime) {
        HRBaseServiceHelper traceHelper = new HRBaseServiceHelper("tsirm_appfiletrace");
        long userId = TSCRequestContext.getUserId();
        DynamicObject[] traceRecords = new DynamicObject[appFileDys.length];
        for (int i = 0; i < appFileDys.length; i++) {
            DynamicObject appFileDy = appFileDys[i];
            DynamicObject traceDy = traceHelper.generateEmptyDynamicObject();
            traceDy.set("appfile", appFileDy.getLong("id"));
            traceDy.set("outrecrustg", appFileDy.getLong("recrustg.id"));
            traceDy.set("outrecrustat", appFileDy.getLong("recrustat.id"));
            // Mirrors the elimination trace, but logs the invalid status.
            traceDy.set("newfilestatus", AppFileConstants.APP_FILE_STATUS_INVALID);
            traceDy.set("inctlinktime", nowTime);
            traceDy.set("inctstatustime", nowTime);
            traceDy.set("creator", userId);
            traceDy.set("createtime", nowTime);
            traceDy.set("modifier", userId);
            traceDy.set("modifytime", nowTime);
            traceRecords[i] = traceDy;
        }
        OperationServiceImpl operationService = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("ishasright", Boolean.TRUE.toString());
        operateOption.setVariableValue("skipCheckDataPermission", Boolean.TRUE.toString());
        operationService.localInvokeOperation("save", traceRecords, operateOption);
    }

    /**
     * 候选人添加流转记录-筛选
     *
     * @param appFileDys 候选人
     */
    public static void addStageTraceByFilter(DynamicObject[] appFileDys) {
        Date nowTime = HRDateTimeUtils.localDateTime2Date(LocalDateTime.now());
        HRBaseServiceHelper traceHelper = new HRBaseServiceHelper("tsirm_appfiletrace");
        long userId = TSCRequestContext.getUserId();
        DynamicObject[] traceRecords = new DynamicObject[appFileDys.length];
        for (int i = 0; i < appFileDys.length; i++) {
            DynamicObject appFileDy = appFileDys[i];
            DynamicObject traceDy = traceHelper.generateEmptyDynamicObject();
            traceDy.set("appfile", appFileDy.getLong("id"));
            // A filter trace fills both in and out with the current values. For example, a record
            // whose stage id is 5 and status id is 7 gets 5/7 as both in and out.
            traceDy.set("inrecrustg", appFileDy.getLong("recrustg.id"));
            traceDy.set("inrecrustat", appFileDy.getLong("recrustat.id"));
            traceDy.set("outrecrustg", appFileDy.getLong("recrustg.id"));
            traceDy.set("outrecrustat", appFileDy.getLong("recrustat.id"));
            // The new status copies whatever filestatus the record already holds, so the caller
            // must set it before calling.
            traceDy.set("newfilestatus", appFileDy.getString("filestatus"));
            traceDy.set("inctlinktime", nowTime);
            traceDy.set("inctstatustime", nowTime);
            traceDy.set("creator", userId);
            traceDy.set("createtime", nowTime);
            traceDy.set("modifier", userId);
            traceDy.set("modifytime", nowTime);
            traceRecords[i] = traceDy;
        }
        OperationServiceImpl operationService = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("ishasright", Boolean.TRUE.toString());
        operateOption.setVariableValue("skipCheckDataPermission", Boolean.TRUE.toString());
        operationService.localInvokeOperation("save", traceRecords, operateOption);
    }

    /**
     * 候选人添加流转记录-变更同步
     *
     * @param appFileDys 候选人
     */
    public static void addStageTraceByChgSync(DynamicObject[] appFileDys) {
        Date nowTime = HRDateTimeUtils.localDateTime2Date(LocalDateTime.now());
        HRBaseServiceHelper traceHelper = new HRBaseServiceHelper("tsirm_appfiletrace");
        long userId = TSCRequestContext.getUserId();
        DynamicObject[] traceRecords = new DynamicObject[appFileDys.length];
        for (int i = 0; i < appFileDys.length; i++) {
            DynamicObject appFileDy = appFileDys[i];
            DynamicObject traceDy = traceHelper.generateEmptyDynamicObject();
            traceDy.set("appfile", appFileDy.getLong("id"));
            traceDy.set("outrecrustg", appFileDy.getLong("recrustg.id"));
            traceDy.set("outrecrustat", appFileDy.getLong("recrustat.id"));
            // As with filtering, the status already on the record is logged, but only the out
            // stage and status are filled.
            traceDy.set("newfilestatus", appFileDy.getString("filestatus"));
            traceDy.set("inctlinktime", nowTime);
            traceDy.set("inctstatustime", nowTime);
            traceDy.set("creator", userId);
            traceDy.set("createtime", nowTime);
            traceDy.set("modifier", userId);
            traceDy.set("modifytime", nowTime);
            traceRecords[i] = traceDy;
        }
        OperationServiceImpl operationService = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("ishasright", Boolean.TRUE.toString());
        operateOption.setVariableValue("skipCheckDataPermission", Boolean.TRUE.toString());
        operationService.localInvokeOperation("save", traceRecords, operateOption);
    }

}
