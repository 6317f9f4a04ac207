/*
 * Application-layer service for external job seekers' resumes, deliveries and favourite adverts.
 * Most methods delegate to domain services or query helpers. Resume and delivery-CV creation run
 * the platform operations syncrsm and updatersm locally, with a scene variable and an "id"
 * variable that tell the operation where to copy data from. deliveryCV chains two steps: it
 * snapshots the resume into a delivery CV and then saves the delivery record. saveCandidateCV
 * turns a saved delivery record into an application file and returns any existing file for that
 * delivery instead of creating a second one.
 */
package kd.tsc.tsirm.business.application.service.impl;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hrpi.business.helper.HRPIAssignmentServiceHelper;
import kd.sdk.tsc.common.vo.BizResult;
import kd.sdk.tsc.tsirm.business.helper.AppfileArgs;
import kd.sdk.tsc.tsirm.business.helper.TSIRMAppfileServiceHelper;
import kd.tsc.tsirm.business.application.service.IEmpCVApplicationService;
import kd.tsc.tsirm.business.domain.cv.service.EmpCVDomainService;
import kd.tsc.tsirm.business.domain.cv.service.IDeliveryDomainService;
import kd.tsc.tsirm.business.domain.cv.service.IUserAdvertRelDomainService;
import kd.tsc.tsrbd.business.domain.CommonDomain;
import kd.tsc.tsrbd.common.enums.FieldSceneEnum;

/**
 * 外部求职者简历应用层服务实现类
 *
 */
public class EmpCVApplicationServiceImpl implements IEmpCVApplicationService {

    private static final Log logger = LogFactory.getLog(EmpCVApplicationServiceImpl.class);

    /**
     * 从自然人复制到求职者简历
     */
    private static final String OP_SYNCRSM = "syncrsm";

    /**
     * 从自然人更新求职者简历
     */
    private static final String OP_UPDATERSM = "updatersm";

    /**
     * 根据外部人员获取其求职者简历
     *
     * @param empId 外部求职者Id
     * @return 外部求职者简历动态对象数组
     */
    @Override
    public DynamicObject[] getEmpCVDyByEmpId(long empId) {
        return EmpCVDomainService.getInstance().getEmpCVDyByEmpId(empId);
    }

    /**
     * 根据外部求职者简历Id获得外部求职者简历动态对象
     *
     * @param empCvId 外部求职者简历Id
     * @return 外部求职者简历动态对象
     */
    @Override
    public DynamicObject getEmpCVDyById(long empCvId) {
        return EmpCVDomainService.getInstance().getEmpCVDyById(empCvId);
    }

    /**
     * 根据员工id获取任职状态为1的任职信息
     *
     * @param empId 员工id
     * @return 任职信息数组
     */
    @Override
    public DynamicObject[] getAssignmentByEmpId(long empId) {
        // Only assignments whose assignmentstatus equals the string "1" are returned, ordered by
        // id. Employees without such an assignment yield whatever empty result the helper returns.
        final QFilter filter = new QFilter("employee", "=", empId)
                .and("assignmentstatus", "=", "1");
        String fields = "id,number,businesstype,adminorg,persongroup,enable,employee,primaryassignment,isprimary,primaryassignmentno,empstage,assignmentstatus";
        return HRPIAssignmentServiceHelper.queryAssignmentInfo(fields, filter, "id");
    }

    /**
     * 收藏职位
     *
     * @param advertId advertId 职位id
     * @return 是否收藏
     */
    @Override
    public boolean collectionAdvert(Long advertId) {
        return IUserAdvertRelDomainService.getInstance().collectionAdvert(advertId);
    }

    /**
     * 取消收藏
     *
     * @param advertId advertId 职位id
     */
    @Override
    public void unCollectionAdvert(Long advertId) {
        IUserAdvertRelDomainService.getInstance().unCollectionAdvert(advertId);
    }

    /**
     * 获取我收藏的职位id列表
     *
     * @return 收藏的职位id列表
     */
    @Override
    public List<Long> getCollectionAdvert() {
        return IUserAdvertRelDomainService.getInstance().getCollectionAdvert();
    }

    /**
     * 从人员信息生成求职者简历
     *
     * @param personInfoId 人员信息Id
     * @return 求职者简历Id，失败时为0
     */
    @Override
    public long createCVFormPersonInfo(Long personInfoId) {
        // The CV object passed in is empty. The syncrsm operation fills it from the person record,
        // and the "id" variable here carries the person's id, not a CV id.
        OperationServiceImpl operationService = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        // ishasright is set so that the operation does not stop on the current user's function
        // permission.
        operateOption.setVariableValue("ishasright", Boolean.TRUE.toString());
        operateOption.setVariableValue("scene", FieldSceneEnum.TOEMPCV.getCombKey());
        // 传入人员id
        operateOption.setVariableValue("id", String.valueOf(personInfoId));
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tsirm_employeecv");
        DynamicObject cvDy = serviceHelper.generateEmptyDynamicObject();
        OperationResult result = operationService.localInvokeOperation(OP_SYNCRSM, new DynamicObject[]{cvDy}, operateOption);
        // The new CV id is taken from the first successful primary key, parsed from its string
        // form. A failed result, or a success that reports no keys, is logged and returns 0, so
        // callers must treat 0 as "not created".
        if (result.isSuccess() && result.getSuccessPkIds() != null && result.getSuccessPkIds().size() > 0) {
            return Long.parseLong(result.getSuccessPkIds().get(0).toString());
        }
        logger.error("createCVFormPersonInfo error empId:{},err:{}", personInfoId, result.getMessage());
        return 0L;
    }

    /**
     * 求职者简历同步自然人操作
     *
     * @param cvId        求职者简历id
     * @param assignmentId 任职id
     * @return 操作结果
     */
    @Override
    public OperationResult updateCVFormPersonInfo(Long cvId, Long assignmentId) {
        // Unlike creation, this loads the existing CV and runs updatersm on it. The "id" variable
        // now holds the CV id, and isemployeecvupdate and assignmentId tell the operation which
        // assignment to copy from. A null cvId or assignmentId reaches the operation as the text
        // "null" through String.valueOf.
        OperationServiceImpl operationService = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("ishasright", Boolean.TRUE.toString());
        operateOption.setVariableValue("scene", FieldSceneEnum.TOEMPCV.getCombKey());
        // 传入求职者简历id
        operateOption.setVariableValue("id", String.valueOf(cvId));
        operateOption.setVariableValue("isemployeecvupdate", String.valueOf(Boolean.TRUE));
        operateOption.setVariableValue("assignmentId", String.valueOf(assignmentId));
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tsirm_employeecv");
        DynamicObject cvDy = serviceHelper.loadOne(cvId);
        return operationService.localInvokeOperation(OP_UPDATERSM, new DynamicObject[]{cvDy}, operateOption);
    }

    /**
     * 通过求职者简历生成投递简历对象
     * 注，投递简历已经保存
     *
     * @param empCvId 求职者简历id
     * @return 投递简历
     */
    @Override
    public DynamicObject createEmployeeDeFormCv(Long empCvId) {
        // This uses the same syncrsm operation as createCVFormPersonInfo. Here the scene is
        // TOEMPDE and the target is an empty tsirm_employeede object, so the "id" variable is the
        // source CV id. On success, the saved delivery CV is reloaded by its first primary key, so
        // every field comes back from storage. On failure it logs and returns null.
        OperationServiceImpl operationService = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("ishasright", Boolean.TRUE.toString());
        operateOption.setVariableValue("scene", FieldSceneEnum.TOEMPDE.getCombKey());
        // 传入求职者简历id
        operateOption.setVariableValue("id", String.valueOf(empCvId));
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tsirm_employeede");
        DynamicObject deliveryCvDy = serviceHelper.generateEmptyDynamicObject();
        OperationResult result = operationService.localInvokeOperation(OP_SYNCRSM, new DynamicObject[]{deliveryCvDy}, operateOption);
        if (result.isSuccess()) {
            return serviceHelper.loadOne(result.getSuccessPkIds().get(0));
        }
        logger.error("createEmployeeDeFormCv error empCvId:{},err:{}", empCvId, result.getMessage());
        return null;
    }

    /**
     * 投递简历
     *
     * @param empCvId 求职者简历id
     * @param positionId 岗位id
     * @param advertId 广告id
     * @return 投递记录
     */
    @Override
    public DynamicObject deliveryCV(long empCvId, long positionId, long advertId) {
        // A null result from the snapshot step stops the method before anything is written to the
        // delivery record. advertId and positionId are passed to the domain save in the reverse
        // order of this method's parameters.
        DynamicObject deliveryCvDy = createEmployeeDeFormCv(empCvId);
        if (deliveryCvDy == null) {
            return null;
        }
        return IDeliveryDomainService.getInstance().save(empCvId, advertId, positionId, deliveryCvDy);
    }

    /**
     * 保存投递简历时同步创建流程档案
     *
     * @param deliveryRecordDy 投递记录动态对象
     */
    @Override
    public DynamicObject saveCandidateCV(DynamicObject deliveryRecordDy) {
        // This makes repeat calls for the same delivery idempotent. If any file already references
        // the delivery id, the first one found is reloaded in full and returned, and no new file
        // is created.
        if (deliveryRecordDy == null) {
            logger.error("deliveryRecordDy is null");
            return null;
        }
        long deliveryId = deliveryRecordDy.getLong("id");
        // 查询是否已存在该投递记录绑定的流程档案，防止重复创建
        HRBaseServiceHelper appfileCheckHelper = new HRBaseServiceHelper("tsirm_appfile");
        DynamicObject[] existAppfiles = appfileCheckHelper.queryOriginalArray(
                "id",
                new QFilter[]{new QFilter("delivery", "=", deliveryId)}
        );
        if (existAppfiles != null && existAppfiles.length > 0) {
            long existId = existAppfiles[0].getLong("id");
            logger.info("saveCandidateCV skip: appfile already exists for deliveryId={}, appfileId={}", deliveryId, existId);
            return appfileCheckHelper.loadSingle(existId);
        }

        TSIRMAppfileServiceHelper tsirmAppfileServiceHelper = new TSIRMAppfileServiceHelper();
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("tsirm_appfile");
        DynamicObject appfileDy = hrBaseServiceHelper.generateEmptyDynamicObject();
        DynamicObject delivCvDy = deliveryRecordDy.getDynamicObject("delivcv");
        // The args wrap the new file, the delivery CV taken from the delivery record, and the
        // record itself. Fields are then set on the same file object, and it is handed to the args
        // again before createAppfile runs.
        AppfileArgs appfileArgs = new AppfileArgs(appfileDy, delivCvDy, deliveryRecordDy);
        // 设置广告
        long advertId = deliveryRecordDy.getLong("advert");
        HRBaseServiceHelper advertHelper = new HRBaseServiceHelper("tsirm_advert");
        DynamicObject advertDy = advertHelper.loadOne(advertId);
        appfileDy.set("advert", advertDy);
        // 按投递记录的岗位设置创建组织
        long positionId = deliveryRecordDy.getLong("position");
        HRBaseServiceHelper helper = new HRBaseServiceHelper("tsirm_position");
        DynamicObject positionDy = helper.loadOne(positionId);
        // If the position cannot be loaded, createorg falls back to 0 after an error log, and
        // creation still goes ahead.
        if (positionDy != null)
            appfileDy.set("createorg", positionDy.get("createorg"));
        else {
            logger.error("positionDy is null");
            appfileDy.set("createorg", 0L);
        }

        // 设置流程档案
        appfileArgs.setAppfile(appfileDy);
        // 结果返回流程档案
        BizResult<DynamicObject> appfileResult = tsirmAppfileServiceHelper.createAppfile(appfileArgs);
        // Success returns the file produced by createAppfile. Failure logs the helper's message
        // and returns null, so callers cannot tell this case apart from a null input.
        if (appfileResult.getSuccess()) {
            return appfileResult.getData();
        } else {
            logger.error(appfileResult.getMessage());
            return null;
        }
    }

    /**
     * 通过求职者简历获取投递记录列表，投递记录降序排列
     *
     * @param empCvId 求职者简历id
     * @return 投递记录动态对象数组
     */
    @Override
    public DynamicObject[] getDeliveryRecordByEmpCvId(long empCvId) {
        // Sorting by applytime desc puts the newest delivery first.
        String fields = "id,applytime,deliveryper,cv,position,delivtype,delivcv,status,advert";
        QFilter qFilter = new QFilter("cv", "=", empCvId);
        return IDeliveryDomainService.getInstance().queryDeliveryRecord(fields, new QFilter[]{qFilter}, "applytime desc");
    }

    /**
     * 通过求职者简历id和广告id获取投递记录数组
     *
     * @param empCvId  求职者简历id
     * @param advertId 广告id
     * @return 投递记录动态对象数组
     */
    @Override
    public DynamicObject[] getDeliveryRecordByCvIdAndAdvertId(long empCvId, long advertId) {
        String fields = "id,applytime,deliveryper,cv,position,delivtype,delivcv,status,advert";
        QFilter qFilter = new QFilter("cv", "=", empCvId);
        QFilter advertFilter = new QFilter("advert", "=", advertId);
        // Both filters must match, so only deliveries of this CV to this advert are returned,
        // newest first.
        return IDeliveryDomainService.getInstance().queryDeliveryRecord(fields, new QFilter[]{qFilter, advertFilter}, "applytime desc");
    }

    /**
     * 通过广告id和员工id，查询投递生成的流程档案。
     *
     * @param empId    员工id
     * @param advertId 广告id
     * @return 查询到的流程档案的id和流程状态
     */
    @Override
    public DynamicObject[] getDeliveryAppfileByEmpIdAndAdvertId(long empId, long advertId) {
        // Both filters must match. The result holds only id and filestatus, one entry for each
        // application file this employee has for the advert, and is empty when there are none.
        CommonDomain appfileDomain = new CommonDomain("tsirm_appfile");
        QFilter advertQFilter = new QFilter("advert", "=", advertId);
        QFilter employeeQFilter = new QFilter("employee", "=", empId);
        return appfileDomain.query("id,filestatus", new QFilter[]{advertQFilter, employeeQFilter});
    }
}
