/*
 * Checks advert favourites for the current user. Only advert 3, with status S, can be collected, a
 * repeat collect adds no second row, and uncollecting removes only the user's own row.
 */
package kd.tsc.tsirm.business.domain.cv.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.tsc.tsirm.StoreTestBase;

class UserAdvertRelDomainServiceTest extends StoreTestBase {

    @Test
    void onlyPublishedAdvertsAreCollectedOncePerUser() {
        IUserAdvertRelDomainService service = IUserAdvertRelDomainService.getInstance();
        save("tsirm_advertall", 3, "advertstatus", "S");
        save("tsirm_advertall", 4, "advertstatus", "E");
        // another user's favourite of the same advert is neither returned nor removed
        save("tsirm_useradvertrel", 50, "user", 9002L, "advert", 3L, "type", "1");

        // Both calls return true, yet the table holds two rows: the other user's row 50 and one
        // row for the current user.
        assertTrue(service.collectionAdvert(3L));
        assertTrue(service.collectionAdvert(3L));
        assertEquals(2, rows("tsirm_useradvertrel").size());
        assertEquals(Collections.singletonList(3L), service.getCollectionAdvert());

        service.unCollectionAdvert(3L);
        assertEquals(Collections.emptyList(), service.getCollectionAdvert());
        assertEquals(1, rows("tsirm_useradvertrel").size());

        // Advert 4 (status E) and the unsaved advert 5 are refused, and no favourite is stored for
        // either.
        assertFalse(service.collectionAdvert(4L));
        assertFalse(service.collectionAdvert(5L));
        assertEquals(Collections.emptyList(), service.getCollectionAdvert());
    }
}
