/*
 * Builds and saves application files (流程档案) for recruitment. assembleAppFile fills a new file from
 * its resume, its position (falling back to the advert's position) and the position's recruitment
 * process, and then assigns a number and a creator. transferPosition copies resume, advert and
 * creating org from an existing file onto a new file for another position and saves it through the
 * local "save" operation. expireAppFilesByEmployeeIds marks every file of the given employees as
 * expired in one batch save.
 */
package kd.tsc.tsirm.business.application.service.impl;

import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.application.service.IAppFileApplicationService;
import kd.tsc.tsirm.business.domain.appfile.service.IAppFileDomainService;
import kd.tsc.tsirm.common.enums.AppFileStatusEnum;
import kd.tsc.tsrbd.business.application.base.AbstractTSCBaseApplicationService;
import kd.tsc.tsrbd.business.domain.common.service.ServiceHelperCache;

/**
 * 流程档案数据应用层服务实现类
 */
public class AppFileApplicationServiceImpl extends AbstractTSCBaseApplicationService implements IAppFileApplicationService {

    private static final Log LOG = LogFactory.getLog(AppFileApplicationServiceImpl.class);

    @Override
    public IAppFileDomainService getMajorDomainService() {
        return IAppFileDomainService.getInstance();
    }

    @Override
    public OperationResult transferPosition(long appFileId, long positionId, long deliveryId) {
        LOG.info("appFileId:{},positionId:{},deliveryId:{}", appFileId, positionId, deliveryId);
        HRBaseServiceHelper appFileHelper = ServiceHelperCache.getHrBaseServiceHelper("tsirm_appfile");
        HRBaseServiceHelper positionHelper = ServiceHelperCache.getHrBaseServiceHelper("tsirm_position");

        DynamicObject originalAppFile = appFileHelper.loadOne(String.join(",", "createorg", "stdrsm", "advert", "delivery"), appFileId);
        DynamicObject newAppFile = appFileHelper.generateEmptyDynamicObject();
        newAppFile.set("stdrsm", originalAppFile.get("stdrsm"));
        newAppFile.set("advert", originalAppFile.get("advert"));
        newAppFile.set("createorg", originalAppFile.get("createorg"));
        newAppFile.set("position", positionHelper.loadSingle(positionId));
        newAppFile.set("delivery", deliveryId);
        return invokeSaveAppFileOp(newAppFile);
    }

    @Override
    public void assembleAppFile(DynamicObject appFileObj) {
        DynamicObject rsm = appFileObj.getDynamicObject("stdrsm");
        appFileObj.set("employee", rsm.get("employee"));
        appFileObj.set("empposorgrel", rsm.get("empposorgrel_id"));
        appFileObj.set("filestatus", AppFileStatusEnum.IN_PROCESS.getValue());

        long advertId = appFileObj.getLong("advert.id");
        HRBaseServiceHelper advertHelper = ServiceHelperCache.getHrBaseServiceHelper("tsirm_advert");
        // Only position.id is loaded from the advert, since that is all the fallback below reads.
        DynamicObject advert = advertHelper.loadOne("position.id", advertId);
        // 广告中的岗位必然赋值
        DynamicObject position = appFileObj.getDynamicObject("position");

        // An explicitly chosen position wins. Otherwise the advert's position is loaded with
        // exactly the fields read below: manager, adminorg, createorg and recruproc.id.
        if(HRObjectUtils.isEmpty(position)){
            long positionId = advert.getLong("position.id");
            HRBaseServiceHelper positionHelper = ServiceHelperCache.getHrBaseServiceHelper("tsirm_position");
            position = positionHelper.loadOne(String.join(",", "manager", "adminorg", "createorg", "recruproc.id"), positionId);
            appFileObj.set("position", position);
        }

        // This must run after the position is resolved, so that adminorg, createorg and manager
        // all come from the same position.
        appFileObj.set("adminorg", position.get("adminorg"));

        // 岗位上的创建组织
        DynamicObject positionCreateOrg = position.getDynamicObject("createorg");
        // The position's org replaces the file's createorg only when it is present, so an empty
        // value on the position keeps whatever createorg the caller set.
        if (!HRObjectUtils.isEmpty(positionCreateOrg)) {
            appFileObj.set("createorg", positionCreateOrg);
        }

        // 岗位上的主管
        DynamicObject positionManager = position.getDynamicObject("manager");
        if (!HRObjectUtils.isEmpty(positionManager)) {
            appFileObj.set("manager", positionManager);
        }

        long recProcId = position.getLong("recruproc.id");
        HRBaseServiceHelper recProcHelper = ServiceHelperCache.getHrBaseServiceHelper("tsrbd_rqmtproc");
        // The process must have at least one stage entry, and that stage must have at least one
        // status sub-entry. get(0) throws on an empty collection, so an empty process fails the
        // whole assembly.
        DynamicObject recProc = recProcHelper.loadSingle(recProcId);
        // 招聘过程分录
        DynamicObjectCollection entryEntity = recProc.getDynamicObjectCollection("entryentity");
        // 初始阶段
        DynamicObject stageEntity = entryEntity.get(0);
        appFileObj.set("recrustg", stageEntity.get("rqmtstg.id"));
        // 招聘阶段子分录
        DynamicObjectCollection subEntryEntity = stageEntity.getDynamicObjectCollection("subentryentity");
        // 首个状态(子分录第一个数据)
        DynamicObject statusEntity = subEntryEntity.get(0);
        appFileObj.set("recrustat", statusEntity.get("jobstatus.id"));

        // 编号: 流程档案表创建组织 同时作为 编号对象对应的组织
        if (HRStringUtils.isEmpty(appFileObj.getString("number"))) {
            DynamicObject createOrg = appFileObj.getDynamicObject("createorg");
            // The number is generated only when none is set, so a number the caller supplied is
            // kept. It uses createorg as the code-rule org, which is why createorg has to be
            // finalised first. It must be non-null here, or getString fails.
            String number = CodeRuleServiceHelper.getNumber("tsirm_appfile", appFileObj, createOrg.getString("id"));
            appFileObj.set("number", number);
        }

        // 创建人为空时取当前操作人
        if (HRObjectUtils.isEmpty(appFileObj.get("creator"))) {
            appFileObj.set("creator", RequestContext.get().getCurrUserId());
        }
    }

    /**
     * Runs the platform "save" operation for a single file. It sets ishasright and
     * skipCheckDataPermission so the save is not blocked by the current user's function or data
     * permissions. The result is logged and returned without any success check.
     */
    private OperationResult invokeSaveAppFileOp(DynamicObject newAppFile) {
        OperationServiceImpl operationService = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("ishasright", Boolean.TRUE.toString());
        operateOption.setVariableValue("skipCheckDataPermission", Boolean.TRUE.toString());
        OperationResult operationResult = operationService.localInvokeOperation("save", new DynamicObject[]{newAppFile}, operateOption);
        LOG.info("operationResult:{}", operationResult);
        return operationResult;
    }

    @Override
    public void expireAppFilesByEmployeeIds(List<Long> employeeIdList) {
        QFilter employeeFilter = new QFilter("employee", "in", employeeIdList);
        DynamicObject[] appFiles = query("filestatus,modifier,modifytime", new QFilter[]{employeeFilter});

        long currUserId = RequestContext.get().getCurrUserId();
        Date modifyDate = new Date();
        for (DynamicObject appFile : appFiles) {
            appFile.set("filestatus", AppFileStatusEnum.EXPIRED.getValue());
            appFile.set("modifier", currUserId);
            appFile.set("modifytime", modifyDate);
        }
        save(appFiles);
    }
}
