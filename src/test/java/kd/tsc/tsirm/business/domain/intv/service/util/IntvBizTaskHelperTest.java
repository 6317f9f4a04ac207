/*
 * Checks IntvBizTaskHelper completing evaluation to-dos. A wf_task matches when its business key
 * is the evaluation id as text and its entity number is tsirm_intveranswer_layout or
 * tsirm_intvevl. tsirm_other is ignored. A matched task is completed with the evaluation's
 * interviewer as handler and decision Consent, and a msg_badge row is written for that user.
 */
package kd.tsc.tsirm.business.domain.intv.service.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.tsc.tsirm.StoreTestBase;

class IntvBizTaskHelperTest extends StoreTestBase {

    /**
     * After the first save, participant user 1 is added and the task is written again. Every task
     * here lists user 1, even evaluation 82's task whose interviewer is 2.
     */
    private static void task(long id, String entity, String key) {
        DynamicObject task = save("wf_task", id, "entitynumber", entity, "businesskey", key, "status", "open");
        task.getDynamicObjectCollection("participants").addNew().set("userid", 1L);
        MemoryStore.insertOrUpdate(task);
    }

    @Test
    void completesTheEvaluationsToDoAndRefreshesTheInterviewersBadge() {
        save("tsirm_intvevl", 81, "interviewer", 1L);
        task(500, "tsirm_intveranswer_layout", "81");
        task(501, "tsirm_intvevl", "82");

        IntvBizTaskHelper.completeTasksByIntvevlIds(Collections.singletonList(81L));

        DynamicObject done = load("wf_task", 500);
        assertEquals("completed", done.getString("status"));
        assertEquals(1L, done.getLong("handlerid"));
        assertEquals("Consent", done.getString("decision"));
        // Task 501 is not completed because its key 82 was not passed in.
        assertEquals("open", load("wf_task", 501).getString("status"));
        DynamicObject badge = rows("msg_badge").get(0);
        assertEquals(1L, badge.getLong("userid"));
        // The badge count is 1 while task 501, which also lists user 1, is still open.
        assertEquals(1, badge.getInt("count"));
    }

    @Test
    void eachEvaluationsToDoIsCompletedByItsOwnInterviewer() {
        save("tsirm_intvevl", 81, "interviewer", 1L);
        save("tsirm_intvevl", 82, "interviewer", 2L);
        task(500, "tsirm_intveranswer_layout", "81");
        task(501, "tsirm_intvevl", "82");
        IntvBizTaskHelper.completeTasksByIntvevlIds(Arrays.asList(81L, 82L));
        // The handler comes from each evaluation's interviewer (1 and 2), not from the
        // participant, which is user 1 on both tasks.
        assertEquals(1L, load("wf_task", 500).getLong("handlerid"));
        assertEquals(2L, load("wf_task", 501).getLong("handlerid"));
    }

    @Test
    void withoutAToDoNothingIsCompletedOrRefreshed() {
        save("tsirm_intvevl", 81, "interviewer", 1L);
        // The key matches evaluation 81, but the entity number does not. The task stays open and
        // no badge row is written.
        task(500, "tsirm_other", "81");
        IntvBizTaskHelper.completeTaskByIntvevlId(81L);
        assertEquals("open", load("wf_task", 500).getString("status"));
        assertTrue(rows("msg_badge").isEmpty());
    }
}
