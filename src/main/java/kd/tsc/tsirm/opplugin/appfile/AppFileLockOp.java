/*
 * Server side of the "lock" operation on application files: locks the flows of the files' employees,
 * now, by the current user, through the flow lock application service.
 */
package kd.tsc.tsirm.opplugin.appfile;

import java.time.LocalDateTime;
import java.util.Arrays;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.tsc.tsirm.business.application.service.IAppFileFlowLockApplicationService;
import kd.tsc.tsrbd.common.util.TSCRequestContext;

/**
 * @Description: 锁定流程操作插件
 */
public class AppFileLockOp extends AbstractOperationServicePlugIn {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        IAppFileFlowLockApplicationService.getInstance().lock(Arrays.asList(e.getDataEntities()),
                HRDateTimeUtils.localDateTime2Date(LocalDateTime.now()), TSCRequestContext.getUserId());
    }
}
