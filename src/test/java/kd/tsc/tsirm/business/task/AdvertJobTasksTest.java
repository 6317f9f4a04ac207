/*
 * Runs two scheduled advert jobs against the in-memory store and checks advert states, position
 * counters and notices. PublishAdvertJobTask publishes pending adverts whose start date has passed
 * on enabled channels and open positions, fails those on disabled channels, stops adverts past
 * their end date and recounts each position's adverts; AdvertTopAndUrgentLimitDateTask clears top
 * and urgent flags held as long as the org's limit. messageReceivers() gives the receivers of each
 * sent message in order.
 */
package kd.tsc.tsirm.business.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tsirm.StoreTestBase;

class AdvertJobTasksTest extends StoreTestBase {

    private static final long CREATOR = 501L;

    /**
     * Saves the advert twice under one id, the second time with creator and fullname; the tests
     * rely on the fields of both calls being kept.
     */
    private static void advert(long id, Object... pairs) {
        save("tsirm_advertall", id, pairs);
        save("tsirm_advertall", id, "creator", CREATOR, "fullname", "advert " + id);
    }

    @Test
    void publishesDueAdvertsAndStopsExpiredOnes() {
        save("tsrbd_recruchnlnm", 1, "enable", true);
        save("tsrbd_recruchnlnm", 2, "enable", false);
        save("tsirm_position", 11, "positionstatus", "A");
        save("tsirm_position", 12, "positionstatus", "D");
        // Channel 1180 and position 13, whose stale succadvcount is 5, cover the channel left out
        // of the counters.
        save("tsrbd_recruchnlnm", 1180, "enable", true);
        save("tsirm_position", 13, "positionstatus", "A", "succadvcount", 5);
        advert(101, "advertstatus", "A", "approvestatus", "C", "startdate", day(-1), "channel", 1L, "position", 11L);
        advert(102, "advertstatus", "A", "approvestatus", "C", "startdate", day(-1), "channel", 2L, "position", 11L);
        advert(103, "advertstatus", "A", "approvestatus", "C", "startdate", day(-1), "channel", 1L, "position", 12L);
        advert(106, "advertstatus", "A", "approvestatus", "C", "startdate", day(-1), "channel", 1180L, "position", 13L);
        advert(104, "advertstatus", "S", "approvestatus", "C", "startdate", day(-9), "enddate", day(-2),
                "channel", 1L, "position", 11L, "istop", true);
        advert(105, "advertstatus", "S", "approvestatus", "C", "startdate", day(-9), "enddate", day(1),
                "channel", 1L, "position", 11L);

        new PublishAdvertJobTask().execute(RequestContext.get(), new HashMap<>());

        DynamicObject a1 = load("tsirm_advertall", 101);
        assertEquals("S", a1.getString("advertstatus"));
        assertNotNull(a1.getDate("pubtime"));
        assertNotNull(a1.getDate("refreshtime"));
        DynamicObject a2 = load("tsirm_advertall", 102);
        // A disabled channel fails the advert with a reason instead of publishing it.
        assertEquals("E", a2.getString("advertstatus"));
        assertEquals("渠道已被禁用", a2.getString("failreason"));
        DynamicObject a3 = load("tsirm_advertall", 103);
        // An advert on the closed position 12 is left pending with no publish time.
        assertEquals("A", a3.getString("advertstatus"));
        assertNull(a3.getDate("pubtime"));
        DynamicObject a4 = load("tsirm_advertall", 104);
        // The expired 104 is stopped, stamped with a stop time and loses its top flag.
        assertEquals("D", a4.getString("advertstatus"));
        assertNotNull(a4.getDate("stoptime"));
        assertFalse(a4.getBoolean("istop"));
        // 105 ends tomorrow, so it stays published.
        assertEquals("S", load("tsirm_advertall", 105).getString("advertstatus"));

        DynamicObject p1 = load("tsirm_position", 11);
        // Position 11 counts 101 and 105 as published, 102 as failed and 104 as stopped.
        assertEquals(2, p1.getInt("succadvcount"));
        assertEquals(1, p1.getInt("erradvcount"));
        assertEquals(1, p1.getInt("stopadvcount"));
        // the closed position's only advert is still pending: its counters are reset to zero
        assertEquals(0, load("tsirm_position", 12).getInt("succadvcount"));
        // channel 1180 is not counted: a position with only such adverts is reset, not skipped
        assertEquals("S", load("tsirm_advertall", 106).getString("advertstatus"));
        assertEquals(0, load("tsirm_position", 13).getInt("succadvcount"));

        // one publish notice and one stop notice, both to the creator
        assertEquals(Arrays.asList(Collections.singletonList(CREATOR), Collections.singletonList(CREATOR)), messageReceivers());
        List<DynamicObject> messages = rows("msg_message");
        assertTrue(messages.get(0).getString("content").contains("3"));
    }

    @Test
    void cancelsTopAndUrgentFlagsAfterTheLimit() {
        save("tsrbd_appparam", 1, "app", "tsirm", "org", 10L, "paramkey", "advtimechkfield", "paramvalue", false);
        // Org 10 sets both limits to 3 days; org 20 has no parameters.
        save("tsrbd_appparam", 2, "app", "tsirm", "org", 10L, "paramkey", "topadverttime", "paramvalue", 3);
        save("tsrbd_appparam", 3, "app", "tsirm", "org", 10L, "paramkey", "urgadvtimechkfield", "paramvalue", false);
        save("tsrbd_appparam", 4, "app", "tsirm", "org", 10L, "paramkey", "urgentadverttime", "paramvalue", 3);
        advert(201, "createorg", 10L, "istop", true, "topstarttime", day(-3), "topuser", 601L);
        advert(202, "createorg", 10L, "istop", true, "topstarttime", day(-2), "topuser", 601L);
        advert(203, "createorg", 10L, "isurgent", true, "urgentstarttime", day(-4), "urgentuser", 602L);
        advert(204, "createorg", 20L, "istop", true, "topstarttime", day(-30), "topuser", 603L);

        new AdvertTopAndUrgentLimitDateTask().execute(RequestContext.get(), new HashMap<>());

        // The limit is reached at 3 days: 201, topped 3 days ago, is cleared with topuser and
        // start time emptied and an end time set, while 202 at 2 days keeps its flag.
        DynamicObject cancelled = load("tsirm_advertall", 201);
        assertFalse(cancelled.getBoolean("istop"));
        assertNull(cancelled.get("topuser"));
        assertNull(cancelled.getDate("topstarttime"));
        assertNotNull(cancelled.getDate("topendtime"));
        assertEquals("advert 201", cancelled.getString("fullname"));
        assertTrue(load("tsirm_advertall", 202).getBoolean("istop"));
        // The urgent flag on 203, set 4 days ago, is cleared the same way.
        DynamicObject urgent = load("tsirm_advertall", 203);
        assertFalse(urgent.getBoolean("isurgent"));
        assertNotNull(urgent.getDate("urgentendtime"));
        // an org without the switch keeps its flags
        assertTrue(load("tsirm_advertall", 204).getBoolean("istop"));

        // Each cancelled flag notifies the user who set it, 601 for the top and 602 for the urgent
        // one, and the first message links to advert 201.
        assertEquals(Arrays.asList(Collections.singletonList(601L), Collections.singletonList(602L)), messageReceivers());
        DynamicObject message = rows("msg_message").get(0);
        assertEquals("Adtop_Auto_Cancel", message.getString("templatenumber"));
        assertTrue(message.getString("contenturl").contains("pkId=201"));
    }
}
