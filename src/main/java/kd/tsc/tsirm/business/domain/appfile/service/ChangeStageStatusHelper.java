/*
 * Moves appfile records to a new recruitment stage and status, and reads the stage, status, reason
 * and process settings that such a move needs. saveStageTrace builds one tsirm_appfiletrace row
 * for each file whose stage or status really changes, recording the old and new values. It then
 * overwrites stage and status on the in-memory files and saves only the trace rows, through the
 * save operation. The files themselves are handed to AppFileHelper.update only by
 * saveStageTraceUpdateAppFile, after the trace is written. The query methods are independent
 * lookups by id against the status, stage and process entities.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import java.time.LocalDateTime;
import java.util.Date;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.tsc.tsrbd.common.util.TSCRequestContext;

public class ChangeStageStatusHelper {
    private static final Log LOG = LogFactory.getLog(ChangeStageStatusHelper.class);

    /**
     * Only static methods are offered, so instances are blocked.
     */
    private ChangeStageStatusHelper() {}
   /**
     * 查询原因信息
     * 入参为状态Id
     * */
    public static DynamicObjectCollection queryReasonCollection(long statusId) {
        // Reads the tsrbd_recrustatnew status record; the rows of its rsnselrecru entry come back
        // sorted by their seq.
        HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper("tsrbd_recrustatnew");
        QFilter filter = new QFilter("id", "=", statusId);
        String queryField = "rsnselrecru.id,rsnselrecru.entryid,rsnselrecru.sel,rsnselrecru.reasonnumber";
        DynamicObject[] dynamicObjects = baseServiceHelper.query(queryField, filter.toArray(), "rsnselrecru.seq asc");
        DynamicObjectCollection collection = new DynamicObjectCollection();
        // The loop flattens the entry rows of every returned header into one collection; when no
        // status matches statusId the collection stays empty.
        for (DynamicObject dynamicObject : dynamicObjects) {
            DynamicObjectCollection reasonCollection = dynamicObject.getDynamicObjectCollection("rsnselrecru");
            collection.addAll(reasonCollection);
        }
        return collection;
    }

   /**
     * 保存阶段状态记录
     * @param stageId 阶段id
     * @param statusId 状态id
     * @param reasonId 原因id
     * @param appFiles 参评人信息表
     * */
    public static void saveStageTrace(long stageId, long statusId, long reasonId, DynamicObject[] appFiles) {
        HRBaseServiceHelper traceServiceHelper = new HRBaseServiceHelper("tsirm_appfiletrace");
        DynamicObjectCollection saveObjectCollection = new DynamicObjectCollection();
        // User and time are taken once before the loop, so every trace row of one call carries the
        // same creator, modifier and timestamp.
        long userId = TSCRequestContext.getUserId();
        Date nowTime = HRDateTimeUtils.localDateTime2Date(LocalDateTime.now());
        for (DynamicObject appFileObject : appFiles) {
            // The old stage and status must be read here, before updateAppFileStage overwrites
            // them below; otherwise the trace would record the new values as the out values.
            long oldStageId = appFileObject.getLong("recrustg.id");
            long oldStatusId = appFileObject.getLong("recrustat.id");
            // A file already at the target stage and status gets no trace row, though it is still
            // set below. Example: a file at stage 10, status 20 moved to stage 10, status 21
            // yields a row with out 10/20 and in 10/21, while a move to 10/20 is skipped.
            if (stageId == oldStageId && statusId == oldStatusId) {continue;}
            long appFileId = appFileObject.getLong("id");
            DynamicObject saveObject = traceServiceHelper.generateEmptyDynamicObject();
            saveObject.set("appfile", appFileId);
            setProcRecord(stageId, statusId, reasonId, saveObject, nowTime, oldStageId, oldStatusId);
            setProcRecordOfSys(saveObject, userId, nowTime);
            saveObjectCollection.add(saveObject);
        }
        // Changes only the in-memory objects, for every file including skipped ones; the files are
        // not saved here.
        updateAppFileStage(stageId,statusId,appFiles);
        // When appFiles is empty or every file was skipped, no save operation is invoked.
        if (!saveObjectCollection.isEmpty()) {
            invokeTraceSaveOp(saveObjectCollection.toArray(new DynamicObject[0]));
        }
    }
   /**
     * 执行保存流程记录表操作
     * 
     * @param traceCollection 阶段记录集合
     * */
    private static void invokeTraceSaveOp(DynamicObject[] traceCollection) {
        // Runs the platform "save" operation in-process on the trace rows, with the option
        // variables ishasright and skipCheckDataPermission set to "true".
        OperationServiceImpl operationService = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("ishasright", Boolean.TRUE.toString());
        operateOption.setVariableValue("skipCheckDataPermission", Boolean.TRUE.toString());
        operationService.localInvokeOperation("save", traceCollection, operateOption);
    }
   /**
     * 保存参评人流程流转信息
     * 
     * @param stageId 阶段id
     * @param statusId 状态id
     * @param reasonId 原因id
     * @param saveObject DynamicObject  tsirm_appfiletrace
     * @param nowTime Date
     * @param oldStageId long
     * @param oldStatusId long
     * */
    private static void setProcRecord(long stageId, long statusId, long reasonId, DynamicObject saveObject,
                                      Date nowTime,
                                      long oldStageId, long oldStatusId) {
        // The in fields take the target stage and status, and the out fields take the values the
        // file held before the move; the reason and both entry times are the same for every row of
        // one call.
        saveObject.set("inrecrustg", stageId);
        saveObject.set("outrecrustg", oldStageId);
        saveObject.set("inrecrustat", statusId);
        saveObject.set("outrecrustat", oldStatusId);
        saveObject.set("recrursn", reasonId);
        saveObject.set("inctlinktime", nowTime);
        saveObject.set("inctstatustime", nowTime);
    }
   /**
     * 设置记录人的相关信息
     * 
     * @param saveObject DynamicObject
     * @param userId long
     * @param nowTime Date
     * */
    private static void setProcRecordOfSys(DynamicObject saveObject, long userId, Date nowTime) {
        saveObject.set("creator", userId);
        saveObject.set("createtime", nowTime);
        saveObject.set("modifier", userId);
        saveObject.set("modifytime", nowTime);
    }
   /**
     * 保存状态/阶段轨迹记录 同时更改参评人信息表的状态阶段
     * @param stageId 阶段id
     * @param statusId 状态id
     * @param reasonId 原因id
     * @param appFiles 参评人信息表
     * */
    public static void saveStageTraceUpdateAppFile(long stageId, long statusId, long reasonId, DynamicObject[] appFiles){
        // appFiles reach AppFileHelper.update only after saveStageTrace has set the new stage and
        // status on these same objects.
        saveStageTrace(stageId,statusId,reasonId,appFiles);
        AppFileHelper.update(appFiles);
    }
   /**
     * 更新参评人信息表内的阶段信息 批量更改
     * @param stageId 阶段id
     * @param statusId 状态id
     * @param appFiles 参评人信息表
     * */
    private static void updateAppFileStage(long stageId, long statusId, DynamicObject[] appFiles) {
        // Sets the recrustg and recrustat references by id on every file, with no check for an
        // unchanged stage or status.
        for (DynamicObject appFile : appFiles) {
            appFile.set("recrustg", stageId);
            appFile.set("recrustat", statusId);
        }
    }
   /**
     * 查询用工需求流程阶段录入信息
     * 根据流程id获取流程信息
     * @param processId 流程id
     * @return DynamicObjectCollection
     * */
    public static DynamicObjectCollection queryProcessEntryStage(long processId) {
        // Loads the tsrbd_rqmtproc process by id; stage entries are sorted by seq, and the
        // subentries within each stage by their own seq.
        HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper("tsrbd_rqmtproc");
        String queryField = "entryentity.id,entryentity.rqmtstg,entryentity.entryid,entryentity.seq,"
                + "subentryentity.jobstatus,entryentity.subentryentity";
        QFilter qFilter = new QFilter("id", "=", processId);
        DynamicObject[] processObjects = baseServiceHelper.query(queryField, qFilter.toArray(),
                "entryentity.seq asc,entryentity.subentryentity.seq asc");
        DynamicObjectCollection stageCollection = new DynamicObjectCollection();
        // Only the entryentity rows are returned, each still holding its subentryentity rows with
        // jobstatus; an unknown processId gives an empty collection.
        for (DynamicObject processObject : processObjects) {
            DynamicObjectCollection entryObjectCollection = processObject.getDynamicObjectCollection("entryentity");
            stageCollection.addAll(entryObjectCollection);
        }
        return stageCollection;
    }

   /**
     * 通过id获取阶段信息
     * @param selectProperties String
     * @param stageId long
     * @return DynamicObject
     * */
    public static DynamicObject getStageById(String selectProperties,long stageId){
        // queryOne loads only the properties named in selectProperties for the stage with that id.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tsrbd_recrustgnew");
        return serviceHelper.queryOne(selectProperties,stageId);
    }
    /**
     * 通过id获取状态信息
     * @param selectProperties String
     * @param statusId long
     * @return DynamicObject
     * */
    public static DynamicObject getStatusById(String selectProperties,long statusId){
        // Same lookup as getStageById, but against the status entity.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tsrbd_recrustatnew");
        return serviceHelper.queryOne(selectProperties,statusId);
    }
}
