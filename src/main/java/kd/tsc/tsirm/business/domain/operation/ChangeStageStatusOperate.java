/*
 * Drives a two-step change of recruitment stage and status for application files. Once the
 * "changestageright" operation succeeds for at least one record, the code checks that all selected
 * files share one recruitment process and opens the tsirm_changestagestatus modal with their ids.
 * Closing that modal with data invokes the "changestagestatus" operation, carrying the chosen
 * stage, status and reason as option variables. When that operation's after-event comes back
 * through handleAfter, the view is refreshed. The action id "changestageright" ties the modal's
 * close callback to supportCloseCallBack.
 */
package kd.tsc.tsirm.business.domain.operation;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileListHelper;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileOpHelper;

/**
 * @Description: 转移环节状态操作
 */
public class ChangeStageStatusOperate implements AppFileOperate {

    @Override
    public boolean supportAfter(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        return "changestagestatus".equals(afterDoOperationEventArgs.getOperateKey())
                || "changestageright".equals(afterDoOperationEventArgs.getOperateKey());
    }

    @Override
    public void handleAfter(AbstractFormPlugin plugin, AfterDoOperationEventArgs args) {
        // When no record succeeded, the operation result is shown and neither branch runs. A
        // failed changestagestatus therefore does not refresh, and a failed changestageright opens
        // no form.
        if (args.getOperationResult().getSuccessPkIds().isEmpty()) {
            AppFileOpHelper.showOperationResult(plugin, args);
            return;
        }

        if ("changestagestatus".equals(args.getOperateKey())) {
            refresh(plugin);
        } else {
            // The ids are taken from the operation arguments; an empty list means there is nothing
            // to move, so the modal is not opened.
            List<Long> pkIds = AppFileListHelper.getAfterDoOpPkIds(args);
            if (pkIds.isEmpty()) {
                return;
            }
            if (verifySameRecruitmentProcess(pkIds, plugin.getView())) {
                showFormChangeStageStatus(pkIds, plugin);
            }
        }

    }


    @Override
    public boolean supportCloseCallBack(ClosedCallBackEvent closeCallBack) {
        return "changestageright".equals(closeCallBack.getActionId());
    }

    @Override
    public void handleCloseCallBack(AbstractFormPlugin plugin, ClosedCallBackEvent closeCallBack) {
        // Null return data means the modal was closed without confirming, and no operation is
        // invoked.
        DynamicObject returnData = (DynamicObject) closeCallBack.getReturnData();
        if (returnData != null) {
            doChangeStageAndStatusOp(returnData, plugin.getView());
        }
    }




    /**
     * 校验选中的候选人是否处于相同的招聘流程
     */
    private boolean verifySameRecruitmentProcess(List<Long> appFileIdList, IFormView view) {
        // When the files belong to different processes, an error notification is shown and false
        // keeps the caller from opening the modal.
        if (!AppFileListHelper.verifySameRecruitmentProcess(appFileIdList)) {
            String msg = ResManager.loadKDString("只能对相同流程下的候选人进行转移环节状态。",
                    "ChangeStageStatusOperate_0",
                    "tsc-tsirm-business");
            view.showErrorNotification(msg);
            return false;
        }
        return true;
    }

    /**
     * 显示招聘环节和招聘状态表单
     */
    public void showFormChangeStageStatus(List<Long> appFileIdList, AbstractFormPlugin plugin) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setFormId("tsirm_changestagestatus");
        formShowParameter.setCloseCallBack(new CloseCallBack(plugin, "changestageright"));
        formShowParameter.setCustomParam("appFileIdList", appFileIdList);

        plugin.getView().showForm(formShowParameter);
    }

    /**
     * 执行转移环节和状态的操作
     */
    public static void doChangeStageAndStatusOp(DynamicObject returnData, IFormView view) {
        // Each returned field is read as a string and stored in an option variable of the same
        // name. The operation is then invoked on this view under key changestagestatus, the key
        // that handleAfter answers by refreshing.
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("recruitmentstage", returnData.getString("recruitmentstage"));
        operateOption.setVariableValue("recruitmentstatus", returnData.getString("recruitmentstatus"));
        operateOption.setVariableValue("reason", returnData.getString("reason"));

        view.invokeOperation("changestagestatus", operateOption);
    }

}
