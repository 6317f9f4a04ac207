/*
 * Contract for the handlers that application-file form and list plugins use. Each hook comes as a
 * pair: a support test and a handler, for toolbar clicks, before and after operations, and closed
 * dialogs. Every default declines or does nothing, so an implementation overrides only the pairs
 * it uses, and refresh is a shared utility for all of them.
 */
package kd.tsc.tsirm.business.domain.operation;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileListHelper;

public interface AppFileOperate {

    default boolean supportItemClick(ItemClickEvent evt) {
        return false;
    }

    default void handleItemClick(AbstractFormPlugin plugin, ItemClickEvent evt) {
    }

    default boolean supportBefore(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        return false;
    }

    default void handleBefore(AbstractFormPlugin plugin, BeforeDoOperationEventArgs args) {
    }

    default boolean supportAfter(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        return false;
    }

    default void handleAfter(AbstractFormPlugin plugin, AfterDoOperationEventArgs args) {

    }

    default boolean supportCloseCallBack(ClosedCallBackEvent closeCallBack) {
        return false;
    }

    default void handleCloseCallBack(AbstractFormPlugin plugin, ClosedCallBackEvent closeCallBack) {
    }

    /**
     * A list plugin is reloaded through AppFileListHelper. Any other form runs its own refresh
     * operation instead.
     */
    default void refresh(AbstractFormPlugin plugin) {
        if (plugin instanceof AbstractListPlugin) {
            AppFileListHelper.reload((AbstractListPlugin) plugin);
        } else {
            plugin.getView().invokeOperation("refresh");
        }
    }

}
