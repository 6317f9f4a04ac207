/*
 * Opens the tsirm_examination modal in add-new status for the current application file after the
 * "examination" operation has succeeded for it. The record id is read from the form's data entity,
 * so the code acts on the single open record and not on a list selection. The close callback is
 * registered under action id tsirm_examination, which is the id supportCloseCallBack accepts.
 */
package kd.tsc.tsirm.business.domain.operation;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * @Description: 考察操作
 */
public class ExaminationOperate implements AppFileOperate {

    @Override
    public boolean supportAfter(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        return "examination".equals(afterDoOperationEventArgs.getOperateKey());
    }

    @Override
    public void handleAfter(AbstractFormPlugin plugin, AfterDoOperationEventArgs args) {
        // handleAfter does not test the operate key; when no record succeeded it opens no form.
        if (args.getOperationResult().getSuccessPkIds().isEmpty()) {
            return;
        }
        DynamicObject dataEntity = plugin.getView().getModel().getDataEntity();
        Long appFileId = dataEntity.getLong("id");
        showExamPage(appFileId, plugin);
    }

    @Override
    public boolean supportCloseCallBack(ClosedCallBackEvent closeCallBack) {
        return "tsirm_examination".equals(closeCallBack.getActionId());
    }

    @Override
    public void handleCloseCallBack(AbstractFormPlugin plugin, ClosedCallBackEvent closeCallBack) {

    }


    public static void showExamPage(Long appFileId, AbstractFormPlugin plugin) {
        IFormView view = plugin.getView();
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        baseShowParameter.setFormId("tsirm_examination");
        baseShowParameter.setCustomParam("appFileId", appFileId);
        baseShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        baseShowParameter.setStatus(OperationStatus.ADDNEW);
        baseShowParameter.setCloseCallBack(new CloseCallBack(plugin, "tsirm_examination"));
        view.showForm(baseShowParameter);
    }
}
