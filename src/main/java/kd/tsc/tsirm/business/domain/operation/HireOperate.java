/*
 * Guards and follows the "hireapproval" operation on application files. Before the operation runs,
 * a list view must have exactly one selected row. Afterwards, HireApprovalService checks the ids
 * against the event name mapped in VALIDATE_KEY_MAP, and any errors are merged into the operation
 * result. If none remain, the hire approval bill opens in a new main tab, after a view-permission
 * check. Close callbacks arrive in two forms: with an "operateresult" suffix, carrying ids to
 * continue with, or with the bare operate key, carrying a serialized OperationResult to display.
 */
package kd.tsc.tsirm.business.domain.operation;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileListHelper;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileOpHelper;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileResManagerHelper;
import kd.tsc.tsirm.business.domain.hire.service.HireApprovalService;

/**
 * @Description: 录用操作
 */
public class HireOperate implements AppFileOperate {

    /**
     * Maps an operate key to the event name passed to filterAppFileByEvent, for example
     * "hireapproval" to "hireApproval". Its keys also decide which operations and close callbacks
     * this class accepts. The map is wrapped as unmodifiable, so every instance shares one fixed
     * copy.
     */
    private static final Map<String, String> VALIDATE_KEY_MAP;

    private static Map<String, String> createValidateKeyMap() {
        Map<String, String> map = new HashMap<>(4);
        map.put("hireapproval", "hireApproval");
        return map;
    }

    static {
        VALIDATE_KEY_MAP = Collections.unmodifiableMap(createValidateKeyMap());
    }

    @Override
    public boolean supportBefore(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        FormOperate operate = (FormOperate) beforeDoOperationEventArgs.getSource();
        return "hireapproval".equals(operate.getOperateKey());
    }

    @Override
    public void handleBefore(AbstractFormPlugin plugin, BeforeDoOperationEventArgs args) {
        if (plugin.getView() instanceof ListView) {
            ListView listView = (ListView) plugin.getView();

            ListSelectedRowCollection selectedRows = listView.getSelectedRows();
            // Zero rows and several rows both cancel the operation and show the one-row tip; a
            // form view is not checked here.
            if (selectedRows.size() != 1) {
                args.setCancel(true);
                listView.showTipNotification(AppFileResManagerHelper.getOnlySelectOneDesc());
            }
        }

    }

    @Override
    public boolean supportAfter(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        return VALIDATE_KEY_MAP.containsKey(operateKey);
    }

    @Override
    public void handleAfter(AbstractFormPlugin plugin, AfterDoOperationEventArgs args) {
        List<Long> pkIds = AppFileListHelper.getAfterDoOpPkIds(args);
        ValidateResult hireValidateResult = HireApprovalService.filterAppFileByEvent(
                VALIDATE_KEY_MAP.get(args.getOperateKey()), pkIds);
        // Validation errors are added to the operation result, so the isSuccess check below sees
        // them together with the operation's own errors.
        for (OperateErrorInfo operateErrorInfo : hireValidateResult.getAllErrorInfo()) {
            args.getOperationResult().addErrorInfo(operateErrorInfo);
        }

        if (!args.getOperationResult().isSuccess()) {
            AppFileOpHelper.showOperationResult(plugin, args);
        } else if (!pkIds.isEmpty()) {
            openHirePage(plugin, args.getOperateKey(), pkIds);
        }

    }

    @Override
    public boolean supportCloseCallBack(ClosedCallBackEvent closeCallBack) {
        String opKey = closeCallBack.getActionId();
        // A suffixed id is cut back to its operate key before the lookup. For example,
        // "hireapprovaloperateresult" is 25 characters; removing the 13-character "operateresult"
        // leaves "hireapproval".
        if (opKey.endsWith("operateresult")) {
            opKey = opKey.substring(0, opKey.length() - "operateresult".length());
        }
        return VALIDATE_KEY_MAP.containsKey(opKey);
    }

    @Override
    public void handleCloseCallBack(AbstractFormPlugin plugin, ClosedCallBackEvent closeCallBack) {
        String actionId = closeCallBack.getActionId();
        if (actionId.endsWith("operateresult")) {
            continueHireOp(plugin, closeCallBack, actionId);
        } else {
            showHireOpResult(plugin, closeCallBack);
        }
    }


    private void continueHireOp(AbstractFormPlugin plugin, ClosedCallBackEvent closeCallBack, String actionId) {
        String opKey = actionId.substring(0, actionId.length() - "operateresult".length());
        // Return data is treated as a list, and each element is turned into a Long through its
        // string form. A non-numeric element throws NumberFormatException, and null return data
        // does nothing.
        List<Object> returnData = (List<Object>) closeCallBack.getReturnData();
        if (returnData != null) {
            List<Long> pkIds = returnData.stream().map(Object::toString)
                    .map(Long::valueOf).collect(Collectors.toList());
            openHirePage(plugin, opKey, pkIds);
        }
    }


    private void showHireOpResult(AbstractFormPlugin plugin, ClosedCallBackEvent closeCallBack) {
        // The bare action id must be a map key and the data a non-empty string. The string is
        // deserialized into an OperationResult and displayed, and the view is refreshed only when
        // that result reports success.
        if (closeCallBack.getReturnData() != null
                && VALIDATE_KEY_MAP.containsKey(closeCallBack.getActionId())) {
            String returnData = (String) closeCallBack.getReturnData();
            if (HRStringUtils.isNotEmpty(returnData)) {
                OperationResult operationResult = (OperationResult) DataEntitySerializer.deSerializerFromString(
                        returnData, OrmUtils.getDataEntityType(OperationResult.class));
                plugin.getView().showOperationResult(operationResult);

                if (operationResult.isSuccess()) {
                    refresh(plugin);
                }
            }
        }

    }

    private void openHirePage(AbstractFormPlugin plugin, String operateKey, List<Long> pkIds) {
        if (plugin.getView() instanceof ListView) {
            // On a list, the first id in pkIds is used. On a form, pkIds is ignored and the id of
            // the open record is used instead.
            switch (operateKey) {
                case "hireapproval":
                    openHireApprovalBox(plugin, pkIds.get(0));
                    break;
                default:
            }
        } else {
            DynamicObject appFileObject = plugin.getView().getModel().getDataEntity();
            long appFileId = appFileObject.getLong("id");
            if (operateKey.equals("hireapproval")) {
                openHireApprovalBox(plugin, appFileId);
            }
        }
    }

    private void openHireApprovalBox(AbstractFormPlugin plugin, Long appFileId) {
        String appId = plugin.getView().getFormShowParameter().getCheckRightAppId();
        // View permission is checked for the current user, in the app id taken from this form's
        // show parameter.
        Boolean hasPermission = PermissionServiceHelper.hasViewPermission(RequestContext.get().getCurrUserId(), appId, "tsirm_hireapproval");
        if (!hasPermission) {
            // A new, unsaved object of the hire approval entity is built only to read its
            // localized display name, which fills the %s placeholder of the error text.
            DynamicObject hireDynamicObject = BusinessDataServiceHelper.newDynamicObject("tsirm_hireapproval");
            String name = hireDynamicObject.getDataEntityType().getDisplayName().getLocaleValue();
            String message = ResManager.loadKDString("无\"%s\"的\"查询\"权限，请联系管理员。",
                    "HireOperate_0",
                    "tsc-tsirm-business");
            plugin.getView().showErrorNotification(String.format(message, name));
        } else {
            BillShowParameter formShowParameter = new BillShowParameter();
            formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            formShowParameter.setFormId("tsirm_hireapproval");
            // The close action id is the bare key "hireapproval", which routes the closing of this
            // tab to showHireOpResult.
            formShowParameter.setCloseCallBack(new CloseCallBack(plugin, "hireapproval"));
            formShowParameter.setCustomParam("appFileId", appFileId);
            plugin.getView().showForm(formShowParameter);
        }
    }
}
