/*
 * Checks how standard resumes are built and kept up to date. AddStdRsmPrototype turns an
 * application resume into a new standard resume, UpdateStdRsmPrototype makes a further version of
 * one, RedundancyFactory handlers copy flagged education, work and language rows onto the main
 * rows, IHisModelService stores history rows, and StdRsmOpRecordService writes operation records.
 * dy() builds a bare object from name/value pairs and entries() wraps objects in a collection.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.business.domain.stdrsm.enums.RedundancyEnum;
import kd.tsc.tsirm.business.domain.stdrsm.factory.RedundancyFactory;
import kd.tsc.tsrbd.common.enums.OpDefEnum;

class StdRsmBuildTest extends StoreTestBase {

    private static final String RSM = "tsirm_employeersm";

    private static DynamicObject dy(String entity, Object... pairs) {
        DynamicObject obj = new DynamicObject(entity);
        for (int i = 0; i < pairs.length; i += 2) {
            obj.set((String) pairs[i], pairs[i + 1]);
        }
        return obj;
    }

    private static DynamicObjectCollection entries(String entity, DynamicObject... dys) {
        DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(entity), null);
        rows.addAll(Arrays.asList(dys));
        return rows;
    }

    @Test
    void buildsAndUpdatesAStandardResumeFromAnApplicationResume() {
        DynamicObject rsm = dy("tsirm_rsm", "id", 5L, "number", "R-5", "creator", 3L, "name", "Ann",
                "phone", "", "gender", 0L, "age", 30);
        // In the expected values, name Ann fills the template's null, phone 137 survives the empty
        // source phone, gender 2 survives the source's 0, age 30 fills a null, remark is untouched
        // and creator stays null although the source has 3.
        DynamicObject std = new AddStdRsmPrototype().clone(rsm,
                dy(RSM, "name", null, "phone", "137", "gender", 2L, "age", null, "remark", "kept", "creator", null));

        // The new record gets a fresh id, uses it as its mid, and takes status A and a number made
        // of the upper-cased entity name and digits.
        assertNotEquals(0L, std.getLong("id"));
        assertEquals(std.getLong("id"), std.getLong("mid"));
        assertEquals("A", std.getString("status"));
        assertTrue(std.getString("number").matches("TSIRM_EMPLOYEERSM-\\d+"));
        assertEquals(Arrays.asList("Ann", "137", 2L, 30, "kept", null), Arrays.asList(std.get("name"),
                std.get("phone"), std.get("gender"), std.get("age"), std.get("remark"), std.get("creator")));

        std.set("talentpool", 66L);
        // talentpool 77 replaces the 66 set on the older version, whereas the empty phone again
        // leaves 137.
        DynamicObject newer = new UpdateStdRsmPrototype().clone(
                dy("tsirm_rsm", "name", "Anna", "phone", "", "talentpool", 77L), std);

        // The new version gets its own id but keeps the number and mid of the one it came from,
        // and records the current user as modifier along with a modify time.
        assertNotEquals(std.getLong("id"), newer.getLong("id"));
        assertEquals(std.getString("number"), newer.getString("number"));
        assertEquals(std.getLong("mid"), newer.getLong("mid"));
        assertEquals(Arrays.asList("Anna", "137", "kept", 77L, USER), Arrays.asList(newer.get("name"),
                newer.get("phone"), newer.get("remark"), newer.get("talentpool"), newer.get("modifier")));
        assertNotNull(newer.getDate("modifytime"));
    }

    @Test
    void copiesTheFlaggedEntriesOntoTheResumeAndSavesEntryHistory() {
        DynamicObjectCollection main = entries(RSM, dy(RSM, "id", 1L), dy(RSM, "id", 2L));
        // Only the row flagged ishighestedu is copied: the first row's education 7 is ignored, and
        // the referenced object's id 8 becomes highesteducation on both main rows.
        RedundancyFactory.getInstance(RedundancyEnum.STD_RSM_EDU.getName()).redundancy(main, entries("tsirm_stdeduexp",
                dy("tsirm_stdeduexp", "education", 7L),
                dy("tsirm_stdeduexp", "ishighestedu", true, "education", dy("", "id", 8L), "schoolname", 9L,
                        "educationform", 10L, "specialtyname", "Math")));
        RedundancyFactory.getInstance(RedundancyEnum.STD_RSM_WORK.getName()).redundancy(main, entries("tsirm_stdrsmworkexp",
                dy("tsirm_stdrsmworkexp", "isrecwork", true, "poscat", dy("", "id", 12L), "positionname", "Dev",
                        "companyname", "Acme", "industrytype", 13L)));
        DynamicObjectCollection lang = entries(RedundancyEnum.STD_RSM_LANG_ABL.getName(),
                dy("x", "langcertscore", null), dy("x", "langcertscore", new BigDecimal("90")));
        RedundancyFactory.getInstance(RedundancyEnum.STD_RSM_LANG_ABL.getName()).redundancy(main, lang);

        for (DynamicObject row : main) {
            // industrytype is expected to read 0 on the main rows even though the flagged work row
            // carries 13.
            assertEquals(Arrays.asList(8L, 9L, 10L, "Math", 12L, "Dev", "Acme", 0L),
                    Arrays.asList(row.get("highesteducation"), row.get("highesteduschool"), row.get("educationform"),
                            row.get("highestspecialty"), row.get("poscat"), row.get("recentposition"),
                            row.get("recentcompany"), row.get("industrytype")));
            assertNotNull(row.getDate("stdrsmupdtime"));
        }
        // The null certificate score is written back as 0 on the language row itself, while 90
        // stays.
        assertEquals(Arrays.asList(0L, new BigDecimal("90")),
                Arrays.asList(lang.get(0).get("langcertscore"), lang.get(1).get("langcertscore")));
        // An entity name with no handler gives null rather than an error.
        assertNull(RedundancyFactory.getInstance("tsirm_other"));

        save(RSM, 1, "sourcevid", 21L);
        IHisModelService history = new IHisModelService(RSM);
        DynamicObject event = EventHelper.getHisEvent(1L);
        // Entry history is keyed by the resume's sourcevid, so the saved education row points to
        // 21 and not to 1; saving main-entity rows still leaves a single resume row, and both
        // calls share one event row.
        history.batchSaveHistory(entries("tsirm_stdeduexp", dy("tsirm_stdeduexp", "schoolname", 9L)), 1L, event);
        history.batchSaveHistory(entries(RSM, dy(RSM, "name", "main")), 1L, event);

        List<DynamicObject> saved = rows("tsirm_stdeduexp");
        assertEquals(1, saved.size());
        assertEquals(21L, saved.get(0).getLong("stdrsm"));
        assertEquals(1, rows(RSM).size());
        assertEquals(1, rows("tsirm_eventtpl").size());
    }

    @Test
    void recordsTheOperationOnEachCandidate() {
        StdRsmOpRecordService.getInstance().commonOpRecord(
                new DynamicObject[]{dy(RSM, "id", 21L, "mid", 1L, "fullname", "Ann")}, OpDefEnum.STD_RSM_UPDATE);

        List<DynamicObject> records = rows("tsrbd_oprecord");
        assertEquals(1, records.size());
        DynamicObject record = records.get(0);
        // The record names the candidate by mid 1, not the version id 21, and by fullname, with
        // the current user as operator.
        assertEquals(Arrays.asList(USER, "tester", 1L, "Ann", "stdRsmUpdate", "tester更新了候选人Ann的标准简历。"),
                Arrays.asList(record.get("operator"), record.get("operatorname"), record.get("bizobj"),
                        record.get("bizobjname"), record.get("opnumber"), record.get("oprtext")));
    }
}
