/*
 * After a "recover" operation, replaces the built-in result message with a success notification
 * when it succeeded, then refreshes through the interface's refresh whether or not it succeeded.
 */
package kd.tsc.tsirm.business.domain.operation;

import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

public class RecoverOperate implements AppFileOperate {
    @Override
    public boolean supportAfter(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        return "recover".equals(afterDoOperationEventArgs.getOperateKey());
    }

    @Override
    public void handleAfter(AbstractFormPlugin plugin, AfterDoOperationEventArgs args) {
        if (args.getOperationResult().isSuccess()) {
            // The built-in message is switched off so the same text does not appear twice
            // alongside the notification.
            args.getOperationResult().setShowMessage(false);
            plugin.getView().showSuccessNotification(args.getOperationResult().getMessage());
        }
        refresh(plugin);
    }
}
