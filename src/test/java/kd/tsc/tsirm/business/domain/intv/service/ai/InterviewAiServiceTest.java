/*
 * Exercises InterviewAiService, which reads stored AI prompt replies and writes talent highlights,
 * concerns, their labels and interview questions onto an application file. Setup creates the file
 * by delivering a CV to position 50 and stores two replies under prompt ids 61 and 62, the ids
 * dicconfig gives for lightconcern and interviewerai. The assessfield parameter of org 1 switches
 * the highlight update on or off, and a reply carrying an errcode leaves the file as it was.
 */
package kd.tsc.tsirm.business.domain.intv.service.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.business.application.service.IEmpCVApplicationService;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileHelper;

class InterviewAiServiceTest extends StoreTestBase {

    /**
     * Id of the file created in setup; each test reads the row afresh through load or queryOne.
     */
    private long fileId;

    @BeforeEach
    void fileMadeFromADeliveredCv() {
        save("tsrbd_dicconfig", 1, "lightconcern", 61L, "interviewerai", 62L);
        recruitmentProcess(40, 71, 81);
        // The position is created in org 1, the org used by the assessfield parameter rows saved
        // in the tests.
        save("tsirm_position", 50, "name", "Java dev", "posrespon", "code", "posrequirement", "Java", "createorg", 1L,
                "recruproc", 40L);
        save("tsirm_advertall", 3, "position", 50L, "advertstatus", "S");
        save("tsirm_employeecv", 1, "employee", 7L, "type", "1", "name", "Han Mei");
        IEmpCVApplicationService cvService = IEmpCVApplicationService.getInstance();
        fileId = cvService.saveCandidateCV(cvService.deliveryCV(1L, 50L, 3L)).getLong("id");
        // Reply 71 is fenced JSON: each reason_ entry becomes one line of a tag text, and advTags
        // and disadvTags become labels.
        save("gai_promptreply", 71, "promptid", 61L, "reply", "```json\n{\"reason_advTags\":[\"Solid Java\"],"
                + "\"advTags\":[\"Java\"],\"reason_disadvTags\":[\"Job hopping\",\"Late\"],\"disadvTags\":[\"Stability\"]}\n```");
        // Reply 72 has no newline after the opening fence, and it still parses.
        save("gai_promptreply", 72, "promptid", 62L, "reply", "```json{\"question\":[\"Q1\",\"Q2\\n\"]}```");
    }

    /**
     * Returns the base data names of a multi-select field in entry order.
     */
    private static List<String> labels(DynamicObject file, String field) {
        return file.getDynamicObjectCollection(field).stream()
                .map(r -> r.getString("fbasedataid.name")).collect(Collectors.toList());
    }

    @Test
    void withTheSwitchOnTheFileGetsTheHighlightsConcernsLabelsAndQuestions() {
        save("tsrbd_appparam", 81, "app", "tsirm", "org", 1L, "paramkey", "assessfield", "paramvalue", "1");
        InterviewAiService service = InterviewAiService.getInstance();

        service.updateAllAppFileAi(AppFileHelper.queryOne(fileId), 2L);
        DynamicObject asked = AppFileHelper.queryOne(fileId);
        AppFileHelper.updateInterviewerQuestion(asked, service.getAiQuestion(asked, "tech"));

        DynamicObject file = load("tsirm_appfile", fileId);
        assertEquals("Solid Java\n", file.getString("talenthighlight_tag"));
        // Each reason ends with a newline, so [Job hopping, Late] becomes Job hopping\nLate\n.
        assertEquals("Job hopping\nLate\n", file.getString("talentconcern_tag"));
        assertEquals(java.util.Collections.singletonList("Java"), labels(file, "talenthighlightlabel"));
        assertEquals(java.util.Collections.singletonList("Stability"), labels(file, "talentconcernlabel"));
        assertEquals(1, rows("tsirm_talentlight").size());
        // One talentlight row is written, and the questions are stored as a JSON array holding the
        // single joined string.
        assertEquals("[\"Q1\\nQ2\\n\"]", file.getString("interviewerquestion_tag"));
    }

    @Test
    void withTheSwitchOffOrAnErrorReplyNothingChanges() {
        save("tsrbd_appparam", 81, "app", "tsirm", "org", 1L, "paramkey", "assessfield", "paramvalue", "0");
        InterviewAiService.getInstance().updateAllAppFileAi(load("tsirm_appfile", fileId), 1L);
        // With assessfield 0 the highlight tag stays empty.
        assertEquals("", load("tsirm_appfile", fileId).getString("talenthighlight_tag"));

        save("tsrbd_appparam", 81, "paramvalue", "1");
        // Only errcode is added to row 71 and its reply text remains, so the error code alone
        // blocks the update.
        save("gai_promptreply", 71, "errcode", "ai.gai.10009");
        InterviewAiService.getInstance().updateAllAppFileAi(load("tsirm_appfile", fileId), 1L);
        assertEquals("", load("tsirm_appfile", fileId).getString("talenthighlight_tag"));
        assertTrue(load("tsirm_appfile", fileId).getDynamicObjectCollection("talenthighlightlabel").isEmpty());
    }

    @Test
    void aReplyWithAnIntroBeforeItsFencedBlockIsParsed() {
        // Text before the fence is skipped, so the block is found by its json fence rather than at
        // the start of the reply.
        save("gai_promptreply", 71, "reply", "Here you go:\n```json\n{\"reason_advTags\":[\"Solid Java\"]}\n```");
        assertEquals("Solid Java\n",
                InterviewAiService.getInstance().getAILightAndConcern(load("tsirm_appfile", fileId)).get("light"));
    }

    @Test
    void interviewQuestionsComeOneALineAndAnErrorCodeGivesNone() {
        InterviewAiService service = InterviewAiService.getInstance();

        // Q2's own trailing newline is not doubled: each question ends with exactly one newline.
        assertEquals("Q1\nQ2\n", service.getAiQuestion(load("tsirm_appfile", fileId), "tech"));

        save("gai_promptreply", 72, "errcode", "ai.gai.10009");
        assertEquals("", service.getAiQuestion(load("tsirm_appfile", fileId), "tech"));
    }
}
