/*
 * Checks and launches interview arrangement for application files. Before arrangeaninterview runs,
 * the handler caps the selection at 200 and widens it with the list's checked rows. It then
 * requires exactly one file and checks that all files share the same position and recruitment
 * stage; any failure cancels the operation. After success, the chosen ids go to AppFileOpHelper to
 * open the arrangement form. When the arrangement page closes the view refreshes, while the result
 * dialog first runs arg_intv and, if that succeeds, reopens the form for the returned ids.
 */
package kd.tsc.tsirm.business.domain.operation;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileHelper;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileListHelper;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileOpHelper;
import kd.tsc.tsrbd.common.util.TSCBaseUtils;

/**
 * @ClassName: ArrangeIntvOperate
 * @Description: 安排面试 支持单个安排，支持弹窗关闭回调
 */
public class ArrangeIntvOperate implements AppFileOperate {

    /**
     * 该操作单次的最大安排面试操作的数据条数
     */
    private static final int ARRANGEINTV_MAX_SELECT_NUM = 200;

    @Override
    public boolean supportBefore(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        FormOperate operate = (FormOperate) beforeDoOperationEventArgs.getSource();
        return "arrangeaninterview".equals(operate.getOperateKey());
    }

    @Override
    public void handleBefore(AbstractFormPlugin plugin, BeforeDoOperationEventArgs args) {

        // 选择超过最大数量，操作取消
        if (plugin instanceof AbstractListPlugin && AppFileListHelper.handleOutMaxSelectNum((AbstractListPlugin) plugin, ARRANGEINTV_MAX_SELECT_NUM)) {
            // When handleOutMaxSelectNum returns true for the 200 cap, the operation is cancelled
            // before any query runs.
            args.setCancel(true);
            return;
        }
        // 选择的候选人关联的申请单的岗位是否同一个
        List<Long> appFileIds = args.getListSelectedData().stream().map(row -> (Long)row.getPrimaryKeyValue()).collect(Collectors.toList());
        // The event's selection can be smaller than what the billlistap control reports, and the
        // larger list wins. With 1 row in the event and 3 checked in the list, the later checks
        // see all 3 ids. Primary keys are cast straight to Long.
        if (plugin instanceof AbstractListPlugin) {
            AbstractListPlugin listPlugin = (AbstractListPlugin)plugin;
            BillList billList = listPlugin.getControl("billlistap");
            List<Long> selectedPkIds = billList.getSelectedRows().stream()
                    .map(row -> (Long)row.getPrimaryKeyValue()).collect(Collectors.toList());
            if (selectedPkIds.size() > appFileIds.size()) {
                appFileIds = selectedPkIds;
            }
        }
        // With nothing selected the operation is cancelled without any message.
        if (appFileIds.isEmpty()) {
            args.setCancel(true);
            return;
        }
        // 批量操作时
        if (appFileIds.size() > 1){
            // 只能选择1条数据执行
            plugin.getView().showTipNotification(ResManager.loadKDString("只能选择1条数据执行", "ArrangeIntvOperate_1", "tsc-tsirm-business"));
            args.setCancel(true);
            return;
        }
        // Only the position and stage ids are loaded for the chosen files.
        DynamicObject[] appFiles = AppFileHelper.queryAppFiles(TSCBaseUtils.getSelectPropertiesString("position.id", "recrustg.id"), new QFilter("id", "in", appFileIds).toArray());
        // If the id matches no stored file, the operation is cancelled without a message.
        if (appFiles == null || appFiles.length == 0) {
            args.setCancel(true);
            return;
        }
        // The first file's position and stage are the reference every file is compared with
        // through HRObjectUtils.equals.
        Long positionId = appFiles[0].getLong("position.id");
        Long stageId = appFiles[0].getLong("recrustg.id");
        if (!Arrays.stream(appFiles).allMatch(appFile ->
                HRObjectUtils.equals(positionId, appFile.getLong("position.id"))
                        && HRObjectUtils.equals(stageId, appFile.getLong("recrustg.id"))) ) {
            plugin.getView().showErrorNotification(ResManager.loadKDString("只能对同职位同环节的候选人进行安排面试。", "ArrangeIntvOperate_0", "tsc-tsirm-business"));
            args.setCancel(true);
        }

    }

    @Override
    public boolean supportAfter(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        return "arrangeaninterview".equals(afterDoOperationEventArgs.getOperateKey());
    }

    @Override
    public void handleAfter(AbstractFormPlugin plugin, AfterDoOperationEventArgs args) {
        // A failed operation shows its result and opens no form.
        if (!args.getOperationResult().isSuccess()) {
            AppFileOpHelper.showOperationResult(plugin, args);
            return;
        }
        // These are the ids the operation succeeded for. In a list they then go through
        // getSelectedPkList together with the plugin.
        List<Long> pkIds = AppFileListHelper.getAfterDoOpPkIds(args);
        if (plugin instanceof AbstractListPlugin) {
            pkIds = AppFileListHelper.getSelectedPkList((AbstractListPlugin) plugin, pkIds);
        }

        // This is the same widening as in handleBefore: the billlistap selection replaces pkIds
        // whenever it holds more rows.
        if (plugin instanceof AbstractListPlugin) {
            AbstractListPlugin listPlugin = (AbstractListPlugin)plugin;
            BillList billList = listPlugin.getControl("billlistap");
            List<Long> selectedPkIds = billList.getSelectedRows().stream()
                    .map(row -> (Long)row.getPrimaryKeyValue()).collect(Collectors.toList());
            if (selectedPkIds.size() > pkIds.size()) {
                pkIds = selectedPkIds;
            }
        }

        AppFileOpHelper.showFormArrangeInterview(pkIds, plugin, "");
    }

    @Override
    public boolean supportCloseCallBack(ClosedCallBackEvent closeCallBack) {
        // tsirm_argintv marks the arrangement page itself closing. arrangeaninterviewoperateresult
        // marks a result dialog whose return data holds file ids.
        return "arrangeaninterviewoperateresult".equals(closeCallBack.getActionId()) || "tsirm_argintv".equals(closeCallBack.getActionId());
    }

    @Override
    public void handleCloseCallBack(AbstractFormPlugin plugin, ClosedCallBackEvent closeCallBack) {
        if ("tsirm_argintv".equals(closeCallBack.getActionId())) {
            refresh(plugin);
        } else {
            // The return data is an untyped list. Each element becomes a Long through its string
            // form, so 1001 and "1001" both become 1001L.
            List<Object> returnData = (List)closeCallBack.getReturnData();
            // arg_intv runs on the view first. If it fails, only the first error or validation
            // message (or, with none, the result's message) is shown and the form is not reopened.
            OperationResult operationResult = plugin.getView().invokeOperation("arg_intv");
            if (!operationResult.isSuccess()) {
                List<IOperateInfo> infoList = operationResult.getAllErrorOrValidateInfo();
                plugin.getView().showErrorNotification(infoList.isEmpty() ? operationResult.getMessage() : infoList.get(0).getMessage());
                return;
            }
            // A dialog closed without data reopens nothing, even though arg_intv has already run.
            if (returnData != null){
                List<Long> pkIds = returnData.stream().map(Object::toString).map(Long::valueOf).collect(Collectors.toList());
                if (plugin instanceof AbstractListPlugin) {
                    pkIds = AppFileListHelper.getSelectedPkList((AbstractListPlugin) plugin, pkIds);
                }
                AppFileOpHelper.showFormArrangeInterview(pkIds, plugin, "");
            }
        }

    }


}
