/*
 * Checks the read and update helpers for standard resumes against the in-memory store. resumes()
 * seeds current resume 1, whose versions 21 and 22 carry boid 1 and mid 1, and merged resume 2;
 * the helpers find versions by mid or boid, entry and blacklist rows through sourcevid, and the
 * current user's resume through an employee-resume relation.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.business.domain.rsm.service.StdRsmServiceHelper;

class StdRsmStoreTest extends StoreTestBase {

    private static final String RSM = "tsirm_employeersm";

    /** Standard resume 1 (shown version 21, history 22) and standard resume 2 (merged). */
    private static void resumes() {
        save(RSM, 1, "mid", 1L, "sourcevid", 21L, "name", "Ann", "ismerge", "0", "socialworkage", 5);
        save(RSM, 21, "mid", 1L, "sourcevid", 21L, "boid", 1L, "status", "A");
        save(RSM, 22, "mid", 1L, "sourcevid", 22L, "boid", 1L, "status", "A");
        save(RSM, 2, "mid", 2L, "name", "Bob", "ismerge", "1", "boid", 2L, "status", "A");
    }

    private static List<Long> ids(DynamicObject[] dys) {
        return Arrays.stream(dys).map(dy -> dy.getLong("id")).collect(Collectors.toList());
    }

    @Test
    void readsAndUpdatesStandardResumes() {
        resumes();
        save("tsirm_stdeduexp", 31, "stdrsm", 21L);
        save("tsirm_stdeduexp", 32, "stdrsm", 1L);
        DynamicObject rel = new DynamicObject("tsirm_empcvrel");
        rel.set("account", USER);
        rel.getDynamicObjectCollection("entryentity").addNew().set("cvid", 1L);
        kd.bos.orm.MemoryStore.insertOrUpdate(rel);

        assertEquals("Ann", StdRsmServiceHelper.getStdRsmDy(1L).getString("name"));
        // An unknown id gives an object carrying that id rather than null, while existDy reports
        // it missing.
        DynamicObject absent = StdRsmServiceHelper.getStdRsmDy(99L);
        assertEquals(99L, absent.getLong("id"));
        assertFalse(StdRsmServiceHelper.existDy(99L, RSM));
        // Asking with version 22 returns every id sharing its mid, keyed by that mid: 1 gives 1,
        // 21 and 22.
        Map<Long, List<Long>> versions = StdRsmServiceHelper.getMidStdRsm(Collections.singletonList(22L));
        assertEquals(new HashSet<>(Arrays.asList(1L, 21L, 22L)), new HashSet<>(versions.get(1L)));
        // Row 31 is found through resume 1's sourcevid 21; row 32, which points at 1 directly, is
        // not.
        assertEquals(Collections.singletonList(31L), ids(StdRsmServiceHelper.getEntryDys("tsirm_stdeduexp", 1L)));
        // 2 is dropped as merged and 9 as absent.
        assertEquals(Collections.singletonList(1L),
                StdRsmServiceHelper.getNotMergedSimilarIds(new HashSet<>(Arrays.asList(1L, 2L, 9L))));
        // The relation row links account USER to cv 1, which is how the current person's resume is
        // found.
        assertEquals(5, StdRsmServiceHelper.getCurrentPersonStdRsm().getInt("socialworkage"));

        // Updating the current resume changes the field in place and keeps sourcevid at 21.
        StdRsmServiceHelper.singleUpdateCurrStdRsm(1L, Collections.singletonMap("name", "Anna"));
        assertEquals("Anna", StandardResumeDataHelper.queryOne(1L).getString("name"));
        assertEquals(21L, load(RSM, 1).getLong("sourcevid"));

        // A history update for id 1 reaches rows 21 and 22 through boid 1 and leaves mid
        // untouched; resume 2 changes only when its id is passed.
        HistoryServiceHelper.singleUpdateHisStdRsm(1L, Collections.singletonMap("status", "C"));
        assertEquals(Arrays.asList("C", "C", "A"), Arrays.asList(load(RSM, 21).getString("status"),
                load(RSM, 22).getString("status"), load(RSM, 2).getString("status")));
        assertEquals(1L, load(RSM, 21).getLong("mid"));
        HistoryServiceHelper.singleUpdateHisStdRsm(Arrays.asList(1L, 2L), Collections.singletonMap("status", "D"));
        assertEquals("D", load(RSM, 2).getString("status"));
    }

    @Test
    void blacklistGivesTheNewestRowOfTheCandidateOrNull() {
        resumes();
        save("tsirm_blacklist", 41, "objid", 21L, "blareason", "old", "modifytime", day(-5));
        save("tsirm_blacklist", 42, "objid", 1L, "blareason", "new", "modifytime", day(-1));
        save("tsirm_blacklist", 43, "objid", 77L, "blareason", "other", "modifytime", day(0));

        // Rows under both sourcevid 21 and id 1 count, the one with the later modifytime wins, and
        // a resume with no rows gives null.
        assertEquals("new", BlacklistDataHelper.loadSingle(1L).getString("blareason"));
        assertNull(BlacklistDataHelper.loadSingle(2L));
        assertNull(BlacklistDataHelper.loadSingle(99L));
    }
}
