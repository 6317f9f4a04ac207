package kd.tsc.tsirm.business.domain.intv.service.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tsc.tsirm.StoreTestBase;

class TsrbsHelperTest extends StoreTestBase {

    @Test
    void countsSelectsAndUpdatesEachRecordUnderItsOwnEntity() {
        save("tsirm_argintv", 1, "taskstatus", "A", "interviewtitle", "R1");
        save("tsirm_argintv", 2, "taskstatus", "A", "interviewtitle", "R2");
        save("tsirm_argintv", 3, "taskstatus", "C", "interviewtitle", "R3");
        QFilter[] pending = new QFilter("taskstatus", "=", "A").toArray();

        assertEquals(2, TsrbsHelper.count(pending, "tsirm_argintv"));
        assertEquals(0, TsrbsHelper.count(new QFilter[0], "tsirm_argintv"));
        List<DynamicObject> found = TsrbsHelper.selectByFilter(pending, "tsirm_argintv");
        assertEquals(2, found.size());
        List<DynamicObject> titles = TsrbsHelper.selectByFilter("id,interviewtitle", pending, "tsirm_argintv");
        assertEquals("R2", titles.get(1).getString("interviewtitle"));
        assertNull(titles.get(1).get("taskstatus"));
        assertEquals("R3", TsrbsHelper.selectById(3L, "tsirm_argintv").getString("interviewtitle"));
        assertEquals(2, TsrbsHelper.selectByIdList(Arrays.asList(1L, 3L), "tsirm_argintv").size());

        // saved under the record's own entity whatever name the helper is pointed at
        found.get(0).set("taskstatus", "C");
        TsrbsHelper.update(new DynamicObject[]{found.get(0)}, "tsirm_intvtask");
        titles.get(1).set("interviewtitle", "R2b");
        TsrbsHelper.update(titles.get(1), "tsirm_intvevl");
        assertEquals("C", load("tsirm_argintv", 1).getString("taskstatus"));
        assertEquals("R2b", load("tsirm_argintv", 2).getString("interviewtitle"));
        assertEquals("A", load("tsirm_argintv", 2).getString("taskstatus"));
        assertTrue(rows("tsirm_intvtask").isEmpty());
        assertTrue(rows("tsirm_appfiletask").isEmpty());
    }
}
