/*
 * Checks that an arrangement's overall result is copied onto its application file.
 * arrangementOnFile5 builds file 5 with its employee, arrangement 100 dated yesterday, and three
 * evaluations: 201 and 202 enabled at A, 203 disabled at C. Then
 * ArgIntvDomainServiceImpl.updateTotalResult or IntvAppFileServiceImpl.updateAppfileTaskAndAppfile
 * runs, and assertFile5 reads file 5 back.
 */
package kd.tsc.tsirm.business.domain.intv.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tsirm.StoreTestBase;

public class IntvResultToFileTest extends StoreTestBase {

    /** File 5 before any interview result, and arrangement 100 on it at the given time with two evaluations. */
    public static void arrangementOnFile5(Object... pairs) {
        save("tsirm_appfile", 5, "interviewtime", null, "intvprogress", "A", "intvevalresult", "",
                "employee", ref("tsirm_employee", 7));
        save("tsirm_employee", 7, "name", "Lin");
        // The caller's field pairs land on arrangement 100 before its file link, open task status,
        // date and title are saved.
        save("tsirm_argintv", 100, pairs);
        save("tsirm_argintv", 100, "appfile", ref("tsirm_appfile", 5), "taskstatus", "A", "intvdatetime", day(-1),
                "interviewtitle", "Java round");
        for (long id : new long[]{201, 202}) {
            save("tsirm_intvevl", id, "argintv", ref("tsirm_argintv", 100), "enable", "1", "handlestatus", "A");
        }
        save("tsirm_intvevl", 203, "argintv", ref("tsirm_argintv", 100), "enable", "0", "handlestatus", "C");
    }

    /**
     * The time is compared with getDate, so callers pass a Date such as day(-1), not a string.
     */
    public static void assertFile5(Object time, String result, String progress) {
        DynamicObject file = load("tsirm_appfile", 5);
        assertEquals(time, file.getDate("interviewtime"));
        assertEquals(result, file.getString("intvevalresult"));
        assertEquals(progress, file.getString("intvprogress"));
    }

    @Test
    void syncingTheResultClosesTheArrangementAndCopiesItOntoTheFile() {
        arrangementOnFile5("intvevlstatus", "A");

        // Arrangement 100 arrives with intvevlstatus A and taskstatus A.
        new ArgIntvDomainServiceImpl().updateTotalResult(Collections.singletonList(load("tsirm_argintv", 100)));

        // The arrangement closes to C. Enabled evaluations 201 and 202 go from A to B, and
        // disabled 203 keeps C. The file takes time day(-1), result A and progress C.
        assertEquals("C", load("tsirm_argintv", 100).getString("taskstatus"));
        assertEquals(Arrays.asList("B", "B", "C"),
                rows("tsirm_intvevl").stream().map(e -> e.getString("handlestatus")).collect(Collectors.toList()));
        assertFile5(day(-1), "A", "C");
    }

    @Test
    void aFileTakesTheLatestArrangementAndStaysPendingWhileOneIsOpen() {
        arrangementOnFile5("intvevlstatus", "A");
        // Arrangement 101 on the same file is later (day(2)), still open, and has a blank result,
        // while 100 is already closed.
        save("tsirm_argintv", 101, "appfile", ref("tsirm_appfile", 5), "taskstatus", "A", "intvdatetime", day(2),
                "intvevlstatus", "");
        save("tsirm_argintv", 100, "taskstatus", "C");

        new IntvAppFileServiceImpl().updateAppfileTaskAndAppfile(
                new DynamicObject[]{load("tsirm_argintv", 100), load("tsirm_argintv", 101)});
        // While 101 is open the file shows 101's time, a blank result and progress A, even though
        // 100 is closed with result A.
        assertFile5(day(2), "", "A");

        // Here 101 moves to B with an earlier date and the array order flips. Both changes happen
        // together before the file switches back to 100's values.
        save("tsirm_argintv", 101, "taskstatus", "B", "intvdatetime", day(-3));
        new IntvAppFileServiceImpl().updateAppfileTaskAndAppfile(
                new DynamicObject[]{load("tsirm_argintv", 101), load("tsirm_argintv", 100)});
        assertFile5(day(-1), "A", "C");
    }
}
