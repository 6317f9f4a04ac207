/*
 * Exercises PositionBusinessHelper and PositionDataHelper, which copy a position bill onto a
 * position and back, map operation keys to status codes and hidden buttons, and clean up when
 * bills are deleted. positionBaseSync creates a new position when it is passed none, and otherwise
 * updates the one it is passed. setBillValue and setBaseValue write statuses in either direction
 * according to the operation key. The deletion test shows two outcomes. A position whose only bill
 * is deleted is removed. A position with earlier bills is repointed to the latest remaining one.
 */
package kd.tsc.tsirm.business.domain.position.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.tsc.tsirm.StoreTestBase;

class PositionBusinessHelperTest extends StoreTestBase {

    @Test
    void syncsABillIntoANewPosition() {
        DynamicObject bill = new DynamicObject("tsirm_positionbill");
        bill.set("id", 9L);
        bill.set("name", "Dev");
        bill.set("billno", "PB-9");
        bill.set("recruitnum", 3);
        bill.getDynamicObjectCollection("manageinfo").addNew().set("manager", 501L);

        // With no existing position, the sync creates one with a new id and reports it as the only
        // success pk.
        OperationResult result = PositionBusinessHelper.positionBaseSync(bill, null, "submit");

        assertTrue(result.isSuccess());
        List<DynamicObject> positions = rows("tsirm_position");
        assertEquals(1, positions.size());
        DynamicObject position = positions.get(0);
        assertFalse(position.getLong("id") == 9L);
        assertEquals(Collections.singletonList(position.getPkValue()), result.getSuccessPkIds());
        assertEquals("Dev", position.getString("name"));
        assertEquals(3, position.getInt("recruitnum"));
        // After submit, a new position has status B, billstatus B and positionstatus E.
        assertEquals("B", position.getString("status"));
        assertEquals("B", position.getString("billstatus"));
        assertEquals("E", position.getString("positionstatus"));
        // vid holds the bill id 9, billno is not copied and creator is the test's USER.
        assertEquals(9L, position.getLong("vid"));
        assertNull(position.get("billno"));
        assertEquals(USER, position.getLong("creator"));
        assertTrue(position.getBoolean("enable"));
        assertEquals(501L, position.getLong("manageinfo.manager"));
        // the bill's entry rows are copied, not shared
        assertFalse(position.getLong("manageinfo.id") == bill.getLong("manageinfo.id"));
    }

    @Test
    void syncsABillOntoItsPositionAndBack() {
        save("tsirm_position", 30, "name", "Old", "number", "P-30", "status", "C", "billstatus", "C", "positionstatus", "A", "vid", 8L);
        DynamicObject bill = new DynamicObject("tsirm_positionbill");
        bill.set("id", 19L);
        bill.set("name", "New");
        bill.set("number", "X");
        bill.set("billno", "PB-19");
        bill.set("billstatus", "G");
        bill.set("positionstatus", "B");

        // a rejected bill saved again keeps the position's statuses
        PositionBusinessHelper.positionBaseSync(bill, load("tsirm_position", 30), "save");
        DynamicObject position = load("tsirm_position", 30);
        assertEquals("New", position.getString("name"));
        // The number is not overwritten: the position keeps P-30 although the bill says X.
        assertEquals("P-30", position.getString("number"));
        assertEquals("A", position.getString("positionstatus"));
        assertEquals("C", position.getString("billstatus"));
        assertEquals(19L, position.getLong("vid"));

        // setBillValue links the bill to position 30 through positionbaseid_id; on save,
        // billstatus stays G.
        PositionBusinessHelper.setBillValue(bill, 30L, "save");
        assertEquals(30L, bill.getLong("positionbaseid_id"));
        assertEquals("G", bill.getString("billstatus"));
        // wfauditpass sets status and billstatus to C and positionstatus to A on the bill.
        PositionBusinessHelper.setBillValue(bill, 30L, "wfauditpass");
        assertEquals("C", bill.getString("status"));
        assertEquals("C", bill.getString("billstatus"));
        assertEquals("A", bill.getString("positionstatus"));

        // wfAuditing writes the bill onto the position with billstatus D, copying billno PB-19 and
        // the name.
        PositionBusinessHelper.setBaseValue(bill, load("tsirm_position", 30), "wfAuditing");
        position = load("tsirm_position", 30);
        assertEquals("D", position.getString("billstatus"));
        assertEquals("PB-19", position.getString("billno"));
        assertEquals("New", position.getString("name"));
    }

    @Test
    void mapsOperationsToStatusesAndButtons() {
        // Known keys map to codes; close has no status, which gives null, while a null key gives
        // an empty string.
        assertEquals("C", PositionBusinessHelper.getBillStatusByOp("WFAuditPass"));
        assertEquals("H", PositionBusinessHelper.getBillStatusByOp("saveandcommit"));
        assertEquals("A", PositionBusinessHelper.getBillStatusByOp("unsubmit"));
        assertEquals("D", PositionBusinessHelper.getPositionStatusByOp("terminate"));
        assertEquals("B", PositionBusinessHelper.getPositionStatusByOp("save"));
        assertEquals("A", PositionBusinessHelper.getStatusByOp("rejecttoedit"));
        assertNull(PositionBusinessHelper.getStatusByOp("close"));
        assertEquals("", PositionBusinessHelper.getStatusByOp(null));

        // positionBaseIsUpdate is true for no position and for positionstatus E, and false for A.
        assertTrue(PositionBusinessHelper.positionBaseIsUpdate(null));
        assertTrue(PositionBusinessHelper.positionBaseIsUpdate(save("tsirm_position", 1, "positionstatus", "E")));
        assertFalse(PositionBusinessHelper.positionBaseIsUpdate(save("tsirm_position", 2, "positionstatus", "A")));

        // Bill status A hides bar_delete when editing but not when viewing; H hides every button
        // when viewing; the unknown status Z hides nothing when editing.
        assertTrue(PositionBusinessHelper.getEditButtonNoVisibleByBillStatus("A").contains("bar_delete"));
        assertFalse(PositionBusinessHelper.getViewButtonNoVisibleByBillStatus("A").contains("bar_delete"));
        assertTrue(PositionBusinessHelper.getViewButtonNoVisibleByBillStatus("H").containsAll(PositionBusinessHelper.getAllButton()));
        assertTrue(PositionBusinessHelper.getEditButtonNoVisibleByBillStatus("Z").isEmpty());
    }

    @Test
    void deletingABillDropsADraftPositionOrRepointsIt() {
        // Position 30 has bills 40, 41 and 42 created three days ago, yesterday and today;
        // position 31 has only bill 43.
        save("tsirm_position", 30, "positionstatus", "A", "vid", 42L, "billstatus", "A");
        save("tsirm_position", 31, "positionstatus", "B");
        save("tsirm_positionbill", 40, "positionbaseid", 30L, "status", "C", "billstatus", "C", "createtime", day(-3));
        save("tsirm_positionbill", 41, "positionbaseid", 30L, "status", "B", "billstatus", "D", "createtime", day(-1));
        save("tsirm_positionbill", 42, "positionbaseid", 30L, "status", "A", "billstatus", "A", "createtime", day(0));
        save("tsirm_positionbill", 43, "positionbaseid", 31L, "status", "A", "billstatus", "A");

        // Deleting newest bill 42 repoints position 30 to bill 41, taking its id as vid and
        // billstatus D. Deleting 43, the only bill of position 31, removes that position.
        PositionDataHelper.deletePositions(load("tsirm_positionbill", 42));
        PositionDataHelper.deletePositions(load("tsirm_positionbill", 43));

        assertEquals(41L, load("tsirm_position", 30).getLong("vid"));
        assertEquals("D", load("tsirm_position", 30).getString("billstatus"));
        assertNull(load("tsirm_position", 31));

        // Deleting the bills of position 30 leaves bill 43 as the only bill in the store.
        PositionDataHelper.deletePositionBills(new DynamicObject[]{load("tsirm_position", 30)});
        assertEquals(Collections.singletonList(43L), rows("tsirm_positionbill").stream().map(b -> b.getLong("id"))
                .collect(java.util.stream.Collectors.toList()));
    }
}
