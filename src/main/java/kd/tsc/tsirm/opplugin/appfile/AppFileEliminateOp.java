/*
 * Server side of the "eliminate" operation on application files: the files are marked eliminated
 * and their traces written through AppFileStatusHelper.
 */
package kd.tsc.tsirm.opplugin.appfile;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileStatusHelper;

/**
 * @Description: 淘汰操作插件
 */
public class AppFileEliminateOp extends AbstractOperationServicePlugIn {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        AppFileStatusHelper.eliminateAppFile(e.getDataEntities());
    }
}
