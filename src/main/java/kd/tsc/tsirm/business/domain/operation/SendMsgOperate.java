/*
 * Handles "sendmsg" on application files. Selecting more than one list row cancels it beforehand.
 * After success, the operation's ids, narrowed by the list's current selection, open the message
 * form through AppFileOpHelper. When the message push form or the result form closes, a returned
 * list of at most one id reopens the message form, and the view then runs its "refresh" operation.
 */
package kd.tsc.tsirm.business.domain.operation;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileListHelper;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileOpHelper;

public class SendMsgOperate implements AppFileOperate {
    /**
     * Limit used by the close callback; handleBefore relies on overSelectOneData for the same
     * one-row rule.
     */
    private static final int SENDMSG_MAX_SELECT_NUM = 1;

    @Override
    public boolean supportBefore(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        FormOperate operate = (FormOperate) beforeDoOperationEventArgs.getSource();
        return "sendmsg".equals(operate.getOperateKey());
    }

    @Override
    public void handleBefore(AbstractFormPlugin plugin, BeforeDoOperationEventArgs args) {
        if (plugin instanceof AbstractListPlugin && AppFileListHelper.overSelectOneData(plugin)) {
            args.setCancel(true);
        }
    }

    @Override
    public boolean supportAfter(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        return "sendmsg".equals(afterDoOperationEventArgs.getOperateKey());
    }

    @Override
    public void handleAfter(AbstractFormPlugin plugin, AfterDoOperationEventArgs args) {
        if (!args.getOperationResult().isSuccess()) {
            AppFileOpHelper.showOperationResult(plugin, args);
            return;
        }

        List<Long> pkIds = AppFileListHelper.getAfterDoOpPkIds(args);
        if (plugin instanceof AbstractListPlugin) {
            // On list plugins, the operation's keys and the list are passed to getSelectedPkList,
            // and its result replaces the keys.
            pkIds = AppFileListHelper.getSelectedPkList((AbstractListPlugin) plugin, pkIds);
        }
        AppFileOpHelper.showFormSendMsg(pkIds, plugin);
    }

    @Override
    public boolean supportCloseCallBack(ClosedCallBackEvent closeCallBack) {
        return "tsirm_messagepush".equals(closeCallBack.getActionId())
                || "sendmsgoperateresult".equals(closeCallBack.getActionId());
    }

    @Override
    public void handleCloseCallBack(AbstractFormPlugin plugin, ClosedCallBackEvent closeCallBack) {
        List<Object> returnData = (List<Object>) closeCallBack.getReturnData();
        if (returnData != null) {
            List<Long> pkIds = returnData.stream().map(Object::toString).map(Long::valueOf).collect(Collectors.toList());
            // With two or more ids the method returns before the refresh below, so neither the
            // form nor the refresh happens; an empty list still reaches showFormSendMsg.
            if (pkIds.size() > SENDMSG_MAX_SELECT_NUM) {
                return;
            }
            AppFileOpHelper.showFormSendMsg(pkIds, plugin);
        }
        // Also reached when the return data is null, so closing the form without data still
        // refreshes.
        plugin.getView().invokeOperation("refresh");
    }
}
