/*
 * Checks IntvJurisdictionService's rights for the test user USER on interview arrangements. The
 * fixture stores positions 50 and 51, which share adminorg 11 but differ in createorg (1 and 2).
 * Files 5 and 6 sit on those positions. Arrangements 100 and 101 are run by user 77 and 102 by
 * USER. The permission rows give USER view rights on tsirm_position, with org 1 in perm_userorg.
 */
package kd.tsc.tsirm.business.domain.intv.service.jurisdiction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.tsc.tsirm.StoreTestBase;

class IntvJurisdictionServiceTest extends StoreTestBase {

    /**
     * Stores an arrangement with its arranger and one candidate file in the intvcandate
     * collection, written after the row is added.
     */
    private static void arrangement(long id, long arranger, long appFile) {
        DynamicObject arg = new DynamicObject("tsirm_argintv");
        arg.set("id", id);
        arg.set("interviewarranger", ref("bos_user", arranger));
        arg.getDynamicObjectCollection("intvcandate").addNew().set("fbasedataid", ref("tsirm_appfile", appFile));
        MemoryStore.insertOrUpdate(arg);
    }

    @Test
    void superUsersAndArrangersMayOthersOnlyThroughPositionsTheySee() {
        save("tsirm_position", 50, "adminorg", 11L, "createorg", 1L);
        save("tsirm_position", 51, "adminorg", 11L, "createorg", 2L);
        save("tsirm_appfile", 5, "position", ref("tsirm_position", 50));
        save("tsirm_appfile", 6, "position", ref("tsirm_position", 51));
        arrangement(100, 77, 5);
        arrangement(101, 77, 6);
        arrangement(102, USER, 6);
        save("perm_adminorg", 1, "userid", USER, "entity", "tsirm_position", "permitem", VIEW_PERM, "adminorg", 0L);
        save("perm_userorg", 2, "userid", USER, "org", 1L, "entity", "tsirm_position", "permitem", VIEW_PERM);
        IntvJurisdictionService service = IntvJurisdictionService.getInstance();

        // 102 is allowed because USER is its arranger, although file 6's position has createorg 2.
        assertTrue(service.isHasIntvJur(102L, "argintv"));
        // 100 is allowed through position 50, whose createorg 1 matches USER's org. 101 uses
        // position 51 with createorg 2 and is denied.
        assertTrue(service.isHasIntvJur(100L, "argintv"));
        assertFalse(service.isHasIntvJur(101L, "argintv"));
        // The second argument says what kind of record the id names. Asked as "appfile", id 100 is
        // denied.
        assertFalse(service.isHasIntvJur(100L, "appfile"));
        // Only 100 is listed, not 102, so the list counts access through positions and not through
        // being the arranger.
        assertEquals(Collections.singletonList(100L), service.getHasIntvArgJurIds());

        // Once a superuser row exists for USER, the same check on 101 passes without recreating
        // the service.
        save("perm_superuser", 3, "userid", USER);
        assertTrue(service.isHasIntvJur(101L, "argintv"));
    }
}
