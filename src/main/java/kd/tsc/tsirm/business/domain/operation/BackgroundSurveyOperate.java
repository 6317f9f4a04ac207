/*
 * Opens a background-survey entry form after the "savebackgroundsurvey" operation succeeds on an
 * application file form, and refreshes the caller when that form closes with "refresh".
 * handleAfter reads the current record's id and hands it to showNewPage. showNewPage registers its
 * close callback under action id "tsirm_bakgroundsurvey", and supportCloseCallBack matches that
 * same id, so the two strings must stay identical.
 */
package kd.tsc.tsirm.business.domain.operation;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * @Description: 背调操作
 */
public class BackgroundSurveyOperate implements AppFileOperate {

    @Override
    public boolean supportAfter(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        return "savebackgroundsurvey".equals(afterDoOperationEventArgs.getOperateKey());
    }


    @Override
    public void handleAfter(AbstractFormPlugin plugin, AfterDoOperationEventArgs args) {
        // The key is tested again even though supportAfter already checks it, so calling
        // handleAfter for any other operation does nothing; nor does an operation that succeeded
        // for no record.
        if ("savebackgroundsurvey".equals(args.getOperateKey()) && !args.getOperationResult().getSuccessPkIds().isEmpty()) {
            DynamicObject dataEntity = plugin.getView().getModel().getDataEntity();
            Long appFileId = dataEntity.getLong("id");
            showNewPage(appFileId, plugin.getView(), new CloseCallBack(plugin, "tsirm_bakgroundsurvey"));
        }
    }

    @Override
    public boolean supportCloseCallBack(ClosedCallBackEvent closeCallBack) {
        return "tsirm_bakgroundsurvey".equals(closeCallBack.getActionId());
    }

    @Override
    public void handleCloseCallBack(AbstractFormPlugin plugin, ClosedCallBackEvent closeCallBack) {

        // Any other return value leaves the view as it is, including null when the form is closed
        // without data.
        if ("refresh".equals(closeCallBack.getReturnData())) {
            refresh(plugin);
        }

    }


    public static void showNewPage(Long appFileId, IFormView view, CloseCallBack closeCallBack) {
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        baseShowParameter.setFormId("tsirm_bakgroundsurvey");
        baseShowParameter.setCustomParam("appFileId", appFileId);

        // The form opens as a fixed-size 700 by 320 pixel modal in add-new status, so each call
        // starts a new survey record instead of editing an existing one.
        baseShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        StyleCss inlineStyle = new StyleCss();
        inlineStyle.setHeight("320px");
        inlineStyle.setWidth("700px");
        baseShowParameter.getOpenStyle().setInlineStyleCss(inlineStyle);
        baseShowParameter.setStatus(OperationStatus.ADDNEW);
        baseShowParameter.setCloseCallBack(closeCallBack);
        view.showForm(baseShowParameter);
    }


}
