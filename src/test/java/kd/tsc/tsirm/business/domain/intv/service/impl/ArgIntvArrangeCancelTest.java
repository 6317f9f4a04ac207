/*
 * Exercises ArgIntvDomainServiceImpl on arranging and cancelling interviews. generateFlowOfIntv
 * brings an arrangement's evaluation rows in line with its interviewer list and fills each new row
 * with questionnaire form data, and sendTaskToIntvers then opens one workflow task per evaluation.
 * cancelIntv and cancelIntvWithoutMsg move arrangements and their evaluations to the cancelled
 * values; only cancelIntv hands notices to the message service, and a null flag makes
 * cancelIntvWithoutMsg change nothing.
 */
package kd.tsc.tsirm.business.domain.intv.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.business.domain.intv.service.IArgIntvDomainService;
import kd.tsc.tsrbd.common.enums.AppingSceneEnum;

class ArgIntvArrangeCancelTest extends StoreTestBase {

    /**
     * Saves an open evaluation of arrangement 100 and file 5 for the given interviewer, used as
     * prior state by both scenarios.
     */
    private static void evaluation(long id, long interviewer) {
        save("tsirm_intvevl", id, "argintv", ref("tsirm_argintv", 100), "appfile", ref("tsirm_appfile", 5),
                "interviewer", ref("bos_user", interviewer), "enable", "1", "handlestatus", "A", "interviewstatus", "A");
    }

    /**
     * Interviewer ids of all stored evaluations, in store order.
     */
    private static List<Long> interviewers() {
        return rows("tsirm_intvevl").stream().map(e -> e.getLong("interviewer.id")).collect(Collectors.toList());
    }

    @Test
    void arrangingKeepsTheFormsInterviewersAndSendsOneToDoEach() {
        // Dimension 31 of questionnaire 30 with one question and one option; its title and option
        // name must appear in the form data.
        DynamicObject dim = new DynamicObject("tsrbd_inspectdim");
        dim.set("id", 31L);
        dim.set("questionnaire", 30L);
        dim.set("name", "Skill");
        dim.set("index", 1);
        DynamicObject question = dim.getDynamicObjectCollection("questionentry").addNew();
        question.set("questioncontent", "Java?");
        question.set("questiontype", "1");
        question.getDynamicObjectCollection("optionsubentry").addNew().set("optionname", "Good");
        MemoryStore.insertOrUpdate(dim);
        DynamicObject arg = new DynamicObject("tsirm_argintv");
        arg.set("id", 100L);
        arg.set("interviewtitle", "Java round");
        arg.set("appfile", ref("tsirm_appfile", 5));
        arg.set("interviewevl", ref("tsrbd_intvevlqunr", 30));
        arg.getDynamicObjectCollection("intver").addNew().set("fbasedataid", ref("bos_user", 2));
        // The form lists interviewers 2 and 4 while evaluations exist for 1, 2 and 3.
        arg.getDynamicObjectCollection("intver").addNew().set("fbasedataid", ref("bos_user", 4));
        MemoryStore.insertOrUpdate(arg);
        evaluation(201, 1);
        evaluation(202, 2);
        evaluation(203, 3);

        IArgIntvDomainService service = new ArgIntvDomainServiceImpl();
        DynamicObject form = load("tsirm_argintv", 100);
        // Expected effect: 1 and 3 are removed, 2 is kept, and a row for 4 is added after it,
        // giving [2, 4].
        service.generateFlowOfIntv(form, false, new HashMap<>());

        assertEquals(Arrays.asList(2L, 4L), interviewers());
        // Index 1 is the added row for interviewer 4; it takes the arrangement and file and starts
        // with handlestatus A and enable 1.
        DynamicObject added = rows("tsirm_intvevl").get(1);
        assertEquals(100L, added.getLong("argintv.id"));
        assertEquals(5L, added.getLong("appfile.id"));
        assertEquals("A", added.getString("handlestatus"));
        assertEquals("1", added.getString("enable"));
        // evalformdata is JSON text carrying the dimension name as title and each option name.
        assertTrue(added.getString("evalformdata").contains("\"title\":\"Skill\""));
        assertTrue(added.getString("evalformdata").contains("\"name\":\"Good\""));

        // One task per evaluation in the same order, keyed by the evaluation id, with its
        // interviewer as sole participant and the arrangement title as subject.
        service.sendTaskToIntvers(new DynamicObject[]{form}, "tsirm_intvevlform");
        List<DynamicObject> tasks = rows("wf_task");
        assertEquals(2, tasks.size());
        for (int i = 0; i < 2; i++) {
            DynamicObject evl = rows("tsirm_intvevl").get(i);
            assertEquals(String.valueOf(evl.getLong("id")), tasks.get(i).getString("businesskey"));
            assertEquals(evl.getLong("interviewer.id"),
                    tasks.get(i).getDynamicObjectCollection("participants").get(0).getLong("userid"));
            assertEquals("Java round", tasks.get(i).getString("subject"));
            assertEquals("tsirm_intvevlform", tasks.get(i).getString("formkey"));
        }
    }

    private static List<DynamicObject> arrangementsToCancel() {
        // A default template for the cancellation scene, so notice rows can be written.
        save("tsrbd_msgtemplate", 900, "recrutype", 1030L, "scene", AppingSceneEnum.NOTICE_INTE_CANCEL.getCombKey(),
                "isdefault", true);
        save("tsirm_appfile", 5, "stdrsm", ref("tsirm_stdrsm", 8));
        // The phone is reached through file 5, its stdrsm 8 and contact row 81.
        save("tsirm_percontact", 81, "tsirmemployee", ref("tsirm_stdrsm", 8), "phone", "13800000000");
        // Arrangements 100 and 101 on the same file, both still open.
        for (long id : new long[]{100, 101}) {
            save("tsirm_argintv", id, "appfile", ref("tsirm_appfile", 5), "interviewmethod", ref("tsrbd_intvmthd", 1),
                    "interviewstatus", "A", "taskstatus", "A");
        }
        evaluation(201, 1);
        evaluation(202, 2);
        return Arrays.asList(load("tsirm_argintv", 100), load("tsirm_argintv", 101));
    }

    /**
     * Both arrangements end with interviewstatus C and taskstatus B, and every evaluation with
     * handlestatus C.
     */
    private static void assertCancelled() {
        for (long id : new long[]{100, 101}) {
            assertEquals("C", load("tsirm_argintv", id).getString("interviewstatus"));
            assertEquals("B", load("tsirm_argintv", id).getString("taskstatus"));
        }
        assertEquals(Arrays.asList("C", "C"),
                rows("tsirm_intvevl").stream().map(e -> e.getString("handlestatus")).collect(Collectors.toList()));
    }

    @Test
    void cancellingWithNoticesHandsOneCancellationPerArrangementToTheMessageService() {
        // One tsrbd_cfgmsgsend row per arrangement, with its id as bizid text, the cancellation
        // scene key and the phone from the file.
        assertTrue(new ArgIntvDomainServiceImpl().cancelIntv(arrangementsToCancel(), Boolean.TRUE));

        assertCancelled();
        List<DynamicObject> sent = rows("tsrbd_cfgmsgsend");
        assertEquals(Arrays.asList("100", "101"), sent.stream().map(s -> s.getString("bizid")).collect(Collectors.toList()));
        for (DynamicObject s : sent) {
            assertEquals(AppingSceneEnum.NOTICE_INTE_CANCEL.getCombKey(), s.getString("scene"));
            assertEquals("13800000000", s.getString("phone"));
        }
    }

    @Test
    void cancellingWithoutMessagesSendsNothingAndANullFlagChangesNothing() {
        List<DynamicObject> arrangements = arrangementsToCancel();
        IArgIntvDomainService service = new ArgIntvDomainServiceImpl();
        // A null flag returns false and arrangement 100 keeps interviewstatus A.
        assertFalse(service.cancelIntvWithoutMsg(arrangements, null));
        assertEquals("A", load("tsirm_argintv", 100).getString("interviewstatus"));

        // With FALSE the same cancellation happens but no message row is written.
        assertTrue(service.cancelIntvWithoutMsg(arrangements, Boolean.FALSE));

        assertCancelled();
        assertTrue(rows("tsrbd_cfgmsgsend").isEmpty());
    }
}
