/*
 * Dispatches form events from an application-file form plugin to a fixed set of AppFileOperate
 * handlers, with one registry list per event kind. The single instance is created at class load,
 * and the static block fills each list in a set order that later decides precedence.
 * Before-operation dispatch stops at the first handler whose support check accepts the event.
 * After-operation and close-callback dispatch run every accepting handler, in list order. Callers
 * get the shared instance through getInstance and pass in the plugin together with the framework
 * event.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.tsc.tsirm.business.domain.operation.AddAppFileOperate;
import kd.tsc.tsirm.business.domain.operation.AppFileFlowLockOperate;
import kd.tsc.tsirm.business.domain.operation.AppFileOperate;
import kd.tsc.tsirm.business.domain.operation.ArchiveOperate;
import kd.tsc.tsirm.business.domain.operation.ArrangeIntvOperate;
import kd.tsc.tsirm.business.domain.operation.BackgroundSurveyOperate;
import kd.tsc.tsirm.business.domain.operation.ChangeStageStatusOperate;
import kd.tsc.tsirm.business.domain.operation.EliminateOperate;
import kd.tsc.tsirm.business.domain.operation.ExamOperate;
import kd.tsc.tsirm.business.domain.operation.ExaminationOperate;
import kd.tsc.tsirm.business.domain.operation.HireOperate;
import kd.tsc.tsirm.business.domain.operation.RecommendFilterOperate;
import kd.tsc.tsirm.business.domain.operation.RecoverOperate;
import kd.tsc.tsirm.business.domain.operation.SendMsgOperate;
import kd.tsc.tsirm.business.domain.operation.TransferPositionOperate;

/**
 * @desc operation service
 */
public class AppFileOperateService {

    /**
     * Created here so that it already exists when the static block below runs, because static
     * initializers execute in textual order.
     */
    private static AppFileOperateService singleInstance = new AppFileOperateService();
    /**
     * The lists are filled only during class initialization; after that they are only iterated by
     * the handle methods.
     */
    private final List<AppFileOperate> itemClickOperateList = Lists.newArrayList();
    private final List<AppFileOperate> beforeOperateList = Lists.newArrayList();
    private final List<AppFileOperate> afterOperateList = Lists.newArrayList();
    private final List<AppFileOperate> closeCallBackOperateList = Lists.newArrayList();

    /**
     * add all operations to mem objects
     */
    static {
        // itemClick
        singleInstance.itemClickOperateList.add(new RecoverOperate());
        singleInstance.itemClickOperateList.add(new AppFileFlowLockOperate());

        // before operate
        singleInstance.beforeOperateList.add(new RecommendFilterOperate());
        // Order matters here: handleOperateBefore runs only the first handler that accepts an
        // event. If two handlers accept the same operation, the earlier one in this list wins and
        // the later one is never called for it.
        singleInstance.beforeOperateList.add(new ArrangeIntvOperate());
        singleInstance.beforeOperateList.add(new SendMsgOperate());
        singleInstance.beforeOperateList.add(new HireOperate());
        singleInstance.beforeOperateList.add(new ExamOperate());
        singleInstance.beforeOperateList.add(new ArchiveOperate());

        // after operate
        singleInstance.afterOperateList.add(new EliminateOperate());
        // Every accepting handler runs for after-operation events, in this order. Each
        // registration is a new instance, so, for example, the RecoverOperate here is a different
        // object from the one in the item-click list.
        singleInstance.afterOperateList.add(new TransferPositionOperate());
        singleInstance.afterOperateList.add(new ChangeStageStatusOperate());
        singleInstance.afterOperateList.add(new RecoverOperate());
        singleInstance.afterOperateList.add(new RecommendFilterOperate());
        singleInstance.afterOperateList.add(new ArrangeIntvOperate());
        singleInstance.afterOperateList.add(new SendMsgOperate());
        singleInstance.afterOperateList.add(new AddAppFileOperate());
        singleInstance.afterOperateList.add(new HireOperate());
        singleInstance.afterOperateList.add(new ExamOperate());
        singleInstance.afterOperateList.add(new ExaminationOperate());
        singleInstance.afterOperateList.add(new BackgroundSurveyOperate());
        singleInstance.afterOperateList.add(new AppFileFlowLockOperate());
        singleInstance.afterOperateList.add(new ArchiveOperate());

        // close call back operate
        singleInstance.closeCallBackOperateList.add(new EliminateOperate());
        // Close callbacks also run every match in order, so a handler that must react after
        // another to the same closed page has to be added later in this list.
        singleInstance.closeCallBackOperateList.add(new ChangeStageStatusOperate());
        singleInstance.closeCallBackOperateList.add(new ExamOperate());
        singleInstance.closeCallBackOperateList.add(new ExaminationOperate());
        singleInstance.closeCallBackOperateList.add(new BackgroundSurveyOperate());
        singleInstance.closeCallBackOperateList.add(new ArrangeIntvOperate());
        singleInstance.closeCallBackOperateList.add(new RecommendFilterOperate());
        singleInstance.closeCallBackOperateList.add(new HireOperate());
        singleInstance.closeCallBackOperateList.add(new TransferPositionOperate());
        singleInstance.closeCallBackOperateList.add(new SendMsgOperate());
    }

    private AppFileOperateService() {
    }

    /**
     * Returns the one instance shared by every caller; it holds no per-form state, only the
     * handler lists.
     */
    public static AppFileOperateService getInstance() {
        return singleInstance;
    }

    /**
     * Tries the item-click handlers in order and hands the event to the first one that accepts it;
     * if none accepts, nothing happens.
     */
    public void handleItemClick(AbstractFormPlugin plugin, ItemClickEvent itemClickEvent) {
        for (AppFileOperate appFileOperate : itemClickOperateList) {
            if (appFileOperate.supportItemClick(itemClickEvent)) {
                appFileOperate.handleItemClick(plugin, itemClickEvent);
                break;
            }
        }
    }

    /**
     * beforeDoOperation caller
     *
     * @param plugin                       current plugin
     * @param beforeDoOperationEventArgs   beforeDoOperationEventArgs
     */
    public void handleOperateBefore(AbstractFormPlugin plugin, BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        // First match wins: the break ensures that at most one handler can act on, or cancel, a
        // given operation before it runs.
        for (AppFileOperate appFileOperate : beforeOperateList) {
            if (appFileOperate.supportBefore(beforeDoOperationEventArgs)) {
                appFileOperate.handleBefore(plugin, beforeDoOperationEventArgs);
                break;
            }
        }
    }

    /**
     * afterDoOperation caller
     *
     * @param plugin                      current plugin
     * @param afterDoOperationEventArgs   afterDoOperationEventArgs
     */
    public void handleOperateAfter(AbstractFormPlugin plugin, AfterDoOperationEventArgs afterDoOperationEventArgs) {
        // There is no break, so one operation result can trigger several handlers in sequence, for
        // example both RecoverOperate and AppFileFlowLockOperate if both support it.
        for (AppFileOperate appFileOperate : afterOperateList) {
            if (appFileOperate.supportAfter(afterDoOperationEventArgs)) {
                appFileOperate.handleAfter(plugin, afterDoOperationEventArgs);
            }
        }
    }

    /**
     * closeCallBack caller
     *
     * @param plugin        current plugin
     * @param closeCallBack closedCallBackEvent
     */
    public void handleOperateCloseCallBack(AbstractFormPlugin plugin, ClosedCallBackEvent closeCallBack) {
        // As with after-operation events, every accepting handler runs, so one closed page can be
        // handled by more than one operation.
        for (AppFileOperate appFileOperate : closeCallBackOperateList) {
            if (appFileOperate.supportCloseCallBack(closeCallBack)) {
                appFileOperate.handleCloseCallBack(plugin, closeCallBack);
            }
        }
    }
}
