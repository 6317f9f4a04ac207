/*
 * Server side of the "archive" operation on application files. With onlyvalidate "true" (the first
 * pass, before the user confirms) it only validates; otherwise the files are marked invalid with
 * their traces and saved.
 */
package kd.tsc.tsirm.opplugin.appfile;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileHelper;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileStatusHelper;

/**
 * @Description: 归档操作插件
 */
public class AppFileArchiveOp extends AbstractOperationServicePlugIn {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // 仅校验时不归档
        if (HRStringUtils.equals(getOption().getVariableValue("onlyvalidate", "false"), "true")) {
            return;
        }
        AppFileStatusHelper.archive(e.getDataEntities());
        AppFileHelper.update(e.getDataEntities());
    }
}
