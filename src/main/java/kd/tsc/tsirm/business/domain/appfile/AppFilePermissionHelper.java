/*
 * Guards list operations on candidate files when the page is restricted to positions the user
 * manages. Close and confirm dialog callbacks go through handleCloseCallBckPermission or
 * handleConfirmCallBckPermission, and the ListSelectedRowCollection overloads turn selected rows
 * into Long ids before delegating to the List overloads. Those check only when page cache
 * "chanrgrange" is "1" and the action or callback id is one of LIST_CALLBACK_KEYS. They then query
 * tsirm_appfile_viewc for the ids whose position manager is the current user. If any id is
 * missing, an error notification naming the cached operation is shown and false is returned; every
 * other path returns true.
 */
package kd.tsc.tsirm.business.domain.appfile;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.common.constants.AppFileListConstants;
import kd.tsc.tsrbd.common.util.TSCRequestContext;

/**
 * 人选档案权限帮助类
 */
public class AppFilePermissionHelper {

    private static final Log LOG = LogFactory.getLog(AppFilePermissionHelper.class);

    /**
     * 人选档案助手
     */

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tsirm_appfile_viewc");

    /**
     * 关闭回调需要权限校验的操作
     */
    private static final String[] LIST_CALLBACK_KEYS = new String[] { "transferposright",
        "changestageright", "eliminate", "recover", "lock", "archive", "unlock" };

    /**
     * Keys are matched exactly, and a null key is never in the list, so it returns false.
     */
    public static boolean isCallBackMyHandOp(String operateKey) {
        List<String> opKeyList = Arrays.asList(LIST_CALLBACK_KEYS);
        return opKeyList.contains(operateKey);
    }

    public static boolean inMyHandPermission(List<Long> idList) {
        // A null or empty list counts as permitted, and no query is run.
        if (idList == null || idList.size() == 0) {
            return true;
        }
        return queryAppFileInMyHand(idList);
    }

    private static boolean queryAppFileInMyHand(List<Long> idList) {
        long userId = TSCRequestContext.getUserId();

        // Rows must both belong to a position managed by the current user and be among the
        // requested ids.
        QFilter filter = new QFilter("position.manageinfo.manager", "=", userId);
        filter.and(new QFilter("id", "in", idList));

        DynamicObject[] appFiles = HELPER.query("id", new QFilter[] {filter});

        // Permission holds only when every requested id comes back. For example, three ids of
        // which only two sit under the user's positions return two rows against three, giving
        // false.
        return appFiles != null && appFiles.length == idList.size();

    }

    public static boolean handleCloseCallBckPermission(AbstractFormPlugin plugin, ClosedCallBackEvent closeCallBack,
        ListSelectedRowCollection selectedRows) {
        if (selectedRows != null && selectedRows.size() > 0) {
            // The primary key goes through toString before parsing, so any numeric key type works,
            // while a non-numeric key would throw NumberFormatException.
            List<Long> idList =
                selectedRows.stream().map(row -> Long.valueOf(row.getPrimaryKeyValue().toString()))
                    .collect(Collectors.toList());
            return handleCloseCallBckPermission(plugin, closeCallBack, idList);
        }

        // With no selected rows there is nothing to check, so the operation may go on.
        return true;

    }

    public static boolean handleCloseCallBckPermission(AbstractFormPlugin plugin, ClosedCallBackEvent closeCallBack,
        List<Long> idList) {
        // 仅看自己参与职位的流程,需权限处理
        if (HRStringUtils.equals("1", plugin.getPageCache().get("chanrgrange"))
            && isCallBackMyHandOp(closeCallBack.getActionId())) {
            Object returnData = closeCallBack.getReturnData();

            // Without return data the dialog produced no result to act on, so the check is skipped
            // and true is returned.
            if (returnData != null) {
                if (idList != null && idList.size() > 0) {
                    if (!inMyHandPermission(idList)) {
                        // The operation name stored in the page cache under KEY_OPERATE_NAME fills
                        // the %s in the localized message.
                        String msg = String.format(
                            ResManager.loadKDString("交付人权限发生变化，无法执行%s。", "AppFilePermissionHelper_0",
                                "tsc-tsirm-business"),
                            plugin.getPageCache().get(AppFileListConstants.KEY_OPERATE_NAME));
                        plugin.getView().showErrorNotification(msg);
                        // Returning false tells the calling plugin to stop the operation after the
                        // notification.
                        return false;
                    }
                }

            }
        }
        return true;

    }

    public static boolean handleConfirmCallBckPermission(AbstractFormPlugin plugin,
        MessageBoxClosedEvent messageBoxClosedEvent, ListSelectedRowCollection selectedRows) {
        if (selectedRows != null && selectedRows.size() > 0) {
            List<Long> idList =
                selectedRows.stream().map(row -> Long.valueOf(row.getPrimaryKeyValue().toString()))
                    .collect(Collectors.toList());
            return handleConfirmCallBckPermission(plugin, messageBoxClosedEvent, idList);
        }

        return true;

    }

    public static boolean handleConfirmCallBckPermission(AbstractFormPlugin plugin,
        MessageBoxClosedEvent messageBoxClosedEvent, List<Long> idList) {
        // 仅看自己参与职位的流程,需权限处理
        if (HRStringUtils.equals("1", plugin.getPageCache().get("chanrgrange"))) {
            if (isCallBackMyHandOp(messageBoxClosedEvent.getCallBackId())) {
                // Only a Yes answer is checked; any other answer falls through to true.
                if (MessageBoxResult.Yes == messageBoxClosedEvent.getResult()) {

                    if (idList != null && idList.size() > 0) {
                        if (!inMyHandPermission(idList)) {
                            String msg = String.format(
                                ResManager.loadKDString("交付人权限发生变化，无法执行%s。", "AppFilePermissionHelper_0",
                                    "tsc-tsirm-business"),
                                plugin.getPageCache().get(AppFileListConstants.KEY_OPERATE_NAME));
                            plugin.getView().showErrorNotification(msg);
                            return false;
                        }
                    }

                }

            }
        }
        return true;

    }

}
