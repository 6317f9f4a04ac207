/*
 * Tests the AdvertBizService checks and field setters. checkAdvModify returns null when an advert
 * may be modified, otherwise a message for the check that failed; the channel check comes before
 * the position check. Other tests cover the end-date and position-closure checks, setAdvFullName,
 * advPubStatusByRangeDate and getPubAdvertByPositionId's grouping by channel. They also touch
 * AdvertTplExDataHelper and AdvertDetailExDataHelper.
 */
package kd.tsc.tsirm.business.domain.advert.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.common.util.CommonUtils;

class AdvertBizServiceTest extends StoreTestBase {

    private final AdvertBizService service = AdvertBizService.getInstance();

    /**
     * Always rewrites advert 1 on channel 1 and position 11, so each call in the test replaces the
     * previous state.
     */
    private static DynamicObject advert(String advertStatus, String approveStatus) {
        save("tsirm_advertall", 1, "channel", 1L, "position", 11L, "advertstatus", advertStatus,
                "approvestatus", approveStatus);
        return load("tsirm_advertall", 1);
    }

    @Test
    void checksWhetherAnAdvertMayBeModified() {
        save("tsrbd_recruchnlnm", 1, "enable", true);
        save("tsirm_position", 11, "positionstatus", "A");
        // Advert status A with bill status C passes. Advert status D fails the advert-status
        // check. S with bill status B fails the bill-status check.
        assertNull(service.checkAdvModify(advert("A", "C")));
        assertEquals("请选择广告状态为“待发布”、“已发布”、“发布失败”的广告进行操作。",
                service.checkAdvModify(advert("D", "C")));
        assertTrue(service.checkAdvModify(advert("S", "B")).startsWith("请选择广告申请单单据状态"));

        // Position status C with advert E and bill H passes. Position status D yields the
        // posCloseTip message.
        save("tsirm_position", 11, "positionstatus", "C");
        assertNull(service.checkAdvModify(advert("E", "H")));
        save("tsirm_position", 11, "positionstatus", "D");
        assertEquals(service.posCloseTip(), service.checkAdvModify(load("tsirm_advertall", 1)));
        // a disabled channel is reported before the position
        save("tsrbd_recruchnlnm", 1, "enable", false);
        // The position is still in status D, yet the disabled-channel message is returned.
        assertEquals("渠道被禁用，不允许操作。", service.checkAdvModify(load("tsirm_advertall", 1)));
        // a deleted channel reads as disabled
        save("tsirm_advertall", 1, "channel", 2L);
        assertEquals("渠道被禁用，不允许操作。", service.checkAdvModify(load("tsirm_advertall", 1)));
    }

    @Test
    void checksEndDateAndPositionClosure() {
        // A null end date and today's midnight both pass with an empty string; yesterday returns
        // the message.
        assertEquals("", service.checkAdvEndDate(null));
        assertEquals("", service.checkAdvEndDate(CommonUtils.getBeginDate(day(0))));
        assertEquals("“截止日期”应晚于“当前日期”。", service.checkAdvEndDate(day(-1)));

        save("tsirm_position", 11, "positionstatus", "G");
        save("tsirm_position", 12, "positionstatus", "C");
        // Position status G counts as closed and C does not. Position 13 is not stored and also
        // counts as closed.
        assertTrue(service.checkPositionClose(11L));
        assertFalse(service.checkPositionClose(12L));
        assertTrue(service.checkPositionClose(13L));
    }

    @Test
    void setsFullNameAndPublishStatusFromTheDates() {
        save("tsirm_position", 11, "number", "P-011");
        DynamicObject bill = new DynamicObject("tsirm_advertbill");
        bill.set("name", "Java developer");
        bill.set("position", load("tsirm_position", 11));
        // Without isdisposcode the full name is just the bill name. With it, the position number
        // is appended in full-width parentheses, for example Java developer（P-011）.
        service.setAdvFullName(bill);
        assertEquals("Java developer", bill.getString("fullname"));
        bill.set("isdisposcode", true);
        service.setAdvFullName(bill);
        assertEquals("Java developer（P-011）", bill.getString("fullname"));

        Date now = new Date();
        DynamicObject due = new DynamicObject("tsirm_advertall");
        due.set("advertstatus", "S");
        due.set("startdate", CommonUtils.getBeginDate(day(0)));
        due.set("enddate", CommonUtils.getBeginDate(day(0)));
        // With start and end both today, the result is true. pubtime and refreshtime take the
        // passed-in now, and the status stays S.
        assertTrue(service.advPubStatusByRangeDate(due, now));
        assertEquals(now, due.getDate("pubtime"));
        assertEquals(now, due.getDate("refreshtime"));
        assertEquals("S", due.getString("advertstatus"));
        DynamicObject ended = new DynamicObject("tsirm_advertall");
        ended.set("advertstatus", "S");
        ended.set("enddate", CommonUtils.getBeginDate(day(-1)));
        // An end date of yesterday returns false, resets the status to A and leaves pubtime unset.
        assertFalse(service.advPubStatusByRangeDate(ended, now));
        assertEquals("A", ended.getString("advertstatus"));
        assertNull(ended.getDate("pubtime"));
    }

    @Test
    void queriesPublishedAdvertsByPositionGroupedByChannel() {
        save("tsirm_advertall", 1, "advertstatus", "S", "channel", 1L, "reccategory", 1030L, "position", 11L);
        save("tsirm_advertall", 2, "advertstatus", "S", "channel", 2L, "reccategory", 1030L, "position", 11L);
        save("tsirm_advertall", 3, "advertstatus", "S", "channel", 1L, "reccategory", 1030L, "position", 12L);
        save("tsirm_advertall", 4, "advertstatus", "S", "channel", 1180L, "reccategory", 1030L, "position", 11L);
        save("tsirm_advertall", 5, "advertstatus", "A", "channel", 1L, "reccategory", 1030L, "position", 11L);
        save("tsirm_advertall", 6, "advertstatus", "S", "channel", 1L, "reccategory", 1040L, "position", 11L);

        // For position 11, only adverts 1 and 2 qualify. Advert 3 has another position, 4 is on
        // channel 1180, 5 is in status A and 6 has category 1040. The map is keyed by channel id,
        // one list per channel.
        Map<Long, List<DynamicObject>> byChannel = service.getPubAdvertByPositionId(Collections.singletonList(11L), "id,channel");
        assertEquals(2, byChannel.size());
        assertEquals(Collections.singletonList(1L), ids(byChannel.get(1L)));
        assertEquals(Collections.singletonList(2L), ids(byChannel.get(2L)));
        // With a null position list the position filter is dropped, so channel 1 holds adverts 1
        // and 3.
        assertEquals(Arrays.asList(1L, 3L), ids(service.getPubAdvertByPositionId(null, "id,channel").get(1L)));

        AdvertTplExDataHelper tpl = AdvertTplExDataHelper.getInstance();
        // queryAdvert loads a fixed set of fields that excludes reccategory. For null it returns
        // an empty tsirm_advertall object with id 0.
        DynamicObject one = tpl.queryAdvert(2L);
        assertEquals("S", one.getString("advertstatus"));
        assertEquals(2L, one.getLong("channel.id"));
        assertFalse(one.containsProperty("reccategory"));
        DynamicObject empty = tpl.queryAdvert(null);
        assertEquals("tsirm_advertall", empty.getDataEntityType().getName());
        assertEquals(0L, empty.getLong("id"));
        // The detail query returns advert 3 as its second element, with position loaded.
        assertNotNull(AdvertDetailExDataHelper.getInstance().queryAdvertDetail(new Long[]{1L, 3L})[1].get("position"));
    }

    private static List<Long> ids(List<DynamicObject> adverts) {
        return adverts.stream().map(a -> a.getLong("id")).collect(Collectors.toList());
    }
}
