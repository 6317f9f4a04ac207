/*
 * Handles two transfer keys. After "transferpos" the list is simply refreshed, while after
 * "transferposright" a position picker opens if at least one key succeeded. When the picker closes
 * under action id "transferposright", the chosen rows and the current view go to
 * AppFileHelper.invokeTransferPosOp.
 */
package kd.tsc.tsirm.business.domain.operation;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileHelper;

public class TransferPositionOperate implements AppFileOperate {
    @Override
    public boolean supportAfter(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        return "transferpos".equals(afterDoOperationEventArgs.getOperateKey())
                || "transferposright".equals(afterDoOperationEventArgs.getOperateKey());
    }

    @Override
    public void handleAfter(AbstractFormPlugin plugin, AfterDoOperationEventArgs args) {
        // This refresh happens whether or not the operation succeeded.
        if ("transferpos".equals(args.getOperateKey())) {
            // 刷新
            refresh(plugin);
        } else if (!args.getOperationResult().getSuccessPkIds().isEmpty()) {
            showPositionF7Page(plugin.getView(), new CloseCallBack(plugin, "transferposright"));
        }
    }

    @Override
    public boolean supportCloseCallBack(ClosedCallBackEvent closeCallBack) {
        return "transferposright".equals(closeCallBack.getActionId());
    }

    @Override
    public void handleCloseCallBack(AbstractFormPlugin plugin, ClosedCallBackEvent closeCallBack) {
        // The return data is cast to ListSelectedRowCollection and passed on as is, including null
        // when nothing was returned.
        AppFileHelper.invokeTransferPosOp((ListSelectedRowCollection) closeCallBack.getReturnData(), plugin.getView());
    }

    /**
     * The callback comes in as an argument, so the caller decides the action id under which the
     * pick is returned.
     */
    public static void showPositionF7Page(final IFormView formView, final CloseCallBack closeCallBack) {
        final ListShowParameter positionF7PageParameter = ShowFormHelper.createShowListForm("tsirm_position", false, 0, true);

        positionF7PageParameter.setCloseCallBack(closeCallBack);
        positionF7PageParameter.setCustomParam("is_visible", "1");
        // Only positions whose positionstatus is "A" or "C" are listed in the picker.
        final QFilter positionQfilter = new QFilter("positionstatus", "in", new String[]{"A", "C"});
        positionF7PageParameter.getListFilterParameter().setFilter(positionQfilter);

        formView.showForm(positionF7PageParameter);
    }
}
