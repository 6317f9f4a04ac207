/*
 * Checks IntvCheckHelper's checks before an interview is arranged. It covers time clashes between
 * two proposed interviews on day(1), the candidate's application-file status, and the status and
 * start time of stored arrangements. Conflicts come back as IntvCheckResultEntity objects, where
 * isCheckResult false means blocked.
 */
package kd.tsc.tsirm.business.domain.intv.service.intvcheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.business.domain.intv.service.CancelIntvResultEntity;

class IntvCheckHelperTest extends StoreTestBase {

    /**
     * Start and end are minute offsets from the instant day(1) returns. Multiplying by 60000L
     * makes the sum a long, so 90 minutes adds 5,400,000 ms.
     */
    private static IntvCheckEntity interview(String name, String address, int startMin, int endMin, String... intvers) {
        IntvCheckEntity e = new IntvCheckEntity();
        e.setObjName(name);
        e.setIntvAddress(address);
        e.setIntvStartTime(new Date(day(1).getTime() + startMin * 60000L));
        e.setIntvEndTime(new Date(day(1).getTime() + endMin * 60000L));
        e.setIntvers(Arrays.asList(intvers));
        return e;
    }

    @Test
    void overlappingInterviewsWithASharedInterviewerGiveOneConflict() {
        // A runs 0–60 and B runs 30–90, they share interviewer X, and their rooms differ. This
        // yields exactly one failing result whose message names A then B with the
        // interviewer-clash text.
        List<IntvCheckResultEntity> res = IntvCheckHelper.checkIntvObject(Arrays.asList(
                interview("A", "Room 1", 0, 60, "X"), interview("B", "Room 2", 30, 90, "X", "Y")));
        assertEquals(1, res.size());
        assertFalse(res.get(0).isCheckResult());
        assertEquals("A与B面试官时间冲突，建议重新调整。", res.get(0).getCheckMessage());
    }

    @Test
    void conflictDependsOnOverlapAddressAndInterviewers() {
        // same room, different interviewers
        IntvCheckResultEntity room = IntvCheckHelper.compareCheckObj(interview("A", "R", 0, 60, "X"), interview("B", "R", 30, 90, "Y"));
        assertEquals("A与B面试地址冲突，建议重新调整。", room.getCheckMessage());
        // Same room, same interviewer and same times produce the combined message. That text uses
        // an ASCII comma where the single-cause messages use a full-width one, and the assertions
        // pin each exact string.
        IntvCheckResultEntity both = IntvCheckHelper.compareCheckObj(interview("A", "R", 0, 60, "X"), interview("B", "R", 0, 60, "X"));
        assertEquals("A与B面试地址和面试官时间冲突,建议重新调整。", both.getCheckMessage());
        // same start, different ends
        assertFalse(IntvCheckHelper.compareCheckObj(interview("A", "R", 0, 60, "X"), interview("B", "S", 0, 90, "X")).isCheckResult());
        // touching intervals do not overlap
        assertTrue(IntvCheckHelper.compareCheckObj(interview("A", "R", 0, 60, "X"), interview("B", "R", 60, 90, "X")).isCheckResult());
    }

    @Test
    void candidateStateBlocksEliminatedAndInvalidFiles() {
        DynamicObject rsm = new DynamicObject("tsirm_stdrsm");
        rsm.set("id", 50L);
        rsm.set("name", "Li");
        // File 5 has filestatus B and file 6 has A. Both point to the same resume named Li, whose
        // name fills the message.
        save("tsirm_appfile", 5, "filestatus", "B", "stdrsm", rsm);
        save("tsirm_appfile", 6, "filestatus", "A", "stdrsm", rsm);

        // Status B yields one result carrying the blocked-candidate message. Status A yields an
        // empty list, not a passing entry.
        List<IntvCheckResultEntity> res = IntvCheckHelper.checkIntvCandateState(save("tsirm_argintv", 1, "appfile", load("tsirm_appfile", 5)));
        assertEquals(1, res.size());
        assertEquals("Li已淘汰不可安排面试", res.get(0).getCheckMessage());
        assertTrue(IntvCheckHelper.checkIntvCandateState(save("tsirm_argintv", 2, "appfile", load("tsirm_appfile", 6))).isEmpty());
    }

    @Test
    void pendingFutureInterviewsPassTheStatusAndTimeChecks() {
        // The start time 36000 is seconds after midnight, 10:00 as in the mail test. Arrangement 1
        // is pending tomorrow, 2 was yesterday with interviewstatus B, and 3 has taskstatus C.
        save("tsirm_argintv", 1, "taskstatus", "A", "intvdate", day(1), "intvstarttime", 36000, "interviewstatus", "A");
        save("tsirm_argintv", 2, "taskstatus", "A", "intvdate", day(-1), "intvstarttime", 36000, "interviewstatus", "B");
        save("tsirm_argintv", 3, "taskstatus", "C", "intvdate", day(1), "intvstarttime", 36000);

        // The list 1, 2, 3 gives TRUE even though 2 and 3 each give FALSE alone, so arrangement 1
        // passing is enough for the list.
        CancelIntvResultEntity ok = IntvCheckHelper.checkAppFileIntv(Arrays.asList(1L, 2L, 3L));
        assertEquals(Boolean.TRUE, ok.getResult());
        assertEquals(Boolean.FALSE, IntvCheckHelper.checkAppFileIntv(Collections.singletonList(2L)).getResult());
        assertEquals(Boolean.FALSE, IntvCheckHelper.checkAppFileIntv(Collections.singletonList(3L)).getResult());
        // The single-object overload returns the arrangement it checked inside the result.
        assertEquals(1L, IntvCheckHelper.checkAppFileIntv(load("tsirm_argintv", 1)).getDynamicObject().getLong("id"));
        assertEquals(Boolean.FALSE, IntvCheckHelper.checkAppFileIntv(load("tsirm_argintv", 2)).getResult());

        // Arrangement 2 differs from 1 in both interviewstatus and date, so these lines do not
        // show which field each check reads.
        assertTrue(IntvCheckHelper.checkIntvState(1L).isCheckResult());
        assertFalse(IntvCheckHelper.checkIntvState(2L).isCheckResult());
        assertTrue(IntvCheckHelper.checkIntvStartTime(1L).isCheckResult());
        assertFalse(IntvCheckHelper.checkIntvStartTime(2L).isCheckResult());
    }
}
