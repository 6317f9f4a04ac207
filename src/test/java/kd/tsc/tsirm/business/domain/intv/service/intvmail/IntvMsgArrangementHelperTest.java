/*
 * Checks how IntvMsgArrangementHelper builds notification parameters for one interview
 * arrangement. Results are maps keyed by recipient type, INTERVIEWER "1020" and CANDIDATE "1010",
 * each holding one string map per recipient. The fixture stores users 1 to 3 and file 5 with
 * resume Li. It also stores a contact record holding Li's phone and email, and arrangement 70
 * tomorrow 10:00–11:00 with interviewers 1 and 2 and their evaluations 81 and 82.
 */
package kd.tsc.tsirm.business.domain.intv.service.intvmail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.common.enums.intv.InterviewMailType;

class IntvMsgArrangementHelperTest extends StoreTestBase {

    private static final String INTERVIEWER = "1020";
    private static final String CANDIDATE = "1010";

    /**
     * Runs before every test, so the edit in the modify test starts from the same two-interviewer
     * arrangement.
     */
    @BeforeEach
    void arrangement() {
        for (long id = 1; id <= 3; id++) {
            save("bos_user", id, "name", "I" + id, "phone", "130" + id, "email", "i" + id + "@x.com");
        }
        DynamicObject rsm = new DynamicObject("tsirm_stdrsm");
        rsm.set("id", 50L);
        rsm.set("name", "Li");
        save("tsirm_appfile", 5, "stdrsm", rsm);
        // tsirmemployee 50 matches the resume id. The candidate's phone 139 and email asserted
        // below come from this record, not from the resume.
        save("tsirm_percontact", 6, "tsirmemployee", 50L, "phone", "139", "peremail", "li@x.com");
        DynamicObject argintv = new DynamicObject("tsirm_argintv");
        argintv.set("id", 70L);
        argintv.set("noticeinterviewer", true);
        argintv.set("noticecopiedperson", true);
        argintv.set("intvdate", day(1));
        argintv.set("intvstarttime", 36000);
        argintv.set("intvendtime", 39600);
        argintv.set("appfile", load("tsirm_appfile", 5));
        argintv.set("interviewmethod", save("tsrbd_intvmthd", 1010, "number", "1010", "name", "onsite"));
        for (long id = 1; id <= 2; id++) {
            // Interviewer id i gets evaluation 80+i, which is why the second interviewer's link
            // carries pkId=82. The evaluation refers to the arrangement by the raw id 70L.
            argintv.getDynamicObjectCollection("intver").addNew().set("fbasedataid", load("bos_user", id));
            save("tsirm_intvevl", 80 + id, "argintv", 70L, "interviewer", load("bos_user", id), "enable", "1");
        }
        // The arrangement is stored only after its intver rows are added, so load returns it with
        // both interviewers.
        MemoryStore.insertOrUpdate(argintv);
    }

    /**
     * Both lists exist up front because generateArrangementMsgParam and modifyArrangementMsgParam
     * append into the map they are given. cancel builds and returns its own map instead.
     */
    private static Map<String, List<Map<String, String>>> emptyResult() {
        Map<String, List<Map<String, String>>> result = new HashMap<>();
        result.put(INTERVIEWER, new ArrayList<>());
        result.put(CANDIDATE, new ArrayList<>());
        return result;
    }

    @Test
    void newArrangementNotifiesEachInterviewerAndTheCandidate() {
        Map<String, List<Map<String, String>>> result = emptyResult();
        DynamicObject argintv = load("tsirm_argintv", 70);
        // The notice model is built for InterviewMailType.ADD from the same arrangement passed in
        // the array.
        IntvMsgArrangementHelper.generateArrangementMsgParam(new DynamicObject[]{argintv}, new HashMap<>(), true, null,
                IntvMailCommonHelper.getInterviewNoticeModel(argintv, InterviewMailType.ADD), result);

        List<Map<String, String>> interviewers = result.get(INTERVIEWER);
        // There is one map per interviewer in intver order. Each also carries the candidate name
        // and all interviewer names joined with a comma, "I1,I2".
        assertEquals(2, interviewers.size());
        assertEquals("I1", interviewers.get(0).get("inre_innt_inam"));
        assertEquals("1302", interviewers.get(1).get("phone"));
        assertEquals("notice_inte", interviewers.get(1).get("scene"));
        assertTrue(interviewers.get(1).get("inre_innt_ires").contains("pkId=82"));
        assertEquals("Li", interviewers.get(0).get("interviewcandiname"));
        assertEquals("I1,I2", interviewers.get(0).get("interviewername"));
        // Exactly one candidate map is produced. Its email comes from the contact record and its
        // id is the arrangement id as text, "70".
        Map<String, String> candidate = result.get(CANDIDATE).get(0);
        assertEquals(1, result.get(CANDIDATE).size());
        assertEquals("notice_inte", candidate.get("scene"));
        assertEquals("li@x.com", candidate.get("email"));
        assertEquals("70", candidate.get("id"));
    }

    @Test
    void modifiedArrangementNotifiesOnlyInterviewersWhoStayed() {
        // The edit drops interviewer 1 and adds interviewer 3, so only interviewer 2 is in both
        // the stored and the edited list.
        DynamicObject edited = load("tsirm_argintv", 70);
        edited.getDynamicObjectCollection("intver").remove(0);
        edited.getDynamicObjectCollection("intver").addNew().set("fbasedataid", load("bos_user", 3));
        Map<String, List<Map<String, String>>> result = emptyResult();

        IntvMsgArrangementHelper.modifyArrangementMsgParam(edited, new HashMap<>(), result);

        // Only interviewer 2 gets a modify notice. Added interviewer 3 and removed interviewer 1
        // get nothing from this call, and the candidate also gets the modify scene.
        assertEquals(1, result.get(INTERVIEWER).size());
        assertEquals("I2", result.get(INTERVIEWER).get(0).get("inre_innt_inam"));
        assertEquals("notice_inte_modify", result.get(INTERVIEWER).get(0).get("scene"));
        assertEquals("notice_inte_modify", result.get(CANDIDATE).get(0).get("scene"));
    }

    @Test
    void cancelNotifiesTheCandidateAndEveryInterviewer() {
        // With false and an empty list, the cancel reaches the candidate and both interviewers.
        // interviewerId is the user id as text.
        Map<String, List<Map<String, String>>> result = IntvMsgArrangementHelper.cancel(load("tsirm_argintv", 70), false, new ArrayList<>());

        assertEquals(1, result.get(CANDIDATE).size());
        assertEquals("139", result.get(CANDIDATE).get(0).get("phone"));
        assertEquals("notice_inte_cancel", result.get(CANDIDATE).get(0).get("scene"));
        assertEquals(2, result.get(INTERVIEWER).size());
        assertEquals("2", result.get(INTERVIEWER).get(1).get("interviewerId"));
        assertEquals("notice_inte_cancel", result.get(INTERVIEWER).get(1).get("scene"));
        // a cancel caused by an edit tells only the removed interviewer
        List<Map<String, String>> removed = IntvMsgArrangementHelper.cancel(load("tsirm_argintv", 70), true,
                java.util.Collections.singletonList(1L)).get(INTERVIEWER);
        assertEquals(1, removed.size());
        assertEquals("1", removed.get(0).get("interviewerId"));
    }
}
