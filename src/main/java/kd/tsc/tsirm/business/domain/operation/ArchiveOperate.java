/*
 * Turns the archive operation into a validate-then-confirm pair. Before it runs, the operation
 * gets onlyvalidate set to true unless that variable is already present. Afterwards, if the flag
 * is true and the result succeeded, the default success message is hidden and a confirm box opens
 * whose callback carries the archive action id; after the confirmed archive the view is refreshed.
 */
package kd.tsc.tsirm.business.domain.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @ClassName: ArchiveOperate
 * @Description: 归档操作
 */
public class ArchiveOperate implements AppFileOperate {


    @Override
    public boolean supportBefore(BeforeDoOperationEventArgs args) {
        // The event source is cast to FormOperate, because the operate key and option are read
        // from there.
        FormOperate operate = (FormOperate) args.getSource();
        return HRStringUtils.equals(operate.getOperateKey(), "archive");
    }

    @Override
    public boolean supportAfter(AfterDoOperationEventArgs args) {
        return HRStringUtils.equals(args.getOperateKey(), "archive");
    }

    @Override
    public void handleBefore(AbstractFormPlugin plugin, BeforeDoOperationEventArgs args) {
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        OperateOption option = operate.getOption();
        if (HRStringUtils.equals(operateKey, "archive")) {
            // An existing onlyvalidate value is left as it is, so a caller that presets it to
            // anything other than true skips the confirm step in handleAfter.
            if (!option.containsVariable("onlyvalidate")) {
                option.setVariableValue("onlyvalidate", "true");
            }
        }
    }

    @Override
    public void handleAfter(AbstractFormPlugin plugin, AfterDoOperationEventArgs args) {
        if (args.getOperationResult() == null) {
            return;
        }
        FormOperate operate = (FormOperate) args.getSource();
        OperateOption option = operate.getOption();
        // A missing variable counts as false: without the flag the archive itself has run, and
        // the list is refreshed.
        if (HRStringUtils.equals(option.getVariableValue("onlyvalidate", "false"), "true")) {
            OperationResult operationResult = args.getOperationResult();
            if (operationResult.isSuccess()) {
                // Hides the operation's own success message, so the confirm box is the only
                // feedback.
                operationResult.setShowMessage(false);
                String confirmMessage=  ResManager.loadKDString("变动后，候选人将无法继续推进流程，请确认。", "ArchiveOperate_0", "tsc-tsirm-business");
                ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("archive", plugin);
                plugin.getView().showConfirm(confirmMessage, MessageBoxOptions.OKCancel, confirmCallBackListener);
            }
        } else {
            refresh(plugin);
        }
    }

}
