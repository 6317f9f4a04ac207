/*
 * Tests AdvertDetailExDataHelper's bulk updates for approval results and its per-user counts.
 * updateApproveStatusByApprovalIds sets approvestatus on adverts of the given approvals. Each
 * advert is published, left waiting, failed or stopped according to its start date, channel and
 * position. The repeat variant leaves adverts in status S or D as they are and never checks the
 * channel. The top and urgent counts are grouped by create org.
 */
package kd.tsc.tsirm.business.domain.advert.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.common.util.CommonUtils;

class AdvertDetailExDataHelperTest extends StoreTestBase {

    private final AdvertDetailExDataHelper helper = AdvertDetailExDataHelper.getInstance();

    /**
     * Channel 1 is enabled and channel 2 disabled. Position 11 is in status A and position 12 in
     * status D.
     */
    private void setUpChannelsAndPositions() {
        save("tsrbd_recruchnlnm", 1, "enable", true);
        save("tsrbd_recruchnlnm", 2, "enable", false);
        save("tsirm_position", 11, "positionstatus", "A");
        save("tsirm_position", 12, "positionstatus", "D");
    }

    @Test
    void appliesApprovalResultToTheBillsAdverts() {
        setUpChannelsAndPositions();
        // start and end dates are dates: midnight of their day
        Date today = CommonUtils.getBeginDate(day(0));
        save("tsirm_advertall", 1, "approvalid", 10L, "advertstatus", "A", "channel", 1L, "position", 11L, "startdate", today, "fullname", "a1");
        save("tsirm_advertall", 2, "approvalid", 10L, "advertstatus", "A", "channel", 1L, "position", 11L, "startdate", CommonUtils.getBeginDate(day(1)));
        save("tsirm_advertall", 3, "approvalid", 10L, "advertstatus", "A", "channel", 2L, "position", 11L, "startdate", today);
        save("tsirm_advertall", 4, "approvalid", 10L, "advertstatus", "A", "channel", 1L, "position", 12L, "startdate", today);
        save("tsirm_advertall", 5, "approvalid", 99L, "advertstatus", "A", "channel", 1L, "position", 11L, "startdate", today);

        // Approval 10 takes approvestatus C and target status S. Advert 1 starts today, so it
        // becomes S with pubtime and refreshtime set and keeps its fullname. Advert 2 starts
        // tomorrow and stays A. Advert 3 is on the disabled channel and becomes E with a fail
        // reason. Advert 4's position is in status D, so it becomes D with a stop time. Advert 5
        // belongs to approval 99 and is not touched.
        helper.updateApproveStatusByApprovalIds(Collections.singletonList(10L), "C", "S");

        DynamicObject published = load("tsirm_advertall", 1);
        assertEquals("C", published.getString("approvestatus"));
        assertEquals("S", published.getString("advertstatus"));
        assertNotNull(published.getDate("pubtime"));
        assertNotNull(published.getDate("refreshtime"));
        assertEquals("a1", published.getString("fullname"));
        DynamicObject later = load("tsirm_advertall", 2);
        assertEquals("A", later.getString("advertstatus"));
        assertNull(later.getDate("pubtime"));
        DynamicObject channelOff = load("tsirm_advertall", 3);
        assertEquals("E", channelOff.getString("advertstatus"));
        assertEquals("渠道已被禁用", channelOff.getString("failreason"));
        DynamicObject closedPosition = load("tsirm_advertall", 4);
        assertEquals("D", closedPosition.getString("advertstatus"));
        assertNotNull(closedPosition.getDate("stoptime"));
        assertEquals("", load("tsirm_advertall", 5).getString("approvestatus"));
    }

    @Test
    void appliesARepeatedApprovalKeepingPublishedAndStoppedAdverts() {
        setUpChannelsAndPositions();
        save("tsirm_advertall", 1, "approvalid", 10L, "advertstatus", "S", "channel", 2L, "position", 11L);
        save("tsirm_advertall", 2, "approvalid", 10L, "advertstatus", "D", "channel", 1L, "position", 11L);
        save("tsirm_advertall", 3, "approvalid", 10L, "advertstatus", "E", "channel", 2L, "position", 11L);
        save("tsirm_advertall", 4, "approvalid", 20L, "advertstatus", "A", "channel", 1L, "position", 12L);
        save("tsirm_advertall", 5, "approvalid", 20L, "advertstatus", "A", "channel", 1L, "position", 11L);

        // For approval 10, advert 1 keeps S and takes approvestatus G, advert 2 keeps D, and
        // advert 3 goes from E to A despite its disabled channel. For approval 20, advert 4 on
        // position 12, in status D, becomes D, while advert 5 takes K.
        helper.updateApproveStatusByApprovalIdsWhenAgain(Collections.singletonList(10L), "G", "A");
        helper.updateApproveStatusByApprovalIdsWhenAgain(Collections.singletonList(20L), "E", "K");

        assertEquals("S", load("tsirm_advertall", 1).getString("advertstatus"));
        assertEquals("G", load("tsirm_advertall", 1).getString("approvestatus"));
        assertEquals("D", load("tsirm_advertall", 2).getString("advertstatus"));
        // the repeat never checks the channel
        assertEquals("A", load("tsirm_advertall", 3).getString("advertstatus"));
        assertEquals("D", load("tsirm_advertall", 4).getString("advertstatus"));
        assertEquals("K", load("tsirm_advertall", 5).getString("advertstatus"));
    }

    @Test
    void countsTopAndUrgentAdvertsPerCreateOrg() {
        // Counts are per create org and include only adverts flagged and assigned to the given
        // user. For top, org 10 has 2 and org 20 has 1, because advert 4 is not top and advert 5
        // belongs to user 1. For urgent, only advert 2 counts. User 2 has none, so the map is
        // empty.
        save("tsirm_advertall", 1, "createorg", 10L, "istop", true, "topuser", USER);
        save("tsirm_advertall", 2, "createorg", 10L, "istop", true, "topuser", USER, "isurgent", true, "urgentuser", USER);
        save("tsirm_advertall", 3, "createorg", 20L, "istop", true, "topuser", USER);
        save("tsirm_advertall", 4, "createorg", 20L, "istop", false, "topuser", USER);
        save("tsirm_advertall", 5, "createorg", 30L, "istop", true, "topuser", 1L, "isurgent", true, "urgentuser", 1L);

        Map<Long, Integer> top = new HashMap<>();
        top.put(10L, 2);
        top.put(20L, 1);
        assertEquals(top, helper.getTopNumMapByUser(USER));
        assertEquals(Collections.singletonMap(10L, 1), helper.getUrgentNumMapByUser(USER));
        assertTrue(helper.getTopNumMapByUser(2L).isEmpty());
    }
}
