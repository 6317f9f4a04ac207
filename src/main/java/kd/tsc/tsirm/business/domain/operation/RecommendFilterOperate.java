/*
 * Handles the "filter" operation on application-file lists. Before it runs, the list selection is
 * checked against a cap of 100, and the operation is cancelled when the check says so. After a
 * successful run, the operation's primary keys open the batch recommend form in a new main tab.
 * Close callbacks either turn a returned key/message map into notifications and refresh, or reopen
 * the batch form with a returned id list. The page cache value "chanrgrange" is handed unchanged
 * to every batch form opened.
 */
package kd.tsc.tsirm.business.domain.operation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.serialization.SerializationUtils;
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
import kd.tsc.tsirm.business.domain.appfile.service.AppFileOpHelper;
import kd.tsc.tsrbd.common.constants.TSCBaseConstants;

public class RecommendFilterOperate implements AppFileOperate {
    /**
     * Selection cap passed to AppFileListHelper.handleOutMaxSelectNum, whose boolean result
     * becomes the cancel flag.
     */
    private static final int FILTER_MAX_SELECT_NUM = 100;

    @Override
    public boolean supportBefore(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        // The event source is cast to FormOperate to read its key, so a source of any other type
        // throws ClassCastException here.
        FormOperate operate = (FormOperate) beforeDoOperationEventArgs.getSource();
        return "filter".equals(operate.getOperateKey());
    }

    @Override
    public void handleBefore(AbstractFormPlugin plugin, BeforeDoOperationEventArgs args) {
        //校验筛选数量
        if (plugin instanceof AbstractListPlugin) {
            // Only list plugins are checked; on a plain form plugin this handler never cancels the
            // operation.
            args.setCancel(AppFileListHelper.handleOutMaxSelectNum((AbstractListPlugin) plugin, FILTER_MAX_SELECT_NUM));
        }
    }

    @Override
    public boolean supportAfter(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        return "filter".equals(afterDoOperationEventArgs.getOperateKey());
    }

    @Override
    public void handleAfter(AbstractFormPlugin plugin, AfterDoOperationEventArgs args) {
        // On failure, showing the result is left to AppFileOpHelper and no form is opened.
        if (!args.getOperationResult().isSuccess()) {
            AppFileOpHelper.showOperationResult(plugin, args);
            return;
        }

        //进入批量筛选简历界面
        List<Long> pkIds = AppFileListHelper.getAfterDoOpPkIds(args);
        showFormRecommendFilter(pkIds, plugin);
    }

    @Override
    public boolean supportCloseCallBack(ClosedCallBackEvent closeCallBack) {
        return "tsirm_filterrecommend".equals(closeCallBack.getActionId())
                || "filteroperateresult".equals(closeCallBack.getActionId());
    }

    @Override
    public void handleCloseCallBack(AbstractFormPlugin plugin, ClosedCallBackEvent closeCallBack) {
        if ("tsirm_filterrecommend".equals(closeCallBack.getActionId())) {
            // Expected to be a map of severity key to message text; a null map shows nothing, but
            // the list is refreshed either way.
            Map<String, String> returnDataMap = (HashMap<String, String>) closeCallBack.getReturnData();
            if (returnDataMap != null) {
                showRecommendFilterResult(returnDataMap, plugin.getView());
            }
            refresh(plugin);
            return;
        }

        // The other supported action id, "filteroperateresult", returns an id list whose elements
        // are converted through toString, e.g. Integer 7 and String "7" both become 7L; a
        // non-numeric element throws NumberFormatException.
        List<Object> returnData = (List<Object>) closeCallBack.getReturnData();
        if (returnData != null) {
            List<Long> pkIds = returnData.stream().map(Object::toString).map(Long::valueOf).collect(Collectors.toList());
            showFormRecommendFilter(pkIds, plugin);
        }
    }

    private void showFormRecommendFilter(List<Long> appFileIds, AbstractFormPlugin plugin) {
        BillShowParameter formShowParameter = new BillShowParameter();
        formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        formShowParameter.setFormId("tsirm_recommendbatch");
        // Ids travel as a JSON string, e.g. [1,2], so the opened form has to parse them back into
        // numbers.
        formShowParameter.setCustomParam("appfileids", SerializationUtils.toJsonString(appFileIds));
        formShowParameter.setCustomParam("chanrgrange", plugin.getPageCache().get("chanrgrange"));
        formShowParameter.setCloseCallBack(new CloseCallBack(plugin, "tsirm_filterrecommend"));
        plugin.getView().showForm(formShowParameter);
    }


    /**
     * Each map entry yields one notification chosen by its key: "success" gives a timed success
     * notice, "fail" an error notice, any other key a tip. For example, {success: "3 done", fail:
     * "1 failed"} shows two notices in the map's iteration order.
     */
    public static void showRecommendFilterResult(Map<String, String> returnDataMap, IFormView view) {
        for (Map.Entry<String, String> entry : returnDataMap.entrySet()) {
            switch (entry.getKey()) {
                case "success":
                    view.showSuccessNotification(entry.getValue(), TSCBaseConstants.SUCCESS_NOTIFICATION_DEFAULT_TIME);
                    break;
                case "fail":
                    view.showErrorNotification(entry.getValue());
                    break;
                default:
                    view.showTipNotification(entry.getValue());
            }
        }
    }

}
