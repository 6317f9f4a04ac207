/*
 * Checks ArgIntvFreeFlowTask.abandon on a batch of interview tasks. Each record's id becomes a
 * wf_abandon business key in input order. Open wf_task rows with a matching key are marked
 * abandoned, and others stay open.
 */
package kd.tsc.tsirm.business.domain.intv.service.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tsirm.StoreTestBase;

class ArgIntvFreeFlowTaskTest extends StoreTestBase {

    @Test
    void abandonsTheToDosOfEachRecord() {
        save("wf_task", 500, "businesskey", "11", "status", "open");
        save("wf_task", 501, "businesskey", "99", "status", "open");

        // Task 12 has no wf_task row yet still gets an abandon row. Key 99 is not in the batch, so
        // task 501 is untouched.
        ArgIntvFreeFlowTask.abandon(new DynamicObject[]{save("tsirm_intvtask", 11), save("tsirm_intvtask", 12)});

        List<String> keys = rows("wf_abandon").stream().map(r -> r.getString("businesskey")).collect(Collectors.toList());
        assertEquals(Arrays.asList("11", "12"), keys);
        assertEquals("abandoned", load("wf_task", 500).getString("status"));
        assertEquals("open", load("wf_task", 501).getString("status"));
    }
}
