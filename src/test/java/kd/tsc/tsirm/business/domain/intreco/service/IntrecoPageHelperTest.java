/*
 * Exercises IntrecoPageHelper on a bill view: reading serialized values from the page cache,
 * taking an edit lock per bill, and setting control visibility from field values. Two views opened
 * with the same form id and pk 88 act as two editors of one bill, so the lock check relies on
 * billView giving both the same identity.
 */
package kd.tsc.tsirm.business.domain.intreco.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.mvc.base.BaseView;
import kd.tsc.tsirm.StoreTestBase;

class IntrecoPageHelperTest extends StoreTestBase {

    /**
     * Builds a tsirm_intreco bill view for the given pk, so two calls with the same pk open the
     * same bill.
     */
    private static BaseView billView(long pk) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId("tsirm_intreco");
        parameter.setPkId(pk);
        return new BaseView(parameter, new DynamicObject("tsirm_intreco"));
    }

    @Test
    void readsTheCacheTakesTheLockOnceAndShowsByFlag() {
        BaseView view = billView(88);
        // The list is stored Base64-serialized and getPageCache turns it back into the list; an
        // absent key yields null.
        view.getPageCache().put("ids", SerializationUtils.serializeToBase64(new ArrayList<>(Arrays.asList(1L, 2L))));
        assertEquals(Arrays.asList(1L, 2L), IntrecoPageHelper.getPageCache("ids", view.getPageCache()));
        assertNull(IntrecoPageHelper.getPageCache("none", view.getPageCache()));

        assertTrue(IntrecoPageHelper.isTakeViewLock(view, "modify"));
        // Asking again from the holding view still succeeds and adds no tip.
        assertTrue(IntrecoPageHelper.isTakeViewLock(view, "modify"));
        BaseView other = billView(88);
        // A second view on the same bill is refused and gets exactly one tip notification.
        assertFalse(IntrecoPageHelper.isTakeViewLock(other, "modify"));
        assertEquals(1, other.getTipNotifications().size());
        assertTrue(view.getTipNotifications().isEmpty());

        DynamicObject data = view.getModel().getDataEntity();
        data.set("flag", 2L);
        data.set("off", BigDecimal.ZERO);
        data.set("text", "1");
        view.setVisible(Boolean.TRUE, "c");
        // Expected: flag 2 shows a and b, a zero value hides c though it was visible, and the text
        // field leaves d never set, so d reads null.
        IntrecoPageHelper.isShowElement(view, "flag", "a", "b");
        IntrecoPageHelper.isShowElement(view, "off", "c");
        IntrecoPageHelper.isShowElement(view, "text", "d");
        assertEquals(Arrays.asList(true, true, false, null),
                Arrays.asList(view.isVisible("a"), view.isVisible("b"), view.isVisible("c"), view.isVisible("d")));
    }
}
