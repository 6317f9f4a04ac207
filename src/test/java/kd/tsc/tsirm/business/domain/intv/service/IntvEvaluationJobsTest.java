/*
 * Exercises several interview-evaluation helpers: marking an evaluation entered by someone other
 * than its interviewer and telling that interviewer, keeping islatest only on the newest exam of
 * each file, choosing a default evaluation questionnaire, and joining refusal reasons into one
 * text. The exam cases mix unsaved exam objects with stored ones, because updateLatestExam sets
 * the flag on the objects it is given and clears it on stored exams of the same file.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tsirm.StoreTestBase;

class IntvEvaluationJobsTest extends StoreTestBase {

    @Test
    void anEvaluationEnteredForSomeoneElseIsMarkedAndTheInterviewerTold() {
        save("tsirm_argintv", 100, "interviewtitle", "Java round");
        save("tsirm_intvevl", 201, "argintv", ref("tsirm_argintv", 100), "interviewer", ref("bos_user", 2));
        // Evaluation 201 belongs to user 2 and 202 to USER, so only 201 is entered by proxy.
        save("tsirm_intvevl", 202, "argintv", ref("tsirm_argintv", 100), "interviewer", ref("bos_user", USER));
        IntvEvlHelper helper = new IntvEvlHelper();

        DynamicObject proxy = load("tsirm_intvevl", 201);
        // When the evaluator is not the interviewer, interviewstatus becomes C, handlestatus takes
        // the passed B, USER is recorded as evaluator and a time is stamped.
        helper.setObjValue(proxy, "B");
        assertEquals("C", proxy.getString("interviewstatus"));
        assertEquals("B", proxy.getString("handlestatus"));
        assertEquals(USER, proxy.getLong("interviewevaluator"));
        assertNotNull(proxy.getDate("interviewevaluationtime"));
        // The notice goes only to the real interviewer, user 2, and its content joins the
        // interview title and the evaluator's name.
        assertNotNull(helper.sendMessage(proxy, load("tsirm_argintv", 100)));
        assertEquals(Collections.singletonList(Collections.singletonList(2L)), messageReceivers());
        assertEquals("Java round已由tester代评价完成。", rows("msg_message").get(0).getString("content"));

        DynamicObject own = load("tsirm_intvevl", 202);
        helper.setObjValue(own, "B");
        // For one's own evaluation interviewstatus takes the passed value, and sendMessage returns
        // null without adding a message row.
        assertEquals("B", own.getString("interviewstatus"));
        assertEquals(USER, own.getLong("interviewevaluator"));
        assertNull(helper.sendMessage(own, load("tsirm_argintv", 100)));
        assertEquals(1, rows("msg_message").size());
    }

    /**
     * Builds an unsaved exam of file 5 at 09:00 on the tenth of the given month, so month order
     * decides which exam is newer.
     */
    private static DynamicObject exam(long id, int month) {
        DynamicObject exam = new DynamicObject("tsirm_exam");
        exam.set("id", id);
        exam.set("appfile", ref("tsirm_appfile", 5));
        exam.set("examtime", java.sql.Timestamp.valueOf(java.time.LocalDateTime.of(2025, month, 10, 9, 0)));
        return exam;
    }

    @Test
    void onlyTheNewestExamOfAFileKeepsTheLatestFlag() {
        save("tsirm_exam", 401, "appfile", ref("tsirm_appfile", 5), "islatest", true,
                "examtime", exam(0, 1).getDate("examtime"));
        // Exam 402 belongs to file 6 and must keep its flag, since only exams of the same file
        // compete.
        save("tsirm_exam", 402, "appfile", ref("tsirm_appfile", 6), "islatest", true,
                "examtime", exam(0, 1).getDate("examtime"));

        DynamicObject newer = exam(0, 2);
        // The February exam is newer than stored exam 401 of file 5, so it is flagged and 401 is
        // cleared.
        ExamDomainService.updateLatestExam(new DynamicObject[]{newer});
        assertTrue(newer.getBoolean("islatest"));
        assertFalse(load("tsirm_exam", 401).getBoolean("islatest"));
        assertTrue(load("tsirm_exam", 402).getBoolean("islatest"));
        // Stores the February exam as 403 so the next call compares against it.
        save("tsirm_exam", 403, "appfile", ref("tsirm_appfile", 5), "islatest", true, "examtime", newer.getDate("examtime"));

        DynamicObject older = exam(0, 1);
        // An older January exam arriving later is not flagged, and 403 keeps its flag.
        ExamDomainService.updateLatestExam(new DynamicObject[]{older});
        assertFalse(older.getBoolean("islatest"));
        assertTrue(load("tsirm_exam", 403).getBoolean("islatest"));
    }

    @Test
    void ofTwoNewExamsOfOneFileInABatchOnlyTheLaterIsLatest() {
        DynamicObject feb = exam(0, 2);
        DynamicObject march = exam(0, 3);
        // Exams in one batch are also compared with each other: March is later than February, so
        // only March ends up flagged.
        ExamDomainService.updateLatestExam(new DynamicObject[]{feb, march});
        assertFalse(feb.getBoolean("islatest"));
        assertTrue(march.getBoolean("islatest"));
    }

    @Test
    void theDefaultQuestionnairePrefersTheScenesOwnOverTheNewest() {
        save("tsrbd_intvevlqunr", 11, "group", 3L, "evltype", "1", "enable", "1", "modifytime", day(0), "createorg", 1L);
        DynamicObject scened = save("tsrbd_intvevlqunr", 12, "group", 3L, "evltype", "1", "enable", "1",
                "modifytime", day(-1), "createorg", 0L);
        scened.getDynamicObjectCollection("recruscene").addNew().set("fbasedataid", ref("tsrbd_recruscene", 5));
        kd.bos.orm.MemoryStore.insertOrUpdate(scened);
        // All four share group 3 and evltype 1; 14 is disabled, 13 is the newest but has createorg
        // 2, 11 has org 1, and 12 is older, has createorg 0 and is linked to scene 5.
        save("tsrbd_intvevlqunr", 13, "group", 3L, "evltype", "1", "enable", "1", "modifytime", day(1), "createorg", 2L);
        save("tsrbd_intvevlqunr", 14, "group", 3L, "evltype", "1", "enable", "0", "modifytime", day(2), "createorg", 1L);

        // Scene 5 picks 12 ahead of the newer 11; scene 6 or no scene gives 11, so 13 is passed
        // over despite being newest; a null group or group 4 gives null.
        assertEquals(Long.valueOf(12), QuestionnaireHelper.getDefaultIntEvaTable(1L, 3L, 5L));
        assertEquals(Long.valueOf(11), QuestionnaireHelper.getDefaultIntEvaTable(1L, 3L, 6L));
        assertEquals(Long.valueOf(11), QuestionnaireHelper.getDefaultIntEvaTable(1L, 3L, null));
        assertNull(QuestionnaireHelper.getDefaultIntEvaTable(1L, null, 5L));
        assertNull(QuestionnaireHelper.getDefaultIntEvaTable(1L, 4L, 5L));
    }

    @Test
    void theRefusalTextJoinsTheReasonsAndAddsTheOtherCause() {
        DynamicObject task = new DynamicObject("tsirm_appfiletask");
        // Reason 1030030 is named Other here, and the expected text keeps it in the joined list.
        for (Object[] reason : Arrays.asList(new Object[]{1L, "P"}, new Object[]{1030030L, "Other"})) {
            DynamicObject basedata = ref("tsrbd_recrursn", (Long) reason[0]);
            basedata.set("name", reason[1]);
            task.getDynamicObjectCollection("recrursn").addNew().set("fbasedataid", basedata);
        }
        // Names are joined with 、 in entry order; a refusalcause is added after a full-width
        // comma, and a task with no reasons gives null.
        assertEquals("P、Other", IntervEvalHelper.getRefuseReason(task));
        task.set("refusalcause", "late");
        assertEquals("P、Other，late", IntervEvalHelper.getRefuseReason(task));
        assertNull(IntervEvalHelper.getRefuseReason(new DynamicObject("tsirm_appfiletask")));
    }
}
