/*
 * Exercises the interview calendar helpers: the common free time of several interviewers on one
 * day, the per-user calendar page and its near-week check, the default daily periods, and saving
 * and querying channel relations. Availability is set up by calendar, which saves a
 * tsirm_intvcalendartpl holding one entry per slot. An interviewer without a calendar falls back
 * to a default day, and an arranged interview is cut out of the free time.
 */
package kd.tsc.tsirm.business.domain.intv.service.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.common.entity.intv.ableintvtime.AbleInterviewTimeResultEntity;
import kd.tsc.tsirm.common.entity.intv.ableintvtime.TimePeriod;
import kd.tsc.tsirm.common.entity.intv.calendar.calendar.AbleInterviewTimePeriod;

class CalendarHelpersTest extends StoreTestBase {

    /**
     * Local time at the given hour on today plus plusDays in the system zone, so expectations hold
     * whatever the current day is.
     */
    private static Date at(int plusDays, int hour) {
        return Date.from(LocalDate.now().plusDays(plusDays).atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant());
    }

    private static DynamicObject user(long id, String name) {
        return save("bos_user", id, "name", name, "number", "N" + id);
    }

    /**
     * Renders periods as HH:mm-HH:mm joined by commas and drops the date, so only one day's
     * periods should be passed.
     */
    private static String hours(List<TimePeriod> periods) {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm");
        List<String> out = new ArrayList<>();
        for (TimePeriod p : periods) {
            out.add(f.format(p.getStartTime()) + "-" + f.format(p.getEndTime()));
        }
        return String.join(",", out);
    }

    /** A calendar of the interviewer with one available slot per {day, startHour, endHour}. */
    private static void calendar(DynamicObject interviewer, int[]... slots) {
        DynamicObject cal = new DynamicObject("tsirm_intvcalendartpl");
        cal.set("interviewer", interviewer);
        for (int[] slot : slots) {
            DynamicObject row = cal.getDynamicObjectCollection("tsirm_canintventry").addNew();
            // indexdate is midnight of the slot's day; start and end are that day at the given
            // hours.
            row.set("indexdate", at(slot[0], 0));
            row.set("starttime", at(slot[0], slot[1]));
            row.set("endtime", at(slot[0], slot[2]));
        }
        SetAbleInterviewTimeHelper.save(cal);
    }

    @Test
    void commonFreeTimeSubtractsArrangedInterviewsFromCalendarsOrTheDefaultDay() {
        DynamicObject u1 = user(1, "U1");
        DynamicObject u2 = user(2, "U2");
        DynamicObject argintv = new DynamicObject("tsirm_argintv");
        argintv.getDynamicObjectCollection("intver").addNew().set("fbasedataid", u1);
        argintv.set("intvdate", at(1, 0));
        argintv.set("intvstarttime", 36000);
        argintv.set("intvendtime", 39600);
        argintv.set("taskstatus", "A");
        argintv.set("enable", "1");
        // U1 has no calendar and an interview tomorrow from 36000 to 39600 seconds, that is 10:00
        // to 11:00.
        kd.bos.orm.MemoryStore.insertOrUpdate(argintv);
        // U2's calendar also holds another day, which must not hide tomorrow's slot
        calendar(u2, new int[]{2, 14, 16}, new int[]{1, 9, 12});

        // U1's default day minus 10:00-11:00, intersected with U2's 09:00-12:00 tomorrow, gives
        // 09:00-10:00 and 11:00-12:00.
        AbleInterviewTimeResultEntity result = GetAbleInterviewTimeHelper.getAbleInterviewTime(Arrays.asList(1L, 2L), day(1));

        // The day comes back as tomorrow's midnight in epoch milliseconds, as a string.
        assertEquals(String.valueOf(at(1, 0).getTime()), result.getDayTime());
        // Interviewers come back in the order of the id list.
        assertEquals("U1", result.getInterviewers().get(0).getName());
        assertEquals(1, result.getInterIntersectionTime().size());
        assertEquals("09:00-10:00,11:00-12:00", hours(result.getInterIntersectionTime().get(0).getInterseTime()));
    }

    @Test
    void calendarPageIdIsCreatedOnceAndNearWeekSeesAFutureSlot() {
        DynamicObject u = user(7, "U7");
        long first = SetAbleInterviewTimeHelper.getAbleInterviewTimePagePkId(7L);
        // The page pk is created on first request and then reused, leaving one calendar row.
        assertEquals(first, SetAbleInterviewTimeHelper.getAbleInterviewTimePagePkId(7L));
        assertEquals(1, rows("tsirm_intvcalendartpl").size());
        // With no slot saved the near week counts as unset; a slot tomorrow makes it set.
        assertFalse(SetAbleInterviewTimeHelper.nearWeekHasSet(7L));

        calendar(u, new int[]{1, 9, 12});
        assertTrue(SetAbleInterviewTimeHelper.nearWeekHasSet(7L));
    }

    @Test
    void defaultPeriodsRunFromTheStartToTwentyTwoThenEightToTwentyTwo() {
        // Next Monday at 10:00 to Wednesday at 09:00.
        LocalDateTime monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).atTime(10, 0);
        List<AbleInterviewTimePeriod> periods = SetAbleInterviewTimeHelper.getAbleInterviewTimePeriod(monday,
                monday.plusDays(2).withHour(9));
        SimpleDateFormat f = new SimpleDateFormat("EEE HH:mm", java.util.Locale.ENGLISH);
        List<String> text = new ArrayList<>();
        for (AbleInterviewTimePeriod p : periods) {
            text.add(f.format(p.getStartTime()) + "-" + f.format(p.getEndTime()));
        }
        // The first day runs from the start to 22:00 and the next full day from 08:00 to 22:00;
        // Wednesday ends at 09:00 and yields no period.
        assertEquals(Arrays.asList("Mon 10:00-Mon 22:00", "Tue 08:00-Tue 22:00"), text);
    }

    @Test
    void channelRelationIsSavedReadAndUpdated() {
        DynamicObject relation = ChannelRelationServiceHelper.generateEmptyDynamicObject();
        relation.set("channel", 11L);
        relation.set("outid", "x-1");
        ChannelRelationServiceHelper.save(relation);
        // byId uses the id the relation holds after save.
        QFilter byId = new QFilter("id", "=", relation.getLong("id"));

        DynamicObject read = ChannelRelationServiceHelper.queryOne("id,outid", byId);
        assertEquals("x-1", read.getString("outid"));
        read.set("outid", "x-2");
        ChannelRelationServiceHelper.update(new DynamicObject[]{read});
        assertEquals("x-2", ChannelRelationServiceHelper.query("outid", byId)[0].getString("outid"));
        // The object read with only id and outid was updated, yet channel is still 11, so fields
        // not selected are not overwritten.
        assertEquals(11L, load("tsirm_channelrelation", relation.getLong("id")).getLong("channel"));
    }
}
