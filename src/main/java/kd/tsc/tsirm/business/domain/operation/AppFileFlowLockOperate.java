/*
 * Runs the two-step lock and unlock of application-file flows. The lockright and unlockright
 * operations come first. When either returns at least one successful id, a confirm box names the
 * affected candidates, and its callback carries the lock or unlock action id. After the lock and
 * unlock operations themselves, the view is only refreshed. The barlock and barunlock toolbar
 * items are claimed, but their click handler is empty, so all the work happens in the operation
 * events.
 */
package kd.tsc.tsirm.business.domain.operation;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileHelper;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileOpHelper;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileResManagerHelper;

import org.apache.commons.lang3.tuple.Pair;

/**
 * @ClassName: AppFileFlowLockOperate
 * @Description: 锁定流程/解锁流程
 */
public class AppFileFlowLockOperate implements AppFileOperate {

    private static final String BAR_LOCK = "barlock";

    private static final String BAR_UNLOCK = "barunlock";

    @Override
    public boolean supportItemClick(ItemClickEvent evt) {
        return BAR_LOCK.equals(evt.getItemKey()) || BAR_UNLOCK.equals(evt.getItemKey());
    }

    /**
     * A matched barlock or barunlock click is claimed but does nothing here.
     */
    @Override
    public void handleItemClick(AbstractFormPlugin plugin, ItemClickEvent evt) {
    }


    @Override
    public boolean supportAfter(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        return "lock".equals(afterDoOperationEventArgs.getOperateKey()) ||
                "unlock".equals(afterDoOperationEventArgs.getOperateKey()
                ) || "lockright".equals(afterDoOperationEventArgs.getOperateKey()) || "unlockright".equals(afterDoOperationEventArgs.getOperateKey());
    }

    @Override
    public void handleAfter(AbstractFormPlugin plugin, AfterDoOperationEventArgs args) {
        // The actual lock or unlock has finished, so only the displayed data is reloaded, through
        // the shared refresh.
        if ("lock".equals(args.getOperateKey()) || "unlock".equals(args.getOperateKey())) {
            refresh(plugin);
            return;
        }
        List<Pair<String, String>> numberNamePairList = null;
        // In a list the message must cover every selected row. The ids are parsed from each row's
        // primary key as text, and the files are queried with only the employee and stdrsm fields
        // to get each employee number and resume name.
        if (plugin instanceof AbstractListPlugin) {
            ListSelectedRowCollection selectedRows = ((IListView) plugin.getView()).getSelectedRows();
            List<Long> appFileIds = selectedRows.stream().map(row -> Long.valueOf(row.getPrimaryKeyValue().toString())).collect(Collectors.toList());
            DynamicObject[] selectedAppFiles = AppFileHelper.queryAppFiles(appFileIds, "employee,stdrsm");
            numberNamePairList = Arrays.stream(selectedAppFiles).
                    map(row -> Pair.of(row.getString("employee.number"), row.getString("stdrsm.name")))
                    .collect(Collectors.toList());
        } else {
            // On a single form, the one loaded record supplies the only number/name pair.
            DynamicObject dataEntity = plugin.getView().getModel().getDataEntity();
            numberNamePairList = Lists.newArrayList(Pair.of(dataEntity.getString("employee.number"), dataEntity.getString("stdrsm.name")));
        }
        // If the check succeeded for no record, no confirm box is shown.
        if (!args.getOperationResult().getSuccessPkIds().isEmpty()) {
            if ("lockright".equals(args.getOperateKey())) {
                ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("lock", plugin);
                // The candidate text is formatted into the localized template with Locale.ROOT, so
                // the result does not depend on the server's default locale.
                String name = AppFileOpHelper.getErrorMulTipHead(numberNamePairList, false);
                String confirmMessage = String.format(Locale.ROOT, AppFileResManagerHelper.getLockSureDesc(), name);
                plugin.getView().showConfirm(confirmMessage, MessageBoxOptions.OKCancel, confirmCallBackListener);
            } else if ("unlockright".equals(args.getOperateKey())) {
                ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("unlock", plugin);
                String name = AppFileOpHelper.getErrorMulTipHead(numberNamePairList, false);
                String confirmMessage = String.format(Locale.ROOT, AppFileResManagerHelper.getUnLockSureDesc(), name);
                plugin.getView().showConfirm(confirmMessage, MessageBoxOptions.OKCancel, confirmCallBackListener);
            }
        }
    }


}
