/*
 * Checks resume read helpers. They cover rows of one resume across its sub-entities by rsm id,
 * application files by id with optional field selection, file counts per position, and work-year
 * and duration text.
 */
package kd.tsc.tsirm.business.domain.rsm.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.business.domain.rsm.common.helper.RsmHelper;
import kd.tsc.tsirm.business.domain.rsm.common.mhelper.RsmAppFileHelper;
import kd.tsc.tsirm.business.domain.rsm.sr.service.RsmService;

class ResumeReadHelpersTest extends StoreTestBase {

    @Test
    void readsTheRowsOfOneResumeFileAndPosition() {
        // Rows for resume 8 sit beside those of resume 7, so each query has to filter by rsm id.
        save("tsirm_srrsmposorgrel", 1, "rsm", 7L, "company", "Acme");
        save("tsirm_srrsmposorgrel", 2, "rsm", 8L, "company", "Other");
        save("tsirm_srrsmeduexp", 3, "rsm", 7L, "schoolname", "North");
        save("tsirm_empcvworkexp", 4, "rsm", 7L);
        save("tsirm_empcvworkexp", 5, "rsm", 7L);
        save("tsirm_empcvlangskill", 6, "rsm", 7L);
        save("tsirm_empcvproexp", 9, "rsm", 8L);
        save("tsirm_appfile", 11, "position", 50L, "name", "Ann");
        save("tsirm_appfile", 12, "position", 50L, "name", "Bob");
        save("tsirm_appfile", 13, "position", 50L);
        save("tsirm_appfile", 14, "position", 51L);

        DynamicObject[] posorg = RsmHelper.getPosorgrelByRsmId(7L);
        assertEquals(1, posorg.length);
        assertEquals("Acme", posorg[0].getString("company"));
        assertEquals("North", RsmHelper.queryEducationByRsmId(7L)[0].getString("schoolname"));

        Map<String, DynamicObjectCollection> attach = RsmService.getRsmAttach(7L);
        // Only entities that have rows for resume 7 appear; the project entity's only row belongs
        // to resume 8.
        assertEquals(new HashSet<>(Arrays.asList("tsirm_empcvworkexp", "tsirm_empcvlangskill")), attach.keySet());
        assertEquals(2, attach.get("tsirm_empcvworkexp").size());

        assertEquals("Ann", RsmAppFileHelper.queryOneById(11L, null).getString("name"));
        // Selecting just name leaves position unloaded, and an unknown id returns null.
        DynamicObject nameOnly = RsmAppFileHelper.queryOneById(12L, "name");
        assertEquals("Bob", nameOnly.getString("name"));
        assertNull(nameOnly.get("position"));
        assertNull(RsmAppFileHelper.queryOneById(99L, "name"));
        // Id 99 has no row, so only two of the three ids come back.
        assertEquals(2, RsmAppFileHelper.queryByIds(Arrays.asList(11L, 14L, 99L), "id").length);

        // Position 50 has three files, one of them without a name.
        assertEquals(3L, RsmPositionHelper.getCountBySinglePositionId(50L));
        assertEquals(0L, RsmPositionHelper.getCountBySinglePositionId(52L));
    }

    @Test
    void workYearsAndDurationText() {
        // The input is in months: 26 becomes 2 years 2 months, whole years drop the month part,
        // and 0 gets its own under-one-month text.
        assertEquals("2年2个月", ResumeAnalysisHelper.getWorkYearShow(26));
        assertEquals("2年", ResumeAnalysisHelper.getWorkYearShow(24));
        assertEquals("5个月", ResumeAnalysisHelper.getWorkYearShow(5));
        assertEquals("不足1个月", ResumeAnalysisHelper.getWorkYearShow(0));
        Date start = new Date(0);
        // 36 hours after the epoch gives 1, so the half day of 1.5 days is dropped. A null end
        // gives -1.
        assertEquals(1, ResumeAnalysisHelper.calculateDuration(start, new Date(36L * 3600 * 1000)));
        assertEquals(-1, ResumeAnalysisHelper.calculateDuration(start, null));
    }
}
