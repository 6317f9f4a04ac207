package kd.tsc.tsirm.business.domain.operation;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.AbstractFormView;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileOpHelper;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileOperateService;

/**
 * Plays the host's part for the application-file pages: an operation run on a page fires its
 * plugin's before and after events through AppFileOperateService (a cancelled one does not run),
 * closing a shown form calls back its plugin, and answering a confirm box goes to
 * AppFileOpHelper.handleConfirmCallBack.
 */
abstract class AppFilePageTestBase extends StoreTestBase {

    static final AppFileOperateService SERVICE = AppFileOperateService.getInstance();

    /** The tsirm_appfile list with its list plugin and the given rows selected. */
    static final class HostList extends ListView {
        final AbstractListPlugin plugin = new AbstractListPlugin();

        HostList(Object... selected) {
            super("tsirm_appfile");
            plugin.setView(this);
            setSelectedRows(selected);
        }

        @Override
        public OperationResult invokeOperation(String key, OperateOption option) {
            return run(plugin, getSelectedRows(), key, option, super::invokeOperation);
        }
    }

    /** A tsirm_appfile form showing one file, with its form plugin. */
    static final class HostForm extends BaseView {
        final AbstractFormPlugin plugin = new AbstractFormPlugin();

        HostForm(DynamicObject appFile) {
            super("tsirm_appfile", appFile);
            plugin.setView(this);
        }

        @Override
        public OperationResult invokeOperation(String key, OperateOption option) {
            return run(plugin, new ListSelectedRowCollection(), key, option, super::invokeOperation);
        }
    }

    interface Invoke {
        OperationResult apply(String key, OperateOption option);
    }

    private static OperationResult run(AbstractFormPlugin plugin, ListSelectedRowCollection rows, String key,
            OperateOption option, Invoke invoke) {
        FormOperate operate = new FormOperate(key, new LocaleString(key));
        operate.setOption(option == null ? OperateOption.create() : option);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate, rows);
        SERVICE.handleOperateBefore(plugin, before);
        if (before.isCancel()) {
            return null;
        }
        OperationResult result = invoke.apply(key, operate.getOption());
        SERVICE.handleOperateAfter(plugin, new AfterDoOperationEventArgs(operate, key, result));
        return result;
    }

    static <T> T last(List<T> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    static FormShowParameter lastShown(AbstractFormView view) {
        return last(view.getShownForms());
    }

    /** The last form shown on the page closes with the data. */
    static void close(AbstractFormView view, Object returnData) {
        CloseCallBack callBack = lastShown(view).getCloseCallBack();
        SERVICE.handleOperateCloseCallBack(callBack.getPlugin(),
                new ClosedCallBackEvent(callBack.getActionId(), returnData));
    }

    /** The user answers the last confirm box of the page. */
    static void answer(AbstractFormView view, MessageBoxResult result) {
        ConfirmCallBackListener listener = last(view.getConfirms()).getCallBackListener();
        AppFileOpHelper.handleConfirmCallBack(new MessageBoxClosedEvent(listener.getCallBackId(), result),
                listener.getPlugin());
    }
}
