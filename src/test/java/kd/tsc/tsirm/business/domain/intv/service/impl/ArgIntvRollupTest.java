/*
 * Checks how evaluation statuses roll up into interview arrangement 100. Each step saves
 * evaluations linked to 100, and IntvEvlHelper turns evaluation 201's arrangement into status
 * counts. ArgIntvDomainServiceImpl.updateArgIntvData then writes those counts onto the
 * arrangement. The single test changes evaluations 202 and 201 in turn, so each block of
 * assertions depends on the saves before it.
 */
package kd.tsc.tsirm.business.domain.intv.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.business.domain.intv.service.IntvEvlHelper;

class ArgIntvRollupTest extends StoreTestBase {

    /**
     * Writes an enabled evaluation on arrangement 100 with interviewstatus and handlestatus both
     * set to status. Calling it again with an existing id changes that evaluation before the next
     * roll-up.
     */
    private static void evaluation(long id, String status, String result) {
        save("tsirm_intvevl", id, "argintv", ref("tsirm_argintv", 100), "enable", "1",
                "interviewstatus", status, "handlestatus", status, "intvevlrslt", result);
    }

    /**
     * Counts are gathered starting from evaluation 201, so 201 must exist before any roll-up. The
     * arrangement is reloaded so the assertions see what updateArgIntvData stored.
     */
    private static DynamicObject rollUp() {
        DynamicObject evaluation = load("tsirm_intvevl", 201);
        Map<Object, Integer> counts = new IntvEvlHelper().getAllIntvEvlStatus(evaluation);
        new ArgIntvDomainServiceImpl().updateArgIntvData(counts, evaluation.getDynamicObject("argintv"));
        return load("tsirm_argintv", 100);
    }

    @Test
    void finishedEvaluationsCloseTheArrangementWhilePendingOnesKeepItInProgress() {
        save("tsirm_argintv", 100, "interviewstatus", "A", "intvevlsts", "A", "taskstatus", "A");
        evaluation(201, "B", "A");
        evaluation(202, "A", " ");
        evaluation(203, "C", "B");
        save("tsirm_intvevl", 203, "handlestatus", "C");

        // With 202 still at A and a blank result, intvevlsts and intverstatus move to C while
        // interviewstatus and taskstatus stay A.
        DynamicObject arg = rollUp();
        assertEquals("C", arg.getString("intvevlsts"));
        assertEquals("C", arg.getString("intverstatus"));
        assertEquals("A", arg.getString("interviewstatus"));
        assertEquals("A", arg.getString("taskstatus"));

        // Results are now 201=A, 202=A, 203=B and nothing is at A, which gives intvevlstatus A,
        // taskstatus C and B for the other three.
        evaluation(202, "B", "A");
        arg = rollUp();
        assertEquals("A", arg.getString("intvevlstatus"));
        assertEquals("C", arg.getString("taskstatus"));
        assertEquals("B", arg.getString("interviewstatus"));
        assertEquals("B", arg.getString("intvevlsts"));
        assertEquals("B", arg.getString("intverstatus"));

        // Results 201=A, 202=B, 203=B give C. Once 201 also becomes B, all three are B and the
        // rolled-up result is B.
        evaluation(202, "B", "B");
        assertEquals("C", rollUp().getString("intvevlstatus"));
        evaluation(201, "B", "B");
        assertEquals("B", rollUp().getString("intvevlstatus"));
    }
}
