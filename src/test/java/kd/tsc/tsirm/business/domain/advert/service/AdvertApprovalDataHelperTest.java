/*
 * Tests how AdvertApprovalDataHelper deletes and reads advert bills stored directly in
 * MemoryStore. Deleting a bill removes adverts that no remaining bill references, and moves a
 * shared advert onto another bill that still references it. The second test covers the in-transit
 * query, lookup by advert, loading and existence checks, and deleteById.
 */
package kd.tsc.tsirm.business.domain.advert.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.tsc.tsirm.StoreTestBase;

class AdvertApprovalDataHelperTest extends StoreTestBase {

    /**
     * Stores a bill whose createtime is offset by day days from today, with one entry row per
     * advert id given.
     */
    private static void bill(long id, String billStatus, int day, Long... adverts) {
        DynamicObject bill = new DynamicObject("tsirm_advertbill");
        bill.set("id", id);
        bill.set("billno", "B" + id);
        bill.set("billstatus", billStatus);
        bill.set("createtime", day(day));
        for (Long advert : adverts) {
            bill.getDynamicObjectCollection("entryentity").addNew().set("advert", advert);
        }
        MemoryStore.insertOrUpdate(bill);
    }

    @Test
    void deletingBillsDeletesOrphanAdvertsAndRepointsTheOthers() {
        save("tsirm_advertall", 5, "approvalid", 1L, "advbillno", "B1");
        save("tsirm_advertall", 7, "approvalid", 1L, "advbillno", "B1", "approvestatus", "A", "fullname", "seven");
        save("tsirm_advertall", 8, "approvalid", 4L);
        bill(1, "A", -5, 5L, 7L);
        bill(2, "C", -3, 7L);
        bill(3, "E", -4, 7L);
        bill(4, "B", -1, 8L);

        // Advert 5 is referenced only by bill 1, so it is deleted. Advert 7 is also in bill 2
        // (status C, day -3) and bill 3 (status E, day -4). It ends up on bill 2, with approvalid
        // 2, advbillno B2 and approvestatus C, and keeps its fullname. Advert 8 belongs to bill 4,
        // which is not deleted, so it is unchanged.
        AdvertApprovalDataHelper.getInstance().advertApplyListDelete(new Long[]{1L});

        assertNull(load("tsirm_advertbill", 1));
        assertNull(load("tsirm_advertall", 5));
        DynamicObject seven = load("tsirm_advertall", 7);
        assertEquals(2L, seven.getLong("approvalid"));
        assertEquals("B2", seven.getString("advbillno"));
        assertEquals("C", seven.getString("approvestatus"));
        assertEquals("seven", seven.getString("fullname"));
        assertEquals(3, rows("tsirm_advertbill").size());
        assertEquals(4L, load("tsirm_advertall", 8).getLong("approvalid"));
    }

    @Test
    void readsBillsInTransitAndChecksExistence() {
        bill(1, "B", -2, 5L);
        bill(2, "C", -1, 5L);
        bill(3, "G", -1, 6L);

        AdvertApprovalDataHelper data = AdvertApprovalDataHelper.getInstance();
        // Bills 1 (status B) and 2 (status C) both reference advert 5. Only B1 counts as in
        // transit, while getApprovalsByAdvertId returns both.
        DynamicObject[] inTransit = data.getNoEndApproval(5L);
        assertEquals(1, inTransit.length);
        assertEquals("B1", inTransit[0].getString("billno"));
        assertEquals(2, data.getApprovalsByAdvertId(Arrays.asList(5L)).length);
        assertEquals(5L, data.loadApprovalData(1L).getDynamicObjectCollection("entryentity").get(0).getLong("advert_id"));
        assertEquals("B3", AdvertApprovalHelper.loadOne(3L).getString("billno"));
        assertTrue(AdvertApprovalHelper.existById(2L));

        // After bills 1 and 2 are deleted, existence checks report false and loading returns null.
        data.deleteById(Arrays.asList(1L, 2L));
        assertFalse(AdvertApprovalHelper.existById(2L));
        assertNull(data.loadApprovalData(1L));
    }
}
