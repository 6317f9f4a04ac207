/*
 * Exercises position helpers against rows kept in an in-memory store. It covers the text shown for
 * recruitment requirements (headcount, age, education, work experience, job level and grade), file
 * counts per position and per recruitment stage, and the stage list built from a position's
 * process. It also covers reading and updating a single position. Each test seeds the store
 * through the base class's save helper and checks only return values, so every expected number
 * follows from rows the test writes itself.
 */
package kd.tsc.tsirm.business.domain.position.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.tsc.tsirm.StoreTestBase;

class PositionDataHelperTest extends StoreTestBase {

    /**
     * Builds an unsaved record holding just an id and a name, which is enough for helpers that
     * only read the name of a referenced diploma, job level or job grade.
     */
    private static DynamicObject named(String entity, long id, String name) {
        DynamicObject obj = new DynamicObject(entity);
        obj.set("id", id);
        obj.set("name", name);
        return obj;
    }

    @Test
    void turnsRequirementsIntoText() {
        // The boolean flag means no limit: when true, headcount 3 becomes the fixed "some" text,
        // and any age range becomes the "unlimited" text whatever its bounds are.
        assertEquals("若干", PositionDataHelper.recruitnumTras(3, true));
        assertEquals("3", PositionDataHelper.recruitnumTras(3, false));
        assertEquals("20~35岁", PositionDataHelper.ageTras(20, 35, false));
        assertEquals("25岁", PositionDataHelper.ageTras(25, 25, false));
        // A zero bound counts as unset. 20 and 0 give an "and above" text, 0 and 40 give an "and
        // below" text, and both zero give null. Equal bounds, as in 25 and 25, collapse to a
        // single age.
        assertEquals("20岁以上", PositionDataHelper.ageTras(20, 0, false));
        assertEquals("40岁以下", PositionDataHelper.ageTras(0, 40, false));
        assertNull(PositionDataHelper.ageTras(0, 0, false));
        assertEquals("不限", PositionDataHelper.ageTras(20, 35, true));
        assertEquals("本科", PositionDataHelper.eduTras(named("hbss_diploma", 1, "本科"), false));
        assertNull(PositionDataHelper.eduTras(null, false));
        assertEquals("不限", PositionDataHelper.eduTras(null, true));
        // Work experience follows the same bound rules as age, with a years suffix instead of an
        // age suffix.
        assertEquals("3~5年", PositionDataHelper.workexpTras(3, 5, false));
        assertEquals("2年", PositionDataHelper.workexpTras(2, 2, false));
        assertEquals("2年以上", PositionDataHelper.workexpTras(2, 0, false));
        assertEquals("2年以下", PositionDataHelper.workexpTras(0, 2, false));

        DynamicObject position = new DynamicObject("tsirm_position");
        // With no levels set the description is an empty string, not null. Once both bounds are
        // set, it joins the low and high level names with a hyphen, while the grade text here
        // shows only the high grade.
        assertEquals("", PositionDataHelper.positionJobLevelDesc(position));
        position.set("lowjoblevel", named("hbjm_joblevel", 1, "P3"));
        position.set("highjoblevel", named("hbjm_joblevel", 2, "P5"));
        position.set("highjobgrade", named("hbjm_jobgrade", 3, "G2"));
        assertEquals("P3-P5", PositionDataHelper.positionJobLevelDesc(position));
        assertEquals("G2", PositionDataHelper.positionJobGradeDesc(position));
    }

    @Test
    void countsFilesPerPositionAndStage() {
        // Positions 1 and 3 each get two files, with stages and filestatus values varied so that
        // plain counts, changed counts and per-stage counts all differ.
        save("tsirm_appfile", 1, "position", 1L, "recrustg", 71L, "filestatus", "A");
        save("tsirm_appfile", 2, "position", 1L, "recrustg", 72L, "filestatus", "C");
        save("tsirm_appfile", 3, "position", 3L, "recrustg", 71L, "filestatus", "C");
        save("tsirm_appfile", 4, "position", 3L, "recrustg", 71L, "filestatus", "C");

        // Position 1 has files 1 and 2, and position 2 is requested but has no files, yet it still
        // appears with 0.
        Map<Long, Integer> counts = new HashMap<>();
        counts.put(1L, 2);
        counts.put(2L, 0);
        assertEquals(counts, PositionModelAdapter.getCountByPositionId(Arrays.asList(1L, 2L)));
        // The changed counts match only the files whose filestatus is C: position 1 keeps file 2
        // (1), position 3 keeps files 3 and 4 (2), and position 2 stays at 0.
        counts.put(1L, 1);
        counts.put(3L, 2);
        assertEquals(counts, PositionModelAdapter.getChangedCountByPositionIds(Arrays.asList(1L, 2L, 3L)));
        assertEquals(2L, PositionModelAdapter.getCountBySinglePositionId(3L));
        assertEquals(0L, PositionModelAdapter.getCountBySinglePositionId(2L));
        assertEquals(1L, PositionModelAdapter.getChangedCountBySinglePositionId(1L));
        // Both files of position 3 sit in stage 71, so the per-stage map has a single entry, 71 ->
        // 2.
        assertEquals(Collections.singletonMap(71L, 2), PositionModelAdapter.getRecruitmentStageCountByPositionId(3L));
        // A null id list yields an empty map rather than an exception.
        assertTrue(PositionModelAdapter.getCountByPositionId(null).isEmpty());
    }

    @Test
    void listsTheStagesOfThePositionsProcessWithTheirCounts() {
        DynamicObject process = new DynamicObject("tsrbd_rqmtproc");
        process.set("id", 60L);
        // The process has three entry rows, and the middle one has no stage; only two stages come
        // back, so rows without a stage are skipped.
        process.getDynamicObjectCollection("entryentity").addNew().set("rqmtstg", named("tsrbd_rqmtstg", 71, "初筛"));
        process.getDynamicObjectCollection("entryentity").addNew();
        process.getDynamicObjectCollection("entryentity").addNew().set("rqmtstg", named("tsrbd_rqmtstg", 72, "面试"));
        MemoryStore.insertOrUpdate(process);
        save("tsirm_position", 1, "recruproc", 60L);
        save("tsirm_appfile", 1, "position", 1L, "recrustg", 71L);
        save("tsirm_appfile", 2, "position", 1L, "recrustg", 71L);
        // File 3 belongs to position 2, so stage 72 counts 0 for position 1 even though a file
        // sits in that stage.
        save("tsirm_appfile", 3, "position", 2L, "recrustg", 72L);

        List<Map<String, Object>> stages = PositionDataHelper.getRecruprocData(load("tsirm_position", 1));

        assertEquals(2, stages.size());
        assertEquals("初筛", stages.get(0).get("nodename"));
        // The stage id and the file count come back as strings inside each map.
        assertEquals("71", stages.get(0).get("id"));
        assertEquals("2", stages.get(0).get("number"));
        assertEquals("面试", stages.get(1).get("nodename"));
        assertEquals("0", stages.get(1).get("number"));
        // A position without a recruproc yields null, not an empty list.
        assertNull(PositionDataHelper.getRecruprocData(save("tsirm_position", 2, "name", "no process")));
    }

    @Test
    void readsAndUpdatesPositions() {
        // Only position 2 is referenced by an advert row, which is what hasAdvFromPosition is
        // checked against.
        save("tsirm_position", 1, "createorg", 201L, "positionstatus", "A", "name", "Dev");
        save("tsirm_position", 2, "createorg", 202L, "positionstatus", "C");
        save("tsirm_advertall", 5, "position", 2L);

        assertEquals(201L, PositionDataHelper.getPositionUseOrgIdByPositionId(1L));
        assertEquals("Dev", PositionHelper.queryOne(1L).getString("name"));
        assertEquals("Dev", PositionDataHelper.loadOneByPositionId(1L).getString("name"));
        assertTrue(PositionDataHelper.hasAdvFromPosition(2L));
        assertFalse(PositionDataHelper.hasAdvFromPosition(1L));

        // Changing the status must also stamp modifytime and leave other fields, such as name, as
        // they were.
        PositionDataHelper.updatePositionStatusByPositionId(1L, "D");
        DynamicObject closed = PositionDataHelper.queryOneByPositionId(1L);
        assertEquals("D", closed.getString("positionstatus"));
        assertNotNull(closed.getDate("modifytime"));
        assertEquals("Dev", closed.getString("name"));
    }
}
