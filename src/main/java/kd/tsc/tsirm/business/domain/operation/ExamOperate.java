/*
 * Registers an exam mark for a single application file. Before "regmark", a list plugin cancels
 * the operation when too many rows are selected. After it succeeds, the first id opens the
 * tsirm_exam modal in add-new status, and closing that modal with "refresh" refreshes the caller.
 * The action id "tsirm_examwritten" links showExamWrittenNewPage's callback to
 * supportCloseCallBack.
 */
package kd.tsc.tsirm.business.domain.operation;

import java.util.List;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileListHelper;

/**
 * @Description: 登记考试操作
 */
public class ExamOperate implements AppFileOperate {

    @Override
    public boolean supportBefore(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        // The event source is cast to FormOperate without a check, so a source of any other type
        // throws ClassCastException.
        FormOperate operate = (FormOperate) beforeDoOperationEventArgs.getSource();
        return "regmark".equals(operate.getOperateKey());
    }

    @Override
    public void handleBefore(AbstractFormPlugin plugin, BeforeDoOperationEventArgs args) {
        // Only list plugins are checked; on a form plugin the operation always proceeds.
        if (plugin instanceof AbstractListPlugin) {
            if (AppFileListHelper.overSelectOneData(plugin)) {
                args.setCancel(true);
            }
        }
    }


    @Override
    public boolean supportAfter(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        return "regmark".equals(afterDoOperationEventArgs.getOperateKey());
    }

    @Override
    public void handleAfter(AbstractFormPlugin plugin, AfterDoOperationEventArgs args) {
        if ("regmark".equals(args.getOperateKey())) {
            List<Long> pkIds = AppFileListHelper.getAfterDoOpPkIds(args);
            if (plugin instanceof AbstractListPlugin) {
                // On a list, the argument ids are narrowed to the selected rows by
                // AppFileListHelper.getSelectedPkList, and the form opened below uses the first of
                // them.
                pkIds = AppFileListHelper.getSelectedPkList((AbstractListPlugin) plugin, pkIds);
            }
            if (!args.getOperationResult().getSuccessPkIds().isEmpty()) {
                showExamWrittenNewPage(pkIds.get(0), plugin.getView(), new CloseCallBack(plugin, "tsirm_examwritten"));
            }
        }
    }

    @Override
    public boolean supportCloseCallBack(ClosedCallBackEvent closeCallBack) {
        return "tsirm_examwritten".equals(closeCallBack.getActionId());
    }

    @Override
    public void handleCloseCallBack(AbstractFormPlugin plugin, ClosedCallBackEvent closeCallBack) {
        if ("refresh".equals(closeCallBack.getReturnData())) {
            refresh(plugin);
        }
    }

    public static void showExamWrittenNewPage(Long appFileId, IFormView view, CloseCallBack closeCallBack) {
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        baseShowParameter.setFormId("tsirm_exam");
        baseShowParameter.setCustomParam("appFileId", appFileId);
        // The chanrgrange value is copied from this view's page cache into the exam form's
        // parameters, so whatever the caller stored there is passed on.
        baseShowParameter.setCustomParam("chanrgrange", view.getPageCache().get("chanrgrange"));

        baseShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        baseShowParameter.setStatus(OperationStatus.ADDNEW);
        baseShowParameter.setCloseCallBack(closeCallBack);
        view.showForm(baseShowParameter);
    }
}
