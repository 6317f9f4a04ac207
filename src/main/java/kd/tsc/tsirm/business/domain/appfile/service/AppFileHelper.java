/*
 * Static operations on application file records, sharing one service helper bound to the
 * tsirm_appfile entity for reads and writes. Status checks compare the record's filestatus with
 * AppFileConstants values, and getEndDateByStatus combines them with the trace lookup to pick an
 * end time. The AI writers change the passed record and persist it at once; updateLabel only
 * changes it in memory and relies on the single update at the end of updateAiHighLightAndConcern.
 * The remaining methods open forms or run named operations on an IFormView, passing values through
 * OperateOption variables.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import java.time.LocalDateTime;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.base.BaseView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.common.constants.AppFileConstants;
import kd.tsc.tsirm.common.enums.AppFileStatusEnum;
import kd.tsc.tsrbd.common.util.Lists;
import kd.tsc.tsrbd.common.util.PageUtils;
import kd.tsc.tsrbd.common.util.TSCRequestContext;

/**
 * <p>
 * 申请文件相关操作工具类
 * </p>
 *
 */
public class AppFileHelper {

    private static final Log LOG = LogFactory.getLog(AppFileHelper.class);

    /**
     * Shared by every application file query and update in this class; the label and trace helpers
     * are instead created per call for the entity named by the caller.
     */
    private static final HRBaseServiceHelper APP_FILE_SERVICE_HELPER = new HRBaseServiceHelper("tsirm_appfile");

    /**
     * Durations are in milliseconds, so ONE_DAY is 86,400,000 and calDuration splits its gap with
     * these three values.
     */
    private static final long ONE_MIN = 60L * 1000L;
    private static final long ONE_HOUR = 60L * ONE_MIN;
    private static final long ONE_DAY = 24L * ONE_HOUR;

    public static final String BTN_OK = "btnok";

    public static final String BAR_SAVE = "bar_save";

    private AppFileHelper() {
    }


    /**
     * <p>
     * 条件查询申请文件
     * </p>
     *
     * @param appFileIdList 申请文件id
     * @param fields        查询字段
     * @return 申请文件
     */
    public static DynamicObject[] queryAppFiles(List<Long> appFileIdList, String fields) {
        // Builds a single "id in" filter, so the result holds only rows whose id is in the list,
        // loaded with just the requested fields.
        QFilter qFilter = new QFilter("id", "in", appFileIdList);
        return APP_FILE_SERVICE_HELPER.query(fields, qFilter.toArray());
    }

    public static DynamicObject[] queryAppFiles(String fields, QFilter[] qFilters) {
        return APP_FILE_SERVICE_HELPER.query(fields, qFilters);
    }

    /**
     * 更新申请文件
     *
     * @param appFiles
     */
    public static void update(DynamicObject[] appFiles) {
        // A null or empty array returns without calling the service, so callers such as
        // bindAppFileResume may pass an empty batch.
        if (null == appFiles || appFiles.length <= 0) {
            return;
        }
        APP_FILE_SERVICE_HELPER.update(appFiles);

    }

    /**
     * <p>
     * 查询单个的申请文件
     * </p>
     *
     * @param id     申请文件ID
     * @param fields 查询字段
     * @return 申请文件
     */
    public static DynamicObject queryOne(long id, String fields) {
        return APP_FILE_SERVICE_HELPER.queryOne(fields, id);
    }

    /**
     * <p>
     * 查询单个的申请文件
     * </p>
     *
     * @param id ID
     * @return 申请文件
     */
    public static DynamicObject queryOne(long id) {
        return APP_FILE_SERVICE_HELPER.queryOne(id);
    }

    /**
     * <p>
     * 更新申请文件的修改时间和修改人
     * </p>
     *
     * @param appFileObjects 申请文件
     */
    public static void bindAppFileResume(DynamicObject[] appFileObjects) {
        Date nowTime = HRDateTimeUtils.localDateTime2Date(LocalDateTime.now());
        // Each id gets a new object carrying only id, modifytime and modifier, and the passed
        // objects stay unchanged. All rows share one timestamp and the current request's user.
        DynamicObject[] updateDynamicObject = new DynamicObject[appFileObjects.length];
        for (int i = 0; i < appFileObjects.length; i++) {
            DynamicObject appFileObject = appFileObjects[i];
            DynamicObject dynamicObject = APP_FILE_SERVICE_HELPER.generateDynamicObject(appFileObject.getLong("id"),
                    "id,modifytime,modifier");
            dynamicObject.set("modifytime", nowTime);
            dynamicObject.set("modifier", TSCRequestContext.getUserId());
            updateDynamicObject[i] = dynamicObject;
        }
        update(updateDynamicObject);
    }

    public static boolean isInProcess(DynamicObject appFile) {
        return AppFileConstants.APP_FILE_STATUS_IN.equals(appFile.getString("filestatus"));
    }

    public static boolean isOut(DynamicObject appFile) {
        return AppFileConstants.APP_FILE_STATUS_OUT.equals(appFile.getString("filestatus"));
    }

    public static boolean isInvalid(DynamicObject appFile) {

        return AppFileConstants.APP_FILE_STATUS_INVALID.equals(appFile.getString("filestatus"));
    }

    public static boolean isEmployed(DynamicObject appFile) {
        return AppFileConstants.APP_FILE_STATUS_EMPED.equals(appFile.getString("filestatus"));
    }


    public static boolean isEndEmployed(DynamicObject appFile) {
        return AppFileConstants.APP_FILE_STATUS_ENDEMP.equals(appFile.getString("filestatus")
        );
    }

    /**
     * <p>
     * 申请文件处于流程中，待确认入职，入职或者离职
     * </p>
     *
     * @param appFile
     * @return boolean
     */
    public static boolean isInProcessOrEmp(DynamicObject appFile) {
        // The property-name string built here is not used by the result, which depends only on
        // filestatus.
        DataEntityPropertyCollection properties = appFile.getDynamicObjectType().getProperties();
        StringBuilder stringBuilder = new StringBuilder();
        for (IDataEntityProperty property : properties) {
            stringBuilder.append(property.getName());
            stringBuilder.append(":::");
        }


        String fileStatus = appFile.getString("filestatus");
        // True for the same four statuses that isAllowCancel treats as blocking: in process, to be
        // employed, employed and end of employment.
        return AppFileConstants.APP_FILE_STATUS_IN.equals(fileStatus)
                || AppFileConstants.APP_FILE_STATUS_TBEMP.equals(fileStatus)
                || AppFileConstants.APP_FILE_STATUS_EMPED.equals(fileStatus)
                || AppFileConstants.APP_FILE_STATUS_ENDEMP.equals(fileStatus);
    }

    /**
     * <p>
     * 申请文件的状态是已入职、待确认入职或者已失效
     * </p>
     *
     * @param appFile 申请文件
     * @return boolean 是否处于上述状态
     */
    public static boolean isInEmpStatus(DynamicObject appFile) {
        String fileStatus = appFile.getString("filestatus");
        // Unlike isInProcessOrEmp, this includes the invalid status and leaves out in-process and
        // end-of-employment.
        return AppFileConstants.APP_FILE_STATUS_EMPED.equals(fileStatus)
                || AppFileConstants.APP_FILE_STATUS_TBEMP.equals(fileStatus)
                || AppFileConstants.APP_FILE_STATUS_INVALID.equals(fileStatus);
    }

    public static String getFileStatusDesc(DynamicObject appFile) {
        // An unknown or empty status gives no enum and therefore an empty string rather than null.
        AppFileStatusEnum statusEnum = AppFileStatusEnum.getEnum(appFile.getString("filestatus"));
        if (statusEnum != null) {
            return statusEnum.getText().loadKDString();
        }
        return "";
    }

    /**
     * <p>
     * 清除申请文件中的面试官问题
     * </p>
     *
     * @param appFile 申请文件
     */
    public static void cleanInterviewerQuestion(DynamicObject appFile) {
        if (null == appFile) {
            return;

        }
        // Entities without the tag field are skipped, so the method works for any form object
        // passed in.
        if (!appFile.containsProperty("interviewerquestion_tag")) {
            return;
        }

        // A single space counts as blank for HRStringUtils.isBlank, so the next
        // updateInterviewerQuestion call starts a fresh list instead of parsing this value as
        // JSON.
        appFile.set("interviewerquestion_tag", " ");

        APP_FILE_SERVICE_HELPER.update(new DynamicObject[]{appFile});

    }

    /**
     * <p>
     * 向申请文件追加AI生成的面试官问题
     * </p>
     *
     * @param appFile    申请文件
     * @param aiQuestion AI生成的问题
     */
    public static void updateInterviewerQuestion(DynamicObject appFile, String aiQuestion) {

        // Null records and blank questions are ignored with no write.
        if (null != appFile && !HRStringUtils.isBlank(aiQuestion)) {

            if (!appFile.containsProperty("interviewerquestion_tag")) {
                return;
            }
            final String interviewerQuestionTag = appFile.getString("interviewerquestion_tag");
            // The field holds a JSON array of strings, for example ["q1"]. A blank field starts a
            // new one-element list, and a filled one is parsed, appended to and written back, so
            // the example becomes ["q1","q2"].
            if (HRStringUtils.isBlank(interviewerQuestionTag)) {
                //存序列化字符串集合
                List<String> list = new ArrayList<>();
                list.add(aiQuestion);
                appFile.set("interviewerquestion_tag",
                        SerializationUtils.toJsonString(list));

                APP_FILE_SERVICE_HELPER.update(new DynamicObject[]{appFile});
                return;
            }

            List<String> list = SerializationUtils.fromJsonString(interviewerQuestionTag, ArrayList.class);
            list.add(aiQuestion);
            appFile.set("interviewerquestion_tag", SerializationUtils.toJsonString(list));
            APP_FILE_SERVICE_HELPER.update(new DynamicObject[]{appFile});


        }

    }

    /**
     * <p>
     * 更新申请文件中ai生成的亮点和关注信息
     * </p>
     *
     * @param appFile
     * @param resumeHighLight          简历亮点
     * @param resumeHighLightLabelList 简历亮点标签
     * @param resumeConcern            简历关注
     * @param resumeConcernLabelList   简历关注标签
     */
    public static void updateAiHighLightAndConcern(DynamicObject appFile, String resumeHighLight, List<String> resumeHighLightLabelList, String resumeConcern, List<String> resumeConcernLabelList) {

        if (appFile == null) {
            return;
        }

        // Each text and label field is written only when a value was given and the entity has that
        // field, so empty inputs leave the stored values unchanged.
        if (HRStringUtils.isNotEmpty(resumeHighLight) && appFile.containsProperty("talenthighlight_tag")) {
            appFile.set("talenthighlight_tag", resumeHighLight);
        }
        if (HRStringUtils.isNotEmpty(resumeConcern) && appFile.containsProperty("talentconcern_tag")) {
            appFile.set("talentconcern_tag", resumeConcern);
        }
        if (!CollectionUtils.isEmpty(resumeConcernLabelList) && appFile.containsProperty("talentconcernlabel")) {
            // The concern and highlight labels go to separate label entities and separate
            // multi-select fields. Their rows are added only in memory and are saved by the update
            // below.
            updateLabel(resumeConcernLabelList, appFile, "tsirm_talentconcern", "talentconcernlabel");

        }
        if (!CollectionUtils.isEmpty(resumeHighLightLabelList) && appFile.containsProperty("talenthighlightlabel")) {
            updateLabel(resumeHighLightLabelList, appFile, "tsirm_talentlight", "talenthighlightlabel");
        }

        //最后统一将申请文件更新到数据库
        APP_FILE_SERVICE_HELPER.update(new DynamicObject[]{appFile});

    }

    /**
     * <p>
     * 申请文件更新标签
     * </p>
     *
     * @param labelList      标签
     * @param appFile        申请文件
     * @param entityName     标签实体
     * @param appFieldLabels 申请文件标签字段
     */
    private static void updateLabel(List<String> labelList, DynamicObject appFile, String entityName, String appFieldLabels) {

        List<DynamicObject> list = new ArrayList<>(labelList.size());
        labelList.forEach(label -> {

            // Blank labels and labels longer than 100 characters are dropped without notice.
            if (HRStringUtils.isBlank(label) || label.length() > 100) {
                return;
            }
            // Each label name is looked up one query at a time. A missing name is created and
            // saved at once, so the new label stays even if the application file update fails
            // later.
            DynamicObject labelDy = getExistingLabel(label, entityName);
            if (null == labelDy) {
                //生成新的标签
                list.add(addLabel(label, entityName));
            } else {
                list.add(labelDy);
            }
        });

        // New rows are appended after any existing rows in the collection. Each row refers to the
        // label object through fbasedataid.
        DynamicObjectCollection labelCollection = appFile.getDynamicObjectCollection(appFieldLabels);
        list.forEach(label -> {
            DynamicObject row = labelCollection.addNew();
            row.set("fbasedataid", label);
        });

    }

    /**
     * 标签是否存在
     *
     * @param label          标签
     * @param labelEntityName 标签实体
     * @return 存在的标签
     */
    private static DynamicObject getExistingLabel(String label, String labelEntityName) {
        HRBaseServiceHelper labelService = new HRBaseServiceHelper(labelEntityName);
        // Matches on the exact name and returns the row from queryOne, or null when none is found.
        return labelService.queryOne(new QFilter[]{new QFilter("name", "=", label)});
    }


    /**
     * 新建不存在的标签
     *
     * @param label          标签
     * @param labelEntityName 标签实体
     */
    private static DynamicObject addLabel(String label, String labelEntityName) {
        HRBaseServiceHelper labelService = new HRBaseServiceHelper(labelEntityName);

        //生成空的标签
        DynamicObject dynamicObject = labelService.generateEmptyDynamicObject();
        // The new label gets a generated id and enable "1", and is saved before it is returned so
        // the reference added in updateLabel points to a stored row.
        dynamicObject.set("id", ID.genLongId());
        dynamicObject.set("name", label);
        dynamicObject.set("enable", "1");
        dynamicObject.set("createtime", new Date());
        dynamicObject.set("modifytime", new Date());

        labelService.save(new DynamicObject[]{dynamicObject});
        return dynamicObject;
    }

    public static Map.Entry<Long, Long> getPositionAndStageByAppFileId(Long appFileId) {

        // The application file with this id must exist, because the result of queryOne is read
        // without a null check. The entry holds the position id as the key and the stage id as the
        // value.
        DynamicObject appFile = APP_FILE_SERVICE_HELPER.queryOne("position.id,recrustg.id", appFileId);
        return new AbstractMap.SimpleEntry<>(appFile.getLong("position.id"), appFile.getLong("recrustg.id"));
    }

    /**
     * <p>
     * 以简易查看方式打开招聘职位
     * </p>
     *
     * @param positionId 职位id
     * @param view       视图
     * @param forViewStr 查看来源
     * @param taskId     任务id
     */
    public static void showPositionViewForInterView(long positionId, IFormView view, String forViewStr, Long taskId) {
        long userId = TSCRequestContext.getUserId();
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        baseShowParameter.setPageId(userId + positionId + view.getPageId());
        baseShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        baseShowParameter.setFormId("tsirm_positionir_view");
        baseShowParameter.setStatus(OperationStatus.VIEW);
        baseShowParameter.setPkId(positionId);
        // isSimpleView, taskId and fromView are passed as custom parameters to the
        // tsirm_positionir_view form, which opens read-only in a new main tab.
        baseShowParameter.setCustomParam("isSimpleView", Boolean.TRUE);
        baseShowParameter.setCustomParam("taskId", taskId);
        baseShowParameter.setCustomParam("fromView", forViewStr);


        // The page id finally set on the parameter comes from PageUtils, built from the position
        // id and the calling view's root page id.
        String pageId = PageUtils.getPageId(
                String.valueOf(positionId),
                "tsirm",
                "tsirm_positionir_view",
                view.getFormShowParameter().getRootPageId());
        baseShowParameter.setPageId(pageId);

        view.showForm(baseShowParameter);
    }

    /**
     * <p>
     * 展示错误信息
     * </p>
     *
     * @param positionObject
     * @param view
     */
    public static void showErrorNotification(DynamicObject positionObject, IFormView view) {

        StringBuilder sb = new StringBuilder(ResManager.loadKDString(
                "你没有“招聘职位”的“查询”功能权限，请联系管理员。", "AppFileHelper_0", "tsc-tsrbs-formplugin"
        ));
        // A BaseView shows the message as a tip on itself. Any other view shows it as an error on
        // its parent and then sends the form action to the parent. A view with no parent shows
        // nothing.
        if (view instanceof BaseView) {
            view.showTipNotification(sb.toString());
        } else {
            if (view.getParentView() == null) {
                return;
            }
            view.getParentView().showErrorNotification(sb.toString());
            view.sendFormAction(view.getParentView());
        }
    }

    public static void invokeTransferPosOp(ListSelectedRowCollection selectedRows, IFormView view) {
        if (selectedRows == null || selectedRows.isEmpty()) {
            return;
        }


        OperateOption transferOp = OperateOption.create();
        // Only the first selected row's primary key is passed as the target position, even when
        // several rows are selected.
        transferOp.setVariableValue("position", String.valueOf(selectedRows.get(0).getPrimaryKeyValue()));
        // 将页面缓存中的淘汰标识传给操作
        transferOp.setVariableValue("istpeliminate", view.getPageCache().get("istpeliminate"));
        view.invokeOperation("transferpos", transferOp);
    }

    public static void invokeEliminateOp(DynamicObject eliminateModel, IFormView view) {
        Long reasonId = eliminateModel.getLong("eliminationreason.id");
        ILocaleString desc = eliminateModel.getLocaleString("description");
        OperateOption eliminateOp = OperateOption.create();
        // The reason id is passed as a string and the multi-language description as JSON, since
        // operation variables hold strings.
        eliminateOp.setVariableValue("eliminationreason", String.valueOf(reasonId));
        eliminateOp.setVariableValue("description", SerializationUtils.toJsonString(desc));
        view.invokeOperation("eliminate", eliminateOp);
    }

    public static DynamicObject getLastFileStatusRecord(Long appFileId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("tsirm_appfiletrace");
        // Returns the latest trace row (newest inctlinktime first), with only inctlinktime loaded,
        // or null when the file has no trace rows.
        DynamicObject[] records = helper.query("inctlinktime", new QFilter[]{new QFilter("appfile", "=", appFileId)}, "inctlinktime desc");
        if (records.length > 0) {
            return records[0];
        }
        return null;
    }

    /**
     * The gap must not be null, because it is unboxed. For example, 90,061,000 ms gives 1 day, 1
     * hour and 1 minute, which is "1d1h1min". Exactly 86,400,000 gives "1d", because the hours and
     * minutes are dropped when both are zero. Fifty minutes gives "0h50min", so sub-day values
     * always show hours. Seconds are truncated.
     */
    public static String calDuration(Long gap) {
        long day = gap / ONE_DAY;
        long hour = gap % ONE_DAY / ONE_HOUR;
        long min = gap % ONE_HOUR / ONE_MIN;
        StringBuilder result = new StringBuilder();
        if (day > 0) {
            result.append(day).append('d');
            if (hour == 0 && min == 0) {
                return result.toString();
            }
        }
        result.append(hour).append('h').append(min).append("min");
        return result.toString();
    }

    /**
     * 根据流程id查询流程的阶段信息, 按分录序号排序
     *
     * @param procId 流程id
     * @return 流程阶段
     */
    public static DynamicObjectCollection getProcStagesByProcId(Long procId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("tsrbd_rqmtproc");
        // Returns flat rows, one per process stage entry, with the stage id, name and seq, sorted
        // by entry sequence.
        return helper.queryOriginalCollection(
                "entryentity.rqmtstg.id,entryentity.rqmtstg.name,entryentity.seq",
                new QFilter[]{new QFilter("id", "=", procId)}, "entryentity.seq");
    }


    /**
     * <p>
     * 根据申请文件状态获取结束时间
     * </p>
     *
     * @param appFile 申请文件
     * @return 结束时间
     */
    public static Date getEndDateByStatus(DynamicObject appFile) {
        Date endDate = null;
        // Invalid and end-of-employment files take the trace time, or the current time if there is
        // no trace. Eliminated files take eliminatetime and employed files take emptime. Any other
        // status returns null.
        if (isInvalid(appFile) || isEndEmployed(appFile)) {
            DynamicObject lastFileStatusRecord = AppFileHelper.getLastFileStatusRecord(appFile.getLong("id"));
            if (lastFileStatusRecord != null) {
                // 失效或离职时, 结束时间取状态变更记录的时间
                endDate = lastFileStatusRecord.getDate("inctlinktime");
            } else {
                // 没有查询到记录时, 用当前时间代替
                endDate = HRDateTimeUtils.localDateTime2Date(LocalDateTime.now());
            }
        } else if (isOut(appFile)) {
            endDate = appFile.getDate("eliminatetime");
        } else if (isEmployed(appFile)) {
            endDate = appFile.getDate("emptime");
        }
        return endDate;
    }


    /**
     * 在新页签中打开添加候选人页面
     *
     * @param view
     */
    public static void showFillAddCandidatePage(IFormView view) {
        BaseShowParameter showParameter = new BaseShowParameter();
        showParameter.setFormId("tsirm_srrsm");
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(showParameter);
    }

    public static Map<Long,Boolean> isAllowCancel(List<Long> empIds){
        HRBaseServiceHelper appFileHelper  = new HRBaseServiceHelper("tsirm_appfile");
        // 传入人员中存在处于这些状态的申请文件的, 不允许取消
        QFilter employeeFilter = new QFilter("employee","in",empIds);
        // The same four statuses as isInProcessOrEmp block cancelling.
        QFilter fileStatusFilter = new QFilter("filestatus","in",Lists.newArrayList(AppFileConstants.APP_FILE_STATUS_IN,
                AppFileConstants.APP_FILE_STATUS_TBEMP, AppFileConstants.APP_FILE_STATUS_EMPED, AppFileConstants.APP_FILE_STATUS_ENDEMP));
        DynamicObject[] results =  appFileHelper.query("id,employee",new QFilter[]{employeeFilter,fileStatusFilter});

        // Employees that own at least one blocking file map to false, and all others map to true.
        // Duplicate ids in the input yield a single map entry.
        Set<Long> disEmpIds = Arrays.stream(results).map(result->result.getDynamicObject("employee").getLong("id")).collect(Collectors.toSet());
        Map<Long,Boolean> resultMap = new HashMap<>(empIds.size());
        for (Long empId : empIds) {
            resultMap.put(empId,!disEmpIds.contains(empId));
        }
        return resultMap;
    }

}
