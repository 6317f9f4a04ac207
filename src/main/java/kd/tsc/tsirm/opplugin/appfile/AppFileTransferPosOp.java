/*
 * Server side of the "transferpos" operation on application files: for each file a new file on the
 * position passed in the position variable (its id as text) is saved through the application
 * service. With istpeliminate "true" the original files are then eliminated.
 */
package kd.tsc.tsirm.opplugin.appfile;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.tsc.tsirm.business.application.service.IAppFileApplicationService;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileStatusHelper;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * @Description: 转职位操作插件
 */
public class AppFileTransferPosOp extends AbstractOperationServicePlugIn {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        long positionId = NumberUtils.toLong(getOption().getVariableValue("position", null));
        IAppFileApplicationService appFileService = IAppFileApplicationService.getInstance();
        for (DynamicObject appFile : e.getDataEntities()) {
            appFileService.transferPosition(appFile.getLong("id"), positionId, appFile.getLong("delivery.id"));
        }
        // 转职位后淘汰原流程档案
        if (Boolean.parseBoolean(getOption().getVariableValue("istpeliminate", null))) {
            AppFileStatusHelper.eliminateAppFile(e.getDataEntities());
        }
    }
}
