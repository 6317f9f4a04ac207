/*
 * Exercises the interviewer answer flow for an arranged interview: finding the current user's
 * interview groups, checking whether agreeing or refusing is allowed, and writing the answer onto
 * that user's task. Each answer changes the task's interveranswer so that the opposite check
 * becomes true, letting agree and refuse follow one another. A task id with no row, or a task
 * whose taskstatus is C, fails the checks and is not answered.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.common.constants.entity.GroupEntity;

class InteRverAnswerFlowTest extends StoreTestBase {

    @Test
    void theInterviewerAgreesAndMayThenStillRefuse() {
        save("tsrbd_intvmthd", 1, "name", "Video");
        save("bos_user", USER, "name", "tester");
        DynamicObject arg = new DynamicObject("tsirm_argintv");
        arg.set("id", 100L);
        // One round holding one group, id 7, whose interviewer list has only USER, dated tomorrow
        // at 36000 seconds.
        DynamicObject round = arg.getDynamicObjectCollection("tsirm_intvroundentry").addNew();
        round.set("interviewmethod", ref("tsrbd_intvmthd", 1));
        DynamicObject group = round.getDynamicObjectCollection("tsirm_intvgroupentry").addNew();
        group.set("id", 7L);
        group.set("intvdate", day(1));
        group.set("intvstarttime", 36000L);
        group.getDynamicObjectCollection("intver").addNew().set("fbasedataid", ref("bos_user", USER));
        MemoryStore.insertOrUpdate(arg);
        save("tsirm_intvtask", 300, "intvgroup", 7L, "interviewer", USER, "taskstatus", "A", "interveranswer", "A");
        // Both tasks sit in group 7 but only 300 belongs to USER, so only 300 should be answered.
        save("tsirm_intvtask", 301, "intvgroup", 7L, "interviewer", 2L, "taskstatus", "A", "interveranswer", "A");

        List<GroupEntity> groups = InteRverAnswerHelper.getIntvGroupsByIntvId(100L, USER);
        assertEquals(1, groups.size());
        GroupEntity mine = groups.get(0);
        assertEquals(7L, mine.getGroupId());
        assertEquals(300L, mine.getIntvTaskId());
        // 36000 seconds is ten hours, so the start time is shown as 10:00.
        assertEquals("10:00", mine.getIntvStartTime());
        assertEquals("Video", mine.getIntvMethod());
        assertEquals("tester", mine.getInterViewerName());
        DynamicObject[] evaluations = InteRverAnswerHelper.getIntvevlInfos(mine);

        assertTrue(InteRverAnswerHelper.checkRverAnswerAgreeState(mine, evaluations));
        // Agreeing moves USER's task from A to B and leaves task 301 of interviewer 2 at A.
        assertTrue(InteRverAnswerHelper.rverAnswerAgree(groups));
        assertEquals("B", load("tsirm_intvtask", 300).getString("interveranswer"));
        assertEquals("A", load("tsirm_intvtask", 301).getString("interveranswer"));
        // Once agreed, agreeing again is refused but refusing is allowed.
        assertFalse(InteRverAnswerHelper.checkRverAnswerAgreeState(mine, evaluations));
        assertTrue(InteRverAnswerHelper.checkRverAnswerRefuseState(mine, evaluations));

        InteRverAnswerHelper.rverAnswerRefuse(groups);
        // Refusing moves the answer to C, which flips both checks back.
        assertEquals("C", load("tsirm_intvtask", 300).getString("interveranswer"));
        assertFalse(InteRverAnswerHelper.checkRverAnswerRefuseState(mine, evaluations));
        assertTrue(InteRverAnswerHelper.checkRverAnswerAgreeState(mine, evaluations));
    }

    @Test
    void aTaskThatIsGoneOrClosedPassesNoCheckAndIsNotAnswered() {
        GroupEntity missing = new GroupEntity();
        missing.setIntvTaskId(999L);
        // With no row for task 999 both checks return false, and the null evaluations raise no
        // error.
        assertFalse(InteRverAnswerHelper.checkRverAnswerAgreeState(missing, null));
        assertFalse(InteRverAnswerHelper.checkAnswerState(missing, null));

        save("tsirm_intvtask", 300, "intvgroup", 7L, "interviewer", USER, "taskstatus", "C", "interveranswer", "A");
        GroupEntity closed = new GroupEntity();
        closed.setIntvTaskId(300L);
        closed.setGroupId(7L);
        assertFalse(InteRverAnswerHelper.checkRverAnswerRefuseState(closed, null));
        // taskstatus C keeps the task out, so agreeing writes nothing and the answer stays A.
        InteRverAnswerHelper.rverAnswerAgree(java.util.Collections.singletonList(closed));
        assertEquals("A", load("tsirm_intvtask", 300).getString("interveranswer"));
    }
}
