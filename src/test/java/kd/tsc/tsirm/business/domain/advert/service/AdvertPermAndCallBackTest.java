/*
 * Checks two advert helpers against rows seeded in the store. The first is the view-permission
 * check with its permitted-org lookup for the advert-list entity. The second is the
 * closed-callback handler that refreshes an advert bill view. The permission case asserts the
 * negative results before seeding and the positive ones after, so it relies on the current user
 * having no grants at the start. The callback case drives one view through successive close
 * events, and each later count builds on the earlier ones.
 */
package kd.tsc.tsirm.business.domain.advert.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.mvc.base.BaseView;
import kd.tsc.tsirm.StoreTestBase;

class AdvertPermAndCallBackTest extends StoreTestBase {

    @Test
    void checksTheAdvertViewPermissionAndItsOrgs() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCheckRightAppId("tsirm");
        // With no grant rows yet, the view check is false and the permitted-org list for the
        // advert entity is empty.
        assertFalse(AdvertPermHelper.getInstance().verifyHasAdvViewPerm(parameter));
        assertTrue(AdvertTplExDataHelper.getAllPermOrgIds("tsirm_advertall").isEmpty());

        // Of these four grants only rows 1 and 2 match both the current user and the advert
        // entity. Row 3 names the position entity and row 4 another user, so the expected org list
        // is exactly [10, 20].
        save("perm_userorg", 1, "userid", USER, "org", 10L, "entity", "tsirm_advertall", "permitem", VIEW_PERM);
        save("perm_userorg", 2, "userid", USER, "org", 20L, "entity", "tsirm_advertall", "permitem", VIEW_PERM);
        save("perm_userorg", 3, "userid", USER, "org", 30L, "entity", "tsirm_position", "permitem", VIEW_PERM);
        save("perm_userorg", 4, "userid", 1L, "org", 40L, "entity", "tsirm_advertall", "permitem", VIEW_PERM);
        assertTrue(AdvertPermHelper.getInstance().verifyHasAdvViewPerm(parameter));
        assertEquals(Arrays.asList(10L, 20L), AdvertTplExDataHelper.getAllPermOrgIds("tsirm_advertall"));
    }

    @Test
    void refreshesTheBillFormWhenAChildPageCloses() {
        BaseView view = new BaseView("tsirm_advertbill", new DynamicObject("tsirm_advertbill"));
        // A returned value on the edit callback causes one refresh operation, one success notice
        // carrying that value, and one activation of the view.
        AdvertApprovalHelper.solveApprovalCallBack(view, new ClosedCallBackEvent("editadvert", "广告已保存"));
        assertEquals(Collections.singletonList("refresh"), view.getInvokedOperations());
        assertEquals(Collections.singletonList("广告已保存"), view.getSuccessNotifications());
        assertEquals(1, view.getActivateCount());

        // nothing returned: the cached change flag "1" refreshes without a notice, and is cleared
        view.getPageCache().put("datachange", "1");
        AdvertApprovalHelper.solveApprovalCallBack(view, new ClosedCallBackEvent("editadvert", null));
        assertEquals(2, view.getInvokedOperations().size());
        assertEquals(1, view.getSuccessNotifications().size());
        assertNull(view.getPageCache().get("datachange"));
        // The previous call cleared the flag, so a second empty close on the same key adds no
        // operation and the count stays at 2.
        AdvertApprovalHelper.solveApprovalCallBack(view, new ClosedCallBackEvent("editadvert", null));
        assertEquals(2, view.getInvokedOperations().size());

        // The approval-detail key refreshes (third operation) without adding a notice, even with
        // no return value and no cached flag.
        AdvertApprovalHelper.solveApprovalCallBack(view, new ClosedCallBackEvent("close_approval_detail", null));
        assertEquals(3, view.getInvokedOperations().size());
        assertEquals(1, view.getSuccessNotifications().size());
        // An unrecognised callback key is ignored even when it carries a return value.
        AdvertApprovalHelper.solveApprovalCallBack(view, new ClosedCallBackEvent("other", "x"));
        assertEquals(3, view.getInvokedOperations().size());
    }
}
