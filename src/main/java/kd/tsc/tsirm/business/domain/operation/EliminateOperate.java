/*
 * Handles elimination in two steps. After "eliminateright" succeeds for at least one record, the
 * tsirm_appfile_elimination modal opens. When it closes with a DynamicObject, the elimination
 * itself runs through AppFileHelper.invokeEliminateOp, and after the "eliminate" operation the
 * view is refreshed. The string "eliminate" serves both as the close action id and as an operate
 * key.
 */
package kd.tsc.tsirm.business.domain.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileHelper;

/**
 * @Description: 淘汰操作
 */
public class EliminateOperate  implements AppFileOperate {

    @Override
    public boolean supportAfter(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        return "eliminate".equals(afterDoOperationEventArgs.getOperateKey())
                || "eliminateright".equals(afterDoOperationEventArgs.getOperateKey());
    }

    @Override
    public void handleAfter(AbstractFormPlugin plugin, AfterDoOperationEventArgs args) {
        if ("eliminate".equals(args.getOperateKey())) {
            refresh(plugin);
        } else if (!args.getOperationResult().getSuccessPkIds().isEmpty()) {
            showEliminatePage(plugin.getView(), new CloseCallBack(plugin, "eliminate"));
        }
    }

    @Override
    public boolean supportCloseCallBack(ClosedCallBackEvent closeCallBack) {
        return "eliminate".equals(closeCallBack.getActionId());
    }

    @Override
    public void handleCloseCallBack(AbstractFormPlugin plugin, ClosedCallBackEvent closeCallBack) {
        // The instanceof test also rejects null, so closing the modal without returning data skips
        // the elimination.
        if (closeCallBack.getReturnData() instanceof DynamicObject) {
            DynamicObject eliminateModel = (DynamicObject) closeCallBack.getReturnData();
            AppFileHelper.invokeEliminateOp(eliminateModel, plugin.getView());
        }

    }


    public static void showEliminatePage(IFormView view, CloseCallBack closeCallBack) {
        FormShowParameter eliminateParam = new FormShowParameter();
        eliminateParam.setFormId("tsirm_appfile_elimination");
        eliminateParam.getOpenStyle().setShowType(ShowType.Modal);
        eliminateParam.setCloseCallBack(closeCallBack);
        view.showForm(eliminateParam);
    }
}
