/*
 * Server side of the "save" operation on application files: a file that is not stored yet is
 * filled in by IAppFileApplicationService.assembleAppFile (employee, file status, stage, status,
 * number, creator) from the resume, position and advert it was given.
 */
package kd.tsc.tsirm.opplugin.appfile;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.tsc.tsirm.business.application.service.IAppFileApplicationService;

/**
 * @Description: 流程档案保存操作插件
 */
public class AppFileSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        IAppFileApplicationService appFileService = IAppFileApplicationService.getInstance();
        for (DynamicObject appFile : e.getDataEntities()) {
            // 新建的流程档案
            if (appFile.getLong("id") == 0) {
                appFileService.assembleAppFile(appFile);
            }
        }
    }
}
