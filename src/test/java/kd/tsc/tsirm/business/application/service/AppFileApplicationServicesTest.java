/*
 * Drives the recruitment application services against the in-memory store that StoreTestBase
 * empties before each test. One test assembles a new file from its resume and advert, transfers a
 * stored file to another position and expires the files of one employee. Another locks and unlocks
 * the files of an employee and reads their lock states and the list helper's lock queries in
 * between. The last follows a file through its delivery and advert to its recruitment channel.
 */
package kd.tsc.tsirm.business.application.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileListHelper;
import kd.tsc.tsirm.business.domain.appfile.service.IAppFileFlowLockDomainService;
import kd.tsc.tsirm.common.enums.AppFileFlowLockStatusEnum;

class AppFileApplicationServicesTest extends StoreTestBase {

    /** Process 30: stage 301 with statuses 311, 312; stage 302. */
    private static void process() {
        // The record is built by hand rather than through recruitmentProcess, because that helper
        // makes only one stage and this process needs a second stage, 302, with no statuses.
        DynamicObject proc = new DynamicObject("tsrbd_rqmtproc");
        proc.set("id", 30L);
        DynamicObject stage = proc.getDynamicObjectCollection("entryentity").addNew();
        stage.set("rqmtstg", 301L);
        stage.getDynamicObjectCollection("subentryentity").addNew().set("jobstatus", 311L);
        stage.getDynamicObjectCollection("subentryentity").addNew().set("jobstatus", 312L);
        proc.getDynamicObjectCollection("entryentity").addNew().set("rqmtstg", 302L);
        kd.bos.orm.MemoryStore.insertOrUpdate(proc);
    }

    @Test
    void assemblesTransfersAndExpiresFiles() {
        process();
        // Position 20 carries an admin org, a manager and process 30, while position 21 has only a
        // create org and the process, so a file placed on 21 gets no manager.
        save("tsirm_position", 20, "createorg", 1L, "adminorg", 5L, "manager", 77L, "recruproc", 30L);
        save("tsirm_position", 21, "createorg", 1L, "recruproc", 30L);
        save("tsirm_advertall", 40, "position", 20L);
        DynamicObject rsm = save("tsirm_employeersm", 50, "employee", 7L, "name", "Ann");
        IAppFileApplicationService service = IAppFileApplicationService.getInstance();

        // The file is given only its resume and advert, so everything else is derived: the
        // position from advert 40 (position 20), the admin org and manager from that position,
        // stage 301 and status 311 as the first stage and its first status in process 30, file
        // status "A", a number and the current user as creator.
        DynamicObject file = new DynamicObject("tsirm_appfile");
        file.set("stdrsm", rsm);
        file.set("advert", 40L);
        service.assembleAppFile(file);
        assertEquals(7L, file.getLong("employee"));
        assertEquals(20L, file.getLong("position.id"));
        assertEquals(5L, file.getLong("adminorg"));
        assertEquals(77L, file.getLong("manager"));
        assertEquals(1L, file.getLong("createorg.id"));
        assertEquals(301L, file.getLong("recrustg"));
        assertEquals(311L, file.getLong("recrustat"));
        assertEquals("A", file.getString("filestatus"));
        assertFalse(file.getString("number").isEmpty());
        assertEquals(USER, file.getLong("creator"));

        // a position chosen on the file wins over the advert's; a given number and creator are kept
        DynamicObject chosen = new DynamicObject("tsirm_appfile");
        chosen.set("stdrsm", rsm);
        chosen.set("advert", 40L);
        chosen.set("position", load("tsirm_position", 21));
        chosen.set("number", "N1");
        chosen.set("creator", 5L);
        service.assembleAppFile(chosen);
        assertEquals(21L, chosen.getLong("position.id"));
        // Manager 77 of the advert's position 20 is not copied, since the chosen position 21 has
        // none.
        assertNull(chosen.get("manager"));
        assertEquals("N1", chosen.getString("number"));
        assertEquals(5L, chosen.getLong("creator"));

        // Stored file 100 of employee 7 is the source of the transfer and, later, of the expiry.
        save("tsirm_appfile", 100, "stdrsm", 50L, "advert", 40L, "createorg", 1L, "position", 20L, "employee", 7L,
                "filestatus", "A");
        // A new file is saved for position 21 and delivery 70, and its id is read from the
        // operation result; the resume and advert are carried over from file 100.
        OperationResult result = service.transferPosition(100L, 21L, 70L);
        assertTrue(result.isSuccess());
        DynamicObject moved = load("tsirm_appfile", (Long) result.getSuccessPkIds().get(0));
        assertEquals(21L, moved.getLong("position.id"));
        assertEquals(50L, moved.getLong("stdrsm.id"));
        assertEquals(40L, moved.getLong("advert"));
        assertEquals(70L, moved.getLong("delivery"));

        // File 102 belongs to employee 8, so expiring employee 7 must leave it at "A" while file
        // 100 turns "C" with the current user as modifier.
        save("tsirm_appfile", 102, "employee", 8L, "filestatus", "A");
        service.expireAppFilesByEmployeeIds(Collections.singletonList(7L));
        assertEquals("C", load("tsirm_appfile", 100).getString("filestatus"));
        assertEquals(USER, load("tsirm_appfile", 100).getLong("modifier"));
        assertEquals(50L, load("tsirm_appfile", 100).getLong("stdrsm.id"));
        assertEquals("A", load("tsirm_appfile", 102).getString("filestatus"));
    }

    @Test
    void locksAndUnlocksAnEmployeesFiles() {
        // With no lock stored, the list helper returns a list holding only 0 rather than an empty
        // list.
        assertEquals(Collections.singletonList(0L), AppFileListHelper.getLockedEmployeeIds());
        DynamicObject f100 = save("tsirm_appfile", 100, "employee", 7L, "filestatus", "A");
        DynamicObject f101 = save("tsirm_appfile", 101, "employee", 7L, "filestatus", "A");
        DynamicObject f103 = save("tsirm_appfile", 103, "employee", 7L, "filestatus", "B");
        DynamicObject f200 = save("tsirm_appfile", 200, "employee", 8L, "filestatus", "B");
        IAppFileFlowLockDomainService domain = IAppFileFlowLockDomainService.getInstance();

        // The three files are locked at noon today by user 9, yet only one lock row results, on
        // file 100; file 101 of the same employee and file 200, whose status is B, get no row of
        // their own.
        IAppFileFlowLockApplicationService.getInstance().lock(Arrays.asList(f100, f101, f200), day(0), 9L);

        List<DynamicObject> locks = rows("tsirm_appfileflowlock");
        assertEquals(1, locks.size());
        assertEquals(100L, locks.get(0).getLong("appfile.id"));
        assertEquals(9L, locks.get(0).getLong("locker"));
        assertTrue(domain.isLocked(7L));
        assertFalse(domain.isLocked(8L));
        // The file holding the lock reads as BLUE_LOCK, and another in-process file of the same
        // employee reads as GRAY_LOCK.
        Map<Long, AppFileFlowLockStatusEnum> expected = new HashMap<>();
        expected.put(100L, AppFileFlowLockStatusEnum.BLUE_LOCK);
        expected.put(101L, AppFileFlowLockStatusEnum.GRAY_LOCK);
        // a closed file of the locked employee is not shown as locked
        expected.put(103L, AppFileFlowLockStatusEnum.UNLOCK);
        assertEquals(expected, domain.getFlowLockStatusByAppFiles(Arrays.asList(f100, f101, f103)));
        assertEquals(Collections.singletonList(7L), AppFileListHelper.getLockedEmployeeIds());
        assertEquals(Collections.singletonList(100L), AppFileListHelper.getBlueLockedAppFileIds());

        // Unlocking keeps the lock row, only clearing islocked and storing the given unlock type.
        IAppFileFlowLockApplicationService.getInstance().unlock(Collections.singletonList(f100), "X");

        locks = rows("tsirm_appfileflowlock");
        assertEquals(1, locks.size());
        assertFalse(locks.get(0).getBoolean("islocked"));
        assertEquals("X", locks.get(0).getString("unlocktype"));
        assertEquals(100L, locks.get(0).getLong("appfile.id"));
        assertFalse(domain.isLocked(7L));
        // With these arguments the query still finds the one released row of employee 7.
        assertEquals(1, domain.getFlowLockDys(Collections.singleton(7L), "", false).length);
        assertEquals(AppFileFlowLockStatusEnum.UNLOCK, domain.getFlowLockStatusByAppFile(f101));
        assertEquals(Collections.singletonList(0L), AppFileListHelper.getLockedEmployeeIds());
        assertTrue(AppFileListHelper.getBlueLockedAppFileIds().isEmpty());
    }

    @Test
    void findsTheChannelOfAFile() {
        // The channel is reached from file 100 through delivery 70 to advert 40 and its channel
        // 60; file 101 has no delivery, so the lookup gives null.
        save("tsrbd_recruchnlnm", 60, "name", "Board");
        save("tsirm_advertall", 40, "channel", 60L);
        save("tsirm_empdelivery", 70, "advert", 40L);
        save("tsirm_appfile", 100, "delivery", 70L);
        save("tsirm_appfile", 101, "filestatus", "A");

        DynamicObject channel = IRecruchnlnmApplicationService.getInstance().getRecruchnlnmByappfileId(100L);
        assertEquals(60L, channel.getLong("id"));
        assertEquals("Board", channel.getString("name"));
        assertNull(IRecruchnlnmApplicationService.getInstance().getRecruchnlnmByappfileId(101L));
    }
}
