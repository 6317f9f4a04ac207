/*
 * Server side of the "changestagestatus" operation on application files: moves the files to the
 * stage, status and reason passed as the recruitmentstage, recruitmentstatus and reason variables
 * (ids as text; an empty one counts as 0), with traces, through ChangeStageStatusHelper.
 */
package kd.tsc.tsirm.opplugin.appfile;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.tsc.tsirm.business.domain.appfile.service.ChangeStageStatusHelper;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * @Description: 转移环节状态操作插件
 */
public class AppFileChangeStageStatusOp extends AbstractOperationServicePlugIn {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        OperateOption option = getOption();
        ChangeStageStatusHelper.saveStageTraceUpdateAppFile(
                NumberUtils.toLong(option.getVariableValue("recruitmentstage", null)),
                NumberUtils.toLong(option.getVariableValue("recruitmentstatus", null)),
                NumberUtils.toLong(option.getVariableValue("reason", null)),
                e.getDataEntities());
    }
}
