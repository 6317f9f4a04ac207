/*
 * Static helpers for candidate list pages. They refresh a list view and the child pages whose ids
 * are kept in its page cache, and check that candidate records share one recruitment process. They
 * also collect ids from operation results and lock records, build status filters, and cap how many
 * rows may be selected. No state is kept between calls, so they can be used in any order from a
 * list plugin's event handlers.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.common.constants.AppFileConstants;
import kd.tsc.tsrbd.common.util.ListViewUtils;

/**
 * 候选人列表页面帮助类
 */

public class AppFileListHelper {

    private AppFileListHelper() {

    }

    public static void reload(AbstractListPlugin listPlugin) {
        // Only a ListView has refresh(); other view types skip the list refresh, but their child
        // views are still refreshed below.
        if (listPlugin.getView() instanceof ListView) {
            ((ListView) listPlugin.getView()).refresh();
        }
        refreshChildViews(listPlugin);
    }

    public static void refreshChildViews(AbstractListPlugin listPlugin) {
        // The page cache key childviews holds a JSON map whose values are child page ids; its keys
        // are not used here.
        String childViewStr = listPlugin.getView().getPageCache().get("childviews");
        if (HRStringUtils.isNotEmpty(childViewStr)) {
            Map<String, String> childViews = SerializationUtils.fromJsonString(childViewStr, Map.class);
            for (String childViewPageId : childViews.values()) {
                IFormView view = listPlugin.getView().getView(childViewPageId);
                // A page id that no longer resolves to a view is skipped instead of failing the
                // loop.
                if (view != null) {
                    view.invokeOperation("refresh");
                    // Forwards the child view's queued actions through this view, so its refresh
                    // goes out with this request.
                    listPlugin.getView().sendFormAction(view);
                }
            }
        }
    }

    public static boolean verifySameRecruitmentProcess(List<Long> appFileIds) {
        // Null or empty input, and ids that match no record, both give false, so an empty
        // selection never counts as one process.
        if (appFileIds == null || appFileIds.isEmpty()) {
            return false;
        }
        HRBaseServiceHelper dbServiceAppFile = new HRBaseServiceHelper("tsirm_appfile");
        DynamicObject[] appFiles = dbServiceAppFile.query("position", new QFilter("id", "in", appFileIds).toArray());
        if (appFiles == null || appFiles.length == 0) {
            return false;
        }
        boolean result = true;
        Long recruitmentProcessId = null;
        for (DynamicObject appFile : appFiles) {
            DynamicObject position = appFile.getDynamicObject("position");
            Long eachDataRecruitmentProcessId = position.getLong("recruproc.id");
            // The first record fixes the reference process, and each later record is compared to
            // it; the loop stops at the first mismatch. Example: processes 10, 10, 20 give false
            // on the third record.
            if (recruitmentProcessId == null) {
                recruitmentProcessId = position.getLong("recruproc.id");
            } else if (!eachDataRecruitmentProcessId.equals(recruitmentProcessId)) {
                result = false;
                break;
            }
        }
        return result;
    }


    public static List<Long> getAfterDoOpPkIds(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        // Without an operation result, an empty list is returned instead of null; otherwise each
        // success primary key is cast to Long.
        if (afterDoOperationEventArgs.getOperationResult() != null) {
            return afterDoOperationEventArgs.getOperationResult().getSuccessPkIds().stream()
                    .map(obj -> (Long) obj).collect(Collectors.toList());
        } else {
            return Lists.newArrayList();
        }
    }

    /**
     * 获取查询范围内的选中ID数据
     */
    public static List<Long> getSelectedPkList(AbstractListPlugin plugin, List<Long> pkList) {
        return ListViewUtils.getSelectedPkList(plugin, pkList);
    }

    public static QFilter getIsInProcessQFilter() {
        // getPushMessageQFilter below widens this filter with APP_FILE_STATUS_TBEMP.
        return new QFilter("filestatus", "in", AppFileConstants.APP_FILE_STATUS_IN);
    }

    public static QFilter getPushMessageQFilter() {
        return new QFilter("filestatus", "in", new String[]{AppFileConstants.APP_FILE_STATUS_IN, AppFileConstants.APP_FILE_STATUS_TBEMP});
    }

    public static List<Long> getLockedEmployeeIds() {
        List<Long> lockedEmployeeIds = new ArrayList<>();
        HRBaseServiceHelper lockServiceHelper = new HRBaseServiceHelper("tsirm_appfileflowlock");
        // Loads every flow lock row with islocked true, with no other filter.
        DynamicObject[] lockedAppFiles = lockServiceHelper.loadDynamicObjectArray(new QFilter[]{new QFilter("islocked", "=", true)});
        lockedEmployeeIds = lockedAppFiles == null ? lockedEmployeeIds : Arrays.stream(lockedAppFiles).map(lockedAppFile -> lockedAppFile.getLong("appfile.employee.id")).collect(Collectors.toList());
        // When nothing is locked, a one-element list holding 0L is returned, so the result is
        // never empty and can go straight into an in filter.
        return lockedEmployeeIds.isEmpty() ? Collections.singletonList(0L) : lockedEmployeeIds;
    }

    public static List<Long> getBlueLockedAppFileIds() {
        List<Long> blueLockedAppFileIds = new ArrayList<>();
        HRBaseServiceHelper lockServiceHelper = new HRBaseServiceHelper("tsirm_appfileflowlock");
        DynamicObject[] lockedAppFiles = lockServiceHelper.loadDynamicObjectArray(new QFilter[]{new QFilter("islocked", "=", true)});
        // Uses the same lock query as getLockedEmployeeIds but maps to record ids, and an empty
        // result stays an empty list.
        blueLockedAppFileIds = lockedAppFiles == null ? blueLockedAppFileIds : Arrays.stream(lockedAppFiles).map(lockedAppFile -> lockedAppFile.getLong("appfile.id")).collect(Collectors.toList());
        return blueLockedAppFileIds;
    }

    /**
     * 处理选择数超过最大值
     */
    public static boolean handleOutMaxSelectNum(AbstractListPlugin listPlugin, int maxSelectedNums) {
        BillList billList = listPlugin.getControl("billlistap");
        ListSelectedRowCollection selectedRows = billList.getSelectedRows();
        // Example: with limit 50, selecting 51 rows shows the tip with 50 filled in and returns
        // true; exactly 50 returns false.
        if (selectedRows.size() > maxSelectedNums) {
            listPlugin.getView().showTipNotification(String.format(Locale.ROOT, AppFileResManagerHelper.getMaxNumSelectTip(), maxSelectedNums));
            return true;
        }
        return false;
    }

    public static boolean overSelectOneData(AbstractFormPlugin listPlugin) {
        BillList billList = listPlugin.getControl("billlistap");
        ListSelectedRowCollection selectedRows = billList.getSelectedRows();
        // Two or more selected rows show the only-one tip and return true; zero or one row returns
        // false.
        if (selectedRows.size() > 1) {
            listPlugin.getView().showTipNotification(AppFileResManagerHelper.getOnlySelectOneDesc());
            return true;
        }
        return false;
    }
}
