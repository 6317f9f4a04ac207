/*
 * Saves records through three singleton helpers, PositionKnowledgeDataHelper,
 * StdRsmKnowledgeDataHelper and KnowledgeSchemaHelper, and reads them back from the store. Each
 * object comes from a helper's generateEmptyDynamicObject, or is a bare DynamicObject for the
 * schema. It is filled and passed to save as an array. Afterwards the objects carry their new ids,
 * and tsirm_positionailabl, tsirm_stdrsmailabl and tsirm_knowledgeconfig hold the values.
 */
package kd.tsc.tsirm.business.domain.knowledge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tsirm.StoreTestBase;

class KnowledgeDataHelpersTest extends StoreTestBase {

    @Test
    void savesAndReadsBackKnowledgeRecords() {
        DynamicObject positionLabel = PositionKnowledgeDataHelper.getInstance().generateEmptyDynamicObject();
        positionLabel.set("position", 30L);
        positionLabel.set("label", "Java");
        DynamicObject secondLabel = PositionKnowledgeDataHelper.getInstance().generateEmptyDynamicObject();
        secondLabel.set("position", 30L);
        secondLabel.set("label", "SQL");
        // Both position labels share position 30 and go in one save call; the row count later
        // expects exactly these two.
        PositionKnowledgeDataHelper.getInstance().save(new DynamicObject[]{positionLabel, secondLabel});

        DynamicObject resumeLabel = StdRsmKnowledgeDataHelper.getInstance().generateEmptyDynamicObject();
        resumeLabel.set("stdrsm", 40L);
        resumeLabel.set("label", "Go");
        StdRsmKnowledgeDataHelper.getInstance().save(new DynamicObject[]{resumeLabel});

        DynamicObject config = new DynamicObject("tsirm_knowledgeconfig");
        config.set("number", "position");
        KnowledgeSchemaHelper.getInstance().save(new DynamicObject[]{config});

        // save puts the new id onto the passed object, so a nonzero id proves the write and is
        // then used as the key for the reload.
        assertTrue(positionLabel.getLong("id") != 0);
        assertEquals("Java", load("tsirm_positionailabl", positionLabel.getLong("id")).getString("label"));
        assertEquals(2, rows("tsirm_positionailabl").size());
        assertEquals("Go", load("tsirm_stdrsmailabl", resumeLabel.getLong("id")).getString("label"));
        assertEquals("position", load("tsirm_knowledgeconfig", config.getLong("id")).getString("number"));
    }
}
