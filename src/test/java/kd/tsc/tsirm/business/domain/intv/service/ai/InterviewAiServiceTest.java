package kd.tsc.tsirm.business.domain.intv.service.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.tsc.tsirm.StoreTestBase;

class InterviewAiServiceTest extends StoreTestBase {

    @BeforeEach
    void fileOnAPosition() {
        save("tsrbd_dicconfig", 1, "lightconcern", 61L, "interviewerai", 62L);
        save("tsirm_position", 50, "name", "Java dev", "posrespon", "code", "posrequirement", "Java", "createorg", 1L);
        save("tsirm_stdrsm", 8, "socialworkage", new java.math.BigDecimal(30));
        DynamicObject file = new DynamicObject("tsirm_appfile");
        file.set("id", 5L);
        file.set("createorg", ref("bos_org", 1));
        file.set("position", ref("tsirm_position", 50));
        file.set("stdrsm", ref("tsirm_stdrsm", 8));
        file.set("talenthighlight_tag", "");
        file.set("talentconcern_tag", "");
        file.getDynamicObjectCollection("talenthighlightlabel");
        file.getDynamicObjectCollection("talentconcernlabel");
        MemoryStore.insertOrUpdate(file);
        save("gai_promptreply", 71, "promptid", 61L, "reply", "```json\n{\"reason_advTags\":[\"Solid Java\"],"
                + "\"advTags\":[\"Java\"],\"reason_disadvTags\":[\"Job hopping\",\"Late\"],\"disadvTags\":[\"Stability\"]}\n```");
    }

    private static List<String> labels(DynamicObject file, String field) {
        return file.getDynamicObjectCollection(field).stream()
                .map(r -> r.getString("fbasedataid.name")).collect(Collectors.toList());
    }

    @Test
    void withTheSwitchOnTheFileGetsTheHighlightsConcernsAndLabels() {
        save("tsrbd_appparam", 81, "app", "tsirm", "org", 1L, "paramkey", "assessfield", "paramvalue", "1");

        InterviewAiService.getInstance().updateAllAppFileAi(load("tsirm_appfile", 5), 2L);

        DynamicObject file = load("tsirm_appfile", 5);
        assertEquals("Solid Java\n", file.getString("talenthighlight_tag"));
        assertEquals("Job hopping\nLate\n", file.getString("talentconcern_tag"));
        assertEquals(java.util.Collections.singletonList("Java"), labels(file, "talenthighlightlabel"));
        assertEquals(java.util.Collections.singletonList("Stability"), labels(file, "talentconcernlabel"));
        assertEquals(1, rows("tsirm_talentlight").size());
    }

    @Test
    void withTheSwitchOffOrAnErrorReplyNothingChanges() {
        save("tsrbd_appparam", 81, "app", "tsirm", "org", 1L, "paramkey", "assessfield", "paramvalue", "0");
        InterviewAiService.getInstance().updateAllAppFileAi(load("tsirm_appfile", 5), 1L);
        assertEquals("", load("tsirm_appfile", 5).getString("talenthighlight_tag"));

        save("tsrbd_appparam", 81, "paramvalue", "1");
        save("gai_promptreply", 71, "errcode", "ai.gai.10009");
        InterviewAiService.getInstance().updateAllAppFileAi(load("tsirm_appfile", 5), 1L);
        assertEquals("", load("tsirm_appfile", 5).getString("talenthighlight_tag"));
        assertTrue(load("tsirm_appfile", 5).getDynamicObjectCollection("talenthighlightlabel").isEmpty());
    }

    @Test
    void interviewQuestionsComeOneALineAndAnErrorCodeGivesNone() {
        save("gai_promptreply", 72, "promptid", 62L, "reply", "```json{\"question\":[\"Q1\",\"Q2\\n\"]}```");
        InterviewAiService service = InterviewAiService.getInstance();

        assertEquals("Q1\nQ2\n", service.getAiQuestion(load("tsirm_appfile", 5), "tech"));

        save("gai_promptreply", 72, "errcode", "ai.gai.10009");
        assertEquals("", service.getAiQuestion(load("tsirm_appfile", 5), "tech"));
    }
}
