/*
 * Drives IntvDetailUtil.updateTotalResult on arrangement 100, which
 * IntvResultToFileTest.arrangementOnFile5 sets up over file 5. The first test records result A. It
 * checks the arrangement, its evaluations, two operation records and the file, then shows that a
 * second call with B changes nothing. The second test disables evaluations 201 and 202 and expects
 * a KDException. It also expects every write made before the failure to be undone.
 */
package kd.tsc.tsirm.business.domain.intv.service.util;

import static kd.tsc.tsirm.business.domain.intv.service.impl.IntvResultToFileTest.arrangementOnFile5;
import static kd.tsc.tsirm.business.domain.intv.service.impl.IntvResultToFileTest.assertFile5;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.tsc.tsirm.StoreTestBase;

class IntvResultDetailUtilTest extends StoreTestBase {

    @Test
    void recordingResultAClosesTheArrangementMarksEvaluationsAndWritesTwoRecords() {
        arrangementOnFile5();

        IntvDetailUtil.updateTotalResult(load("tsirm_argintv", 100), "A");

        DynamicObject arg = load("tsirm_argintv", 100);
        assertEquals("C", arg.getString("taskstatus"));
        assertEquals("A", arg.getString("intvevlstatus"));
        // Handle statuses are read in stored order: the first two evaluations end as B and the
        // third as C.
        assertEquals(Arrays.asList("B", "B", "C"),
                rows("tsirm_intvevl").stream().map(e -> e.getString("handlestatus")).collect(Collectors.toList()));
        assertEquals(2, rows("tsrbd_oprecord").size());
        for (DynamicObject record : rows("tsrbd_oprecord")) {
            assertEquals(5L, record.getLong("bizobj"));
            // Each record text must contain the literal 通过; the message argument prints the whole
            // text when the check fails.
            assertTrue(record.getString("oprtext").contains("通过"), record.getString("oprtext"));
        }
        // assertFile5 is shared with IntvResultToFileTest; here it is given yesterday's date and
        // the codes A and C.
        assertFile5(day(-1), "A", "C");

        // A second call with B on the already closed arrangement keeps the result A and adds no
        // operation record.
        IntvDetailUtil.updateTotalResult(load("tsirm_argintv", 100), "B");
        assertEquals("A", load("tsirm_argintv", 100).getString("intvevlstatus"));
        assertEquals(2, rows("tsrbd_oprecord").size());
    }

    @Test
    void anArrangementWithoutEnabledEvaluationsIsRefusedAndItsWritesRolledBack() {
        arrangementOnFile5();
        save("tsirm_intvevl", 201, "enable", "0");
        save("tsirm_intvevl", 202, "enable", "0");
        // The three tables are captured in their string form before the call, so the later
        // comparison proves that the failed call left them exactly as they were.
        String before = rows("tsirm_argintv") + " " + rows("tsirm_appfile") + " " + rows("tsirm_intvevl");

        assertThrows(KDException.class, () -> IntvDetailUtil.updateTotalResult(load("tsirm_argintv", 100), "A"));
        assertEquals(before, rows("tsirm_argintv") + " " + rows("tsirm_appfile") + " " + rows("tsirm_intvevl"));
        // No operation record survives the refused call either.
        assertTrue(rows("tsrbd_oprecord").isEmpty());
    }
}
