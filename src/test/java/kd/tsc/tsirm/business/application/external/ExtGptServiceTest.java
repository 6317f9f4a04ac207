/*
 * Checks how getSyncGPTResult turns the stored reply record of prompt 61 into text: with no record
 * the result is empty, a stored reply comes back even for an empty message, the delete tips code
 * comes back as is and any other error code gives an empty string.
 */
package kd.tsc.tsirm.business.application.external;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.tsc.tsirm.StoreTestBase;

class ExtGptServiceTest extends StoreTestBase {

    @Test
    void theReplyTextComesBackTheDeletedPromptCodeAsItIsAndAnyOtherFailureAsEmpty() {
        ExtGptService gpt = ExtGptService.getInstance();
        assertEquals("", gpt.getSyncGPTResult(61L, "go", Collections.emptyMap()));

        save("gai_promptreply", 71, "promptid", 61L, "reply", "hello");
        assertEquals("hello", gpt.getSyncGPTResult(61L, "", Collections.emptyMap()));

        // The record is saved again under id 71, now with an error code.
        save("gai_promptreply", 71, "errcode", ExtGptService.TIPS_DELETE_CODE);
        assertEquals(ExtGptService.TIPS_DELETE_CODE, gpt.getSyncGPTResult(61L, "go", Collections.emptyMap()));

        save("gai_promptreply", 71, "errcode", "ai.gai.10001");
        assertEquals("", gpt.getSyncGPTResult(61L, "go", Collections.emptyMap()));
    }
}
