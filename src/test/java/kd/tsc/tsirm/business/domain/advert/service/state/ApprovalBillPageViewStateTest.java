/*
 * Checks how the approval bill page state adjusts a view after load and which toolbar buttons it
 * shows. Views come from billView over a bill with id 10, status A and a chosen position. The load
 * case seeds positions 11 (status C) and 12 (status D) and checks the tips, errors and hidden
 * panels each produces in edit and view mode. The toolbar case reuses one view and changes
 * billstatus between calls, so the visible buttons can be seen to follow it.
 */
package kd.tsc.tsirm.business.domain.advert.service.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.base.BaseView;
import kd.tsc.tsirm.StoreTestBase;

class ApprovalBillPageViewStateTest extends StoreTestBase {

    /**
     * JUnit's default lifecycle builds a new instance per test method, so each test gets its own
     * state object.
     */
    private final ApprovalBillPageViewState state = new ApprovalBillPageViewState();

    /**
     * Builds a view over a bill fixed at id 10 and billstatus A, with form id and page id "page1"
     * on its parameter. Only the position and the status vary between cases.
     */
    private static BaseView billView(long positionId, OperationStatus status) {
        DynamicObject bill = new DynamicObject("tsirm_advertbill");
        bill.set("id", 10L);
        bill.set("billstatus", "A");
        bill.set("position", positionId);
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId("tsirm_advertbill");
        parameter.setPageId("page1");
        parameter.setStatus(status);
        return new BaseView(parameter, bill);
    }

    @Test
    void showsPositionTipsOnceAfterLoading() {
        save("tsirm_position", 11, "positionstatus", "C");
        save("tsirm_position", 12, "positionstatus", "D");

        BaseView edit = billView(11, OperationStatus.EDIT);
        edit.getFormShowParameter().setCustomParam("modifyadvert", "1");
        edit.getFormShowParameter().setCustomParam("from", "提交成功");
        state.showPageViewAfterLoadData(edit, OperationStatus.EDIT);
        // The second load of the same view adds nothing: each notification list still holds one
        // entry, and the modifyadvert parameter has been reset from "1" to "0".
        state.showPageViewAfterLoadData(edit, OperationStatus.EDIT);
        assertEquals(Collections.singletonList("职位为暂停状态，请确定是否继续编辑广告。"), edit.getTipNotifications());
        assertEquals(Collections.singletonList("提交成功"), edit.getSuccessNotifications());
        // the pending-release tip shows on the first load only
        assertFalse(edit.isVisible("tipsflex"));
        assertEquals("0", edit.getFormShowParameter().getCustomParam("modifyadvert"));

        // Position 12 has status D, so editing is refused with an error that asks for adverts
        // whose position is recruiting or paused.
        BaseView closed = billView(12, OperationStatus.EDIT);
        state.showPageViewAfterLoadData(closed, OperationStatus.EDIT);
        assertEquals(Collections.singletonList("请选择招聘职位状态为“招聘中”、“已暂停”的广告进行操作。"), closed.getErrorNotifications());

        // In view mode, with a businessKey equal to the bill id, the same position 12 yields a
        // confirmation tip instead of an error. The audit-record and slot panels are also hidden.
        BaseView approval = billView(12, OperationStatus.VIEW);
        approval.getFormShowParameter().setCustomParam("businessKey", "10");
        state.showPageViewAfterLoadData(approval, OperationStatus.VIEW);
        assertEquals(Collections.singletonList("职位已关闭/已完成，确定审批吗？"), approval.getTipNotifications());
        assertFalse(approval.isVisible("aduitrecordflex"));
        assertFalse(approval.isVisible("slotflex"));
    }

    @Test
    void showsToolbarButtonsByBillStatus() {
        // Status A in view mode shows edit and delete but not save. In edit mode, submit and
        // submit-effect appear and edit is hidden.
        BaseView view = billView(11, OperationStatus.VIEW);
        state.showPageBar(view, OperationStatus.VIEW);
        assertTrue(view.isVisible("bar_edit"));
        assertTrue(view.isVisible("bar_del"));
        assertFalse(view.isVisible("bar_save"));

        BaseView edit = billView(11, OperationStatus.EDIT);
        state.showPageBar(edit, OperationStatus.EDIT);
        assertTrue(edit.isVisible("bar_submit"));
        assertTrue(edit.isVisible("bar_submiteffect"));
        assertFalse(edit.isVisible("bar_edit"));

        // Status G swaps delete for discard. Status C hides edit and refresh and shows the
        // flow-chart button.
        view.getModel().setValue("billstatus", "G");
        state.showPageBar(view, OperationStatus.VIEW);
        assertTrue(view.isVisible("bar_discard"));
        assertFalse(view.isVisible("bar_del"));
        view.getModel().setValue("billstatus", "C");
        state.showPageBar(view, OperationStatus.VIEW);
        assertTrue(view.isVisible("bar_viewflowchart"));
        assertFalse(view.isVisible("bar_edit"));
        assertFalse(view.isVisible("refresh"));
    }
}
