/*
 * Tests the static checks in AdvertBusinessHelper. checkPositionAudit returns a Pair of allowed
 * flag and message: it checks the channel when the object has that field, then the position
 * status. It throws KDBizException when the position is missing. Other tests cover
 * checkPositionOpen, isAdvertCanDelivery, the default list filter and removeRecRuceneId.
 */
package kd.tsc.tsirm.business.domain.advert.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.tsc.tsirm.StoreTestBase;

class AdvertBusinessHelperTest extends StoreTestBase {

    /**
     * Saves an advert whose id equals its position id, on channel 1, and loads it back.
     */
    private static DynamicObject advertOn(long positionId) {
        save("tsirm_advertall", positionId, "channel", 1L, "position", positionId);
        return load("tsirm_advertall", positionId);
    }

    @Test
    void checksThePositionBeforeAnAdvertIsEdited() {
        save("tsrbd_recruchnlnm", 1, "enable", true);
        save("tsirm_position", 11, "positionstatus", "A");
        save("tsirm_position", 12, "positionstatus", "C");
        save("tsirm_position", 13, "positionstatus", "D");

        // Position status A is allowed silently. C is allowed with a warning to confirm. D is
        // refused with a message.
        assertEquals(Pair.of(true, ""), AdvertBusinessHelper.checkPositionAudit(advertOn(11)));
        assertEquals(Pair.of(true, "职位为暂停状态，请确定是否继续编辑广告。"), AdvertBusinessHelper.checkPositionAudit(advertOn(12)));
        assertEquals(Pair.of(false, "请选择招聘职位状态为“招聘中”、“已暂停”的广告进行操作。"), AdvertBusinessHelper.checkPositionAudit(advertOn(13)));

        // a bill without a channel field skips the channel check
        DynamicObject bill = new DynamicObject("tsirm_advertbill");
        bill.set("position", 11L);
        assertEquals(Pair.of(true, ""), AdvertBusinessHelper.checkPositionAudit(bill));

        // Position 14 is never saved, so the check throws with the data-gone message. A bill with
        // no position also throws.
        DynamicObject deleted = advertOn(14);
        KDBizException gone = assertThrows(KDBizException.class, () -> AdvertBusinessHelper.checkPositionAudit(deleted));
        assertEquals("数据已不存在。", gone.getMessage());
        assertThrows(KDBizException.class, () -> AdvertBusinessHelper.checkPositionAudit(new DynamicObject("tsirm_advertbill")));

        // The channel check runs first, so a disabled channel refuses even the advert on position
        // 11, which is in status A.
        save("tsrbd_recruchnlnm", 1, "enable", false);
        assertEquals(Pair.of(false, "渠道已禁用，请选择其他渠道或联系管理员。"), AdvertBusinessHelper.checkPositionAudit(advertOn(11)));
    }

    @Test
    void checksOpenPositionsAndDeliverableAdverts() {
        save("tsirm_position", 11, "positionstatus", "A");
        save("tsirm_position", 12, "positionstatus", "C");
        save("tsirm_position", 13, "positionstatus", "D");
        DynamicObject stale = new DynamicObject("tsirm_position");
        stale.set("id", 13L);
        stale.set("positionstatus", "A");
        assertTrue(AdvertBusinessHelper.checkPositionOpen(load("tsirm_position", 11)));
        assertTrue(AdvertBusinessHelper.checkPositionOpen(load("tsirm_position", 12)));
        // the stored status decides, not the one passed in
        assertFalse(AdvertBusinessHelper.checkPositionOpen(stale));
        // Id 14 is not stored, so the position does not count as open.
        stale.set("id", 14L);
        assertFalse(AdvertBusinessHelper.checkPositionOpen(stale));

        save("tsirm_advertall", 1, "advertstatus", "S");
        save("tsirm_advertall", 2, "advertstatus", "D");
        // An advert in status S accepts deliveries; one in status D does not.
        assertTrue(AdvertBusinessHelper.isAdvertCanDelivery(1L));
        assertFalse(AdvertBusinessHelper.isAdvertCanDelivery(2L));
    }

    @Test
    void buildsTheListFilterAndKeepsRecruitmentScenes() {
        save("tsirm_advertall", 1, "reccategory", 1030L, "channel", 1L);
        save("tsirm_advertall", 2, "reccategory", 1030L, "channel", 1180L);
        save("tsirm_advertall", 3, "reccategory", 1040L, "channel", 1L);
        // Of the three adverts, only advert 1 passes the default filter. Advert 2 is on channel
        // 1180 and advert 3 has category 1040.
        assertEquals(1, AdvertDetailExDataHelper.getInstance()
                .getAdvertListByFilter(AdvertBusinessHelper.getAdvListDefaultFilter().toArray(), "id").length);

        scene(21, 1040L, 1030L);
        scene(22, 1040L);
        scene(23, 1030L);
        // Scenes whose categories include 1030 are kept, returned as 21 then 23. Scene 22 has only
        // 1040 and scene 24 is not stored.
        assertEquals(Arrays.asList(21L, 23L), AdvertBusinessHelper.removeRecRuceneId(Arrays.asList(23L, 22L, 21L, 24L)));
    }

    /**
     * Stores a recruitment scene with one category row per id given.
     */
    private static void scene(long id, Long... categories) {
        DynamicObject scene = new DynamicObject("tsrbd_recruscene");
        scene.set("id", id);
        for (Long category : categories) {
            scene.getDynamicObjectCollection("recruitmentcategory").addNew().set("fbasedataid_id", category);
        }
        kd.bos.orm.MemoryStore.insertOrUpdate(scene);
    }
}
