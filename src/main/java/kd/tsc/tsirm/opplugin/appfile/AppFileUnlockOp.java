/*
 * Server side of the "unlock" operation on application files: releases the active flow locks of the
 * files through the flow lock application service, stamped as a manual unlock.
 */
package kd.tsc.tsirm.opplugin.appfile;

import java.util.Arrays;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.tsc.tsirm.business.application.service.IAppFileFlowLockApplicationService;

/**
 * @Description: 解锁流程操作插件
 */
public class AppFileUnlockOp extends AbstractOperationServicePlugIn {

    /**
     * 解锁类型：列表上手工解锁
     */
    private static final String UNLOCK_TYPE_MANUAL = "manual";

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        IAppFileFlowLockApplicationService.getInstance().unlock(Arrays.asList(e.getDataEntities()), UNLOCK_TYPE_MANUAL);
    }
}
