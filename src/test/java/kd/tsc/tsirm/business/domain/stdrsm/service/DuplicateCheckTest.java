/*
 * Checks duplicate detection for standard resumes against rule rows stored for the resume entity.
 * rule() saves one rule, resumes() seeds five resumes, and links() reads the stored similarity
 * pairs as "from>to:type" strings. Precise rules (check type 0) are queried through
 * doCheckDuplicate, while fuzzy rules (check type 1), on main fields or on entry rows, make
 * CheckSimilarRunnable write links in both directions.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.business.domain.stdrsm.handler.entity.Context;

class DuplicateCheckTest extends StoreTestBase {

    private static final String RSM = "tsirm_employeersm";
    private static final String EDU = "tsirm_stdeduexp";

    private static void rule(long id, String checkType, String checkEntity, String fields) {
        save("tsirm_duplicateconfig", id, "entrynumber", RSM, "checktype", checkType,
                "checkentity", checkEntity, "checkfields", fields);
    }

    /** 1 and its version 5, 2 and the merged 3 share name and phone; 4 differs. */
    private static void resumes() {
        save(RSM, 1, "mid", 1L, "sourcevid", 11L, "name", "Li Lei", "phone", "138", "ismerge", "0");
        save(RSM, 5, "mid", 1L, "sourcevid", 5L, "name", "Li Lei", "phone", "138", "ismerge", "0");
        save(RSM, 2, "mid", 2L, "name", "Li Lei", "phone", "138", "ismerge", "0");
        save(RSM, 3, "mid", 3L, "name", "Li Lei", "phone", "138", "ismerge", "1");
        save(RSM, 4, "mid", 4L, "name", "Li Lei", "phone", "139", "ismerge", "0");
    }

    private static Set<String> links() {
        return rows("tsirm_stdrsmsimilar").stream()
                .map(r -> r.getLong("stdrsm") + ">" + r.getLong("similarrsm") + ":" + r.getString("duplicatetype"))
                .collect(Collectors.toSet());
    }

    @Test
    void preciseRuleFindsTheResumesWithEqualNameAndPhone() {
        resumes();
        rule(81, "0", null, "name,phone");
        rule(82, "0", null, "name");
        DynamicObjectCollection main = new DynamicObjectCollection(new DynamicObjectType(RSM), null);
        main.add(load(RSM, 1));
        Map<String, DynamicObjectCollection> params = new HashMap<>();
        params.put(RSM, main);

        Context context = new IDuplicateService(RSM).doCheckDuplicate(params, true);

        // For resume 1, 5 is left out although its fields match, since it shares mid 1, and 4 is
        // left out for its phone; the merged resume 3 still counts.
        assertEquals(new HashSet<>(Arrays.asList(2L, 3L)), context.getDuplicateRsm());
        assertTrue(context.getSimilarIds().isEmpty());
        // The same rules for resume 4 with the flag false give 1, 2 and 3, which share only its
        // name, and 5 again does not appear.
        main.set(0, load(RSM, 4));
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L, 3L)),
                new IDuplicateService(RSM).doCheckDuplicate(params, false).getDuplicateRsm());
    }

    @Test
    void fuzzyRuleLinksSimilarResumesBothWaysOnce() {
        resumes();
        rule(81, "1", "", "name,phone");
        rule(82, "0", "", "name");
        List<String> entries = Collections.singletonList(EDU);

        // Running twice still stores each link once, and neither 3 (merged), 4 (other phone) nor 5
        // (same mid 1) is linked; the precise name rule adds no links.
        new CheckSimilarRunnable(new DynamicObject[]{load(RSM, 1)}, RSM, entries).run();
        new CheckSimilarRunnable(new DynamicObject[]{load(RSM, 1)}, RSM, entries).run();

        assertEquals(new HashSet<>(Arrays.asList("1>2:1", "2>1:1")), links());
        // Resume 1 now has similar links and resume 4 has none, which is what the true/false map
        // reports.
        Map<Long, Boolean> similar = new IDuplicateService(RSM).batchQuerySimilarList(Arrays.asList(1L, 4L));
        assertEquals(Boolean.TRUE, similar.get(1L));
        assertEquals(Boolean.FALSE, similar.get(4L));
    }

    @Test
    void entryRuleComparesTheEntryRowsOfTheGivenResume() {
        resumes();
        rule(81, "1", EDU, "schoolname");
        // Entry rows hang on a resume's sourcevid: row 31 belongs to resume 1 through 11 and row
        // 32 to resume 6 through 16.
        save(RSM, 6, "mid", 6L, "sourcevid", 16L, "name", "Wang", "ismerge", "0");
        save(EDU, 31, "stdrsm", 11L, "schoolname", "North University");
        save(EDU, 32, "stdrsm", 16L, "schoolname", "north  university");
        save(EDU, 33, "stdrsm", 2L, "schoolname", "South University");

        new CheckSimilarRunnable(new DynamicObject[]{load(RSM, 1)}, RSM, Collections.singletonList(EDU)).run();

        // "North University" and "north  university" still match despite the case and the doubled
        // space, while resume 2's "South University" does not.
        assertEquals(new HashSet<>(Arrays.asList("1>6:1", "6>1:1")), links());
    }
}
