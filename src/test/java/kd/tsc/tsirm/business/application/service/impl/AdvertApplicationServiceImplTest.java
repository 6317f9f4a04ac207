/*
 * Tests the advert application service that mirrors advert bill entry rows onto tsirm_advertall
 * records. syncBillToAdvert creates an advert for a row with no advert and updates the advert a
 * row already references. Each advert gets the bill id as approvalid, the bill number as advbillno
 * and the bill status as approvestatus. writeBackAdvertId then fills each row's advert reference,
 * so it runs after the sync. The boolean flag decides whether base fields overwrite an advert in
 * status S. discardAdvert sets approvestatus F on every advert given and changes advertstatus only
 * for adverts not in status S.
 */
package kd.tsc.tsirm.business.application.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.business.application.service.IAdvertApplicationService;
import kd.tsc.tsirm.common.enums.advert.AdvertStatusEnum;

class AdvertApplicationServiceImplTest extends StoreTestBase {

    /**
     * Builds an unsaved bill. Every row shares its position 70, and billstatus is what the adverts
     * receive as approvestatus.
     */
    private static DynamicObject bill(long id, String billStatus) {
        DynamicObject bill = new DynamicObject("tsirm_advertbill");
        bill.set("id", id);
        bill.set("billno", "AB-" + id);
        bill.set("billstatus", billStatus);
        bill.set("name", "bill name");
        bill.set("position", 70L);
        return bill;
    }

    /**
     * The row id is the channel plus 1000, for example 1001 for channel 1. advert stays unset when
     * null, so the sync creates a new advert for that row.
     */
    private static DynamicObject row(DynamicObject bill, long channel, Long advert, String fullName) {
        DynamicObject row = bill.getDynamicObjectCollection("entryentity").addNew();
        row.set("id", channel + 1000);
        row.set("channel", channel);
        if (advert != null) {
            row.set("advert", advert);
        }
        row.set("fullname", fullName);
        return row;
    }

    @Test
    void syncsBillRowsToAdvertsAndWritesNewIdsBack() {
        save("tsrbd_recruchnlnm", 1, "enable", true);
        save("tsrbd_recruchnlnm", 2, "enable", true);
        // Advert 500 starts with its own name, creator 77 and approvalid 3. This shows which
        // fields the update overwrites and which it keeps.
        save("tsirm_advertall", 500, "advertstatus", "A", "channel", 2L, "name", "own name", "fullname", "old",
                "creator", 77L, "approvalid", 3L);
        DynamicObject bill = bill(10, "C");
        DynamicObject row1 = row(bill, 1, null, "new one");
        DynamicObject row2 = row(bill, 2, 500L, "changed");

        IAdvertApplicationService service = IAdvertApplicationService.getInstance();
        service.syncBillToAdvert(new DynamicObject[]{bill}, false);
        service.writeBackAdvertId(new DynamicObject[]{bill});

        // Every advert except 500 must have been created by the sync; exactly one is expected, for
        // the row with no advert.
        List<DynamicObject> created = rows("tsirm_advertall").stream()
                .filter(a -> a.getLong("id") != 500).collect(Collectors.toList());
        assertEquals(1, created.size());
        DynamicObject advert = created.get(0);
        assertEquals(10L, advert.getLong("approvalid"));
        assertEquals(1L, advert.getLong("channel.id"));
        assertEquals("C", advert.getString("approvestatus"));
        assertEquals("AB-10", advert.getString("advbillno"));
        assertEquals("new one", advert.getString("fullname"));
        assertEquals(70L, advert.getLong("position.id"));
        assertEquals(USER, advert.getLong("creator"));
        assertEquals(USER, advert.getLong("modifyuser"));
        // the bill's own id, number and name are not copied onto the advert
        assertNotEquals(10L, advert.getLong("id"));
        // After write-back, row 1 references the new advert and row 2 still references 500.
        assertEquals(advert.getLong("id"), row1.getLong("advert_id"));
        assertEquals(500L, row2.getLong("advert_id"));

        // On update, fullname takes the row's value and approvalid moves from 3 to 10, but name
        // and creator 77 keep their stored values.
        DynamicObject updated = load("tsirm_advertall", 500);
        assertEquals("changed", updated.getString("fullname"));
        assertEquals("own name", updated.getString("name"));
        assertEquals(10L, updated.getLong("approvalid"));
        assertEquals("C", updated.getString("approvestatus"));
        assertEquals(77L, updated.getLong("creator"));
    }

    @Test
    void publishedAdvertKeepsItsValuesUnlessBaseInfoIsSynced() {
        save("tsirm_advertall", 500, "advertstatus", "S", "fullname", "old", "channel", 2L);
        DynamicObject bill = bill(11, "B");
        row(bill, 2, 500L, "changed");

        // With the flag false, the advert in status S keeps fullname old, yet still takes
        // approvalid 11 and approvestatus B.
        IAdvertApplicationService.getInstance().syncBillToAdvert(new DynamicObject[]{bill}, false);
        DynamicObject advert = load("tsirm_advertall", 500);
        assertEquals("old", advert.getString("fullname"));
        assertEquals(11L, advert.getLong("approvalid"));
        assertEquals("B", advert.getString("approvestatus"));

        // With the flag true, the same bill overwrites fullname.
        IAdvertApplicationService.getInstance().syncBillToAdvert(new DynamicObject[]{bill}, true);
        assertEquals("changed", load("tsirm_advertall", 500).getString("fullname"));
    }

    @Test
    void discardsAdvertsKeepingReleasedOnes() {
        save("tsirm_advertall", 1, "advertstatus", "S", "approvestatus", "C", "fullname", "one");
        save("tsirm_advertall", 2, "advertstatus", "A", "approvestatus", "C", "fullname", "two");

        IAdvertApplicationService.getInstance().discardAdvert(Arrays.asList(1L, 2L));

        DynamicObject one = load("tsirm_advertall", 1);
        DynamicObject two = load("tsirm_advertall", 2);
        // Advert 1, in status S, keeps its status; advert 2, in status A, moves to
        // TERMINATION_APPLIED. Both take approvestatus F and keep their names.
        assertEquals("S", one.getString("advertstatus"));
        assertEquals(AdvertStatusEnum.TERMINATION_APPLIED.getCode(), two.getString("advertstatus"));
        assertEquals("F", one.getString("approvestatus"));
        assertEquals("F", two.getString("approvestatus"));
        assertEquals("one", one.getString("fullname"));
        assertEquals("two", two.getString("fullname"));
    }
}
