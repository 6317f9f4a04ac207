package kd.tsc.tsirm.business.domain.operation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.MessageBoxResult;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

/** The list operations that end in a server-side operation on tsirm_appfile. */
class AppFileListOperationsTest extends AppFilePageTestBase {

    /** File in process on the position, stage and status, for the employee with that candidate name. */
    private static void file(long id, long positionId, long employeeId, String name) {
        // Every file is saved with status A on stage 10 and recruitment status 20, with employee
        // number E plus the id and a resume id of employeeId + 500. Later trace checks rely on 20
        // as the outgoing status.
        save("tsirm_appfile", id, "number", "F" + id, "filestatus", "A", "position", load("tsirm_position", positionId),
                "recrustg", save("tsrbd_recrustgnew", 10), "recrustat", save("tsrbd_recrustatnew", 20),
                "employee", save("hrpi_employee", employeeId, "number", "E" + employeeId),
                "stdrsm", save("tsirm_employeersm", employeeId + 500, "name", name, "employee", employeeId));
    }

    private static void positions() {
        // Positions 1 and 2 use different recruitment processes, 31 and 32, which is what makes a
        // selection spanning both fail the change-stage check.
        save("tsirm_position", 1, "positionstatus", "A", "recruproc", save("tsrbd_rqmtproc", 31));
        save("tsirm_position", 2, "positionstatus", "A", "recruproc", save("tsrbd_rqmtproc", 32));
    }

    /**
     * Reads the trace rows fresh on each call, so counts reflect everything written so far.
     */
    private static List<DynamicObject> traces() {
        return rows("tsirm_appfiletrace");
    }

    @Test
    void eliminatesFilesKeepingTheChosenReasonAndRefreshes() {
        positions();
        file(100, 1, 7, "Ann");
        file(101, 1, 8, "Bob");
        file(102, 1, 9, "Cid");
        HostList list = new HostList(100L, 101L);

        // Eliminate first opens the reason form; the files are not touched until that form closes
        // with data.
        list.invokeOperation("eliminateright");
        assertEquals("tsirm_appfile_elimination", lastShown(list).getFormId());

        // Closing with null data runs nothing further: the only invoked operation stays
        // eliminateright.
        close(list, null);
        assertEquals(Collections.singletonList("eliminateright"), list.getInvokedOperations());
        DynamicObject reason = new DynamicObject("tsirm_appfile_elimination");
        reason.set("eliminationreason", save("tsrbd_eliminatereason", 77));
        reason.set("description", new LocaleString("not a fit"));
        // Closing with reason 77 and a description eliminates the selected files 100 and 101; file
        // 102 was not selected.
        close(list, reason);

        for (long id : new long[] {100, 101}) {
            DynamicObject file = load("tsirm_appfile", id);
            assertEquals("B", file.getString("filestatus"));
            assertNotNull(file.getDate("eliminatetime"));
            assertEquals(77L, file.getLong("eliminationreason"));
            assertEquals("not a fit", file.getString("description"));
        }
        assertEquals(2, traces().size());
        // Each trace carries new status B and outgoing recruitment status 20, the value set by
        // file().
        assertTrue(traces().stream().allMatch(t -> "B".equals(t.getString("newfilestatus")) && t.getLong("outrecrustat") == 20));
        assertEquals(1, list.getRefreshCount());

        // no reason chosen: the file is still eliminated
        HostList other = new HostList(102L);
        other.invokeOperation("eliminateright");
        // An empty reason object still counts as data, so file 102 is eliminated, unlike the
        // earlier close with null.
        close(other, new DynamicObject("tsirm_appfile_elimination"));
        assertEquals("B", load("tsirm_appfile", 102).getString("filestatus"));
    }

    /** Transfers the listed files to position 20 through the picker, with the page's eliminate flag. */
    private static void transferTo20(String eliminate, Object... files) {
        HostList list = new HostList(files);
        // The page cache flag istpeliminate decides whether the source files are also eliminated:
        // null leaves them at A, while "true" turns them to B with a trace.
        list.getPageCache().put("istpeliminate", eliminate);
        list.invokeOperation("transferposright");
        ListShowParameter picker = (ListShowParameter) lastShown(list);
        assertEquals("tsirm_position", picker.getBillFormId());
        QFilter filter = picker.getListFilterParameter().getFilter();
        // The picker's filter must accept position 20, with status C, and reject position 21, with
        // status D.
        assertTrue(filter.test(load("tsirm_position", 20)));
        assertFalse(filter.test(save("tsirm_position", 21, "positionstatus", "D")));

        ListSelectedRowCollection picked = new ListSelectedRowCollection();
        picked.add(new ListSelectedRow(20L));
        // Picking row 20 closes the picker and performs the transfer, followed by exactly one
        // refresh.
        close(list, picked);
        assertEquals(1, list.getRefreshCount());
    }

    @Test
    void transfersFilesToPickedOpenPositionAndEliminatesThemWhenAsked() {
        positions();
        // Process 40 is built from ids 40 to 43; the new files below are expected on stage 41 and
        // status 42.
        recruitmentProcess(40, 41, 42, 43);
        save("tsirm_position", 20, "positionstatus", "C", "createorg", 1L, "recruproc", 40L);
        file(100, 1, 7, "Ann");
        file(101, 1, 8, "Bob");

        transferTo20(null, 100L, 101L);

        // The transfer creates new files on position 20 rather than moving the old ones. Employee
        // and resume name carry over in source order, 7 then 8.
        List<DynamicObject> onNew = rows("tsirm_appfile").stream().filter(f -> f.getLong("position.id") == 20)
                .collect(Collectors.toList());
        assertEquals(Arrays.asList(7L, 8L), onNew.stream().map(f -> f.getLong("employee")).collect(Collectors.toList()));
        assertEquals("Ann", onNew.get(0).getString("stdrsm.name"));
        for (DynamicObject file : onNew) {
            assertEquals("A", file.getString("filestatus"));
            assertEquals(41L, file.getLong("recrustg"));
            assertEquals(42L, file.getLong("recrustat"));
            assertFalse(file.getString("number").isEmpty());
        }
        assertEquals("A", load("tsirm_appfile", 100).getString("filestatus"));
        // Without the flag, no trace is written and the sources keep status A.
        assertTrue(traces().isEmpty());

        // The second transfer of the same files sets the flag, so both sources become B and get
        // one trace each, in selection order.
        transferTo20("true", 100L, 101L);
        assertEquals("B", load("tsirm_appfile", 100).getString("filestatus"));
        assertEquals("B", load("tsirm_appfile", 101).getString("filestatus"));
        assertEquals(Arrays.asList(100L, 101L), traces().stream().map(t -> t.getLong("appfile")).collect(Collectors.toList()));
    }

    @Test
    void movesStageStatusOfOneProcessOnly() {
        positions();
        file(100, 1, 7, "Ann");
        file(101, 1, 8, "Bob");
        file(102, 2, 9, "Cid");

        // Files 100 and 102 sit on positions with processes 31 and 32, so the operation is refused
        // with an error and no form opens.
        HostList mixed = new HostList(100L, 102L);
        mixed.invokeOperation("changestageright");
        assertEquals(Collections.singletonList("只能对相同流程下的候选人进行转移环节状态。"), mixed.getErrorNotifications());
        assertTrue(mixed.getShownForms().isEmpty());

        HostList list = new HostList(100L, 101L);
        list.invokeOperation("changestageright");
        assertEquals("tsirm_changestagestatus", lastShown(list).getFormId());
        // The selected ids reach the stage-and-status form as appFileIdList, in selection order.
        assertEquals(Arrays.asList(100L, 101L), lastShown(list).getCustomParam("appFileIdList"));

        DynamicObject chosen = new DynamicObject("tsirm_changestagestatus");
        // Stage, status and reason are given as id strings; status 21 and reason 5 are then
        // expected on the files and traces.
        chosen.set("recruitmentstage", "10");
        chosen.set("recruitmentstatus", "21");
        chosen.set("reason", "5");
        close(list, chosen);

        assertEquals(21, load("tsirm_appfile", 100).getLong("recrustat_id"));
        assertEquals(21, load("tsirm_appfile", 101).getLong("recrustat_id"));
        // File 102 was not selected and keeps status 20.
        assertEquals(20, load("tsirm_appfile", 102).getLong("recrustat.id"));
        assertEquals(2, traces().size());
        assertTrue(traces().stream().allMatch(t -> t.getLong("outrecrustat") == 20 && t.getLong("inrecrustat") == 21
                && t.getLong("recrursn") == 5));
        assertEquals(1, list.getRefreshCount());
    }

    @Test
    void locksAfterConfirmOnePerEmployeeThenUnlocks() {
        positions();
        file(100, 1, 7, "Ann");
        // Ann has files 100 and 101 under employee 7, so three files yield two lock rows, one per
        // employee.
        file(101, 2, 7, "Ann");
        file(102, 1, 8, "Bob");
        HostList list = new HostList(100L, 101L, 102L);

        list.invokeOperation("lockright");
        // The confirm message joins every selected file's name with 、, duplicates included.
        assertTrue(last(list.getConfirms()).getMessage().contains("Ann、Ann、Bob"));
        // Cancel writes no lock; the later Yes answers the same confirm box, which is still the
        // last one.
        answer(list, MessageBoxResult.Cancel);
        assertTrue(rows("tsirm_appfileflowlock").isEmpty());
        answer(list, MessageBoxResult.Yes);

        List<DynamicObject> locks = rows("tsirm_appfileflowlock");
        assertEquals(2, locks.size());
        // Every lock is taken by the test's USER.
        assertTrue(locks.stream().allMatch(l -> l.getBoolean("islocked") && l.getLong("locker") == USER));
        assertEquals(1, list.getRefreshCount());

        // Unlock goes through the same confirm path, clears islocked on every lock and adds a
        // second refresh.
        list.invokeOperation("unlockright");
        assertTrue(last(list.getConfirms()).getMessage().contains("Ann、Ann、Bob"));
        answer(list, MessageBoxResult.Yes);
        assertTrue(rows("tsirm_appfileflowlock").stream().noneMatch(l -> l.getBoolean("islocked")));
        assertEquals(2, list.getRefreshCount());
    }

    @Test
    void archivesAfterValidatePassAndConfirm() {
        positions();
        file(100, 1, 7, "Ann");
        file(101, 1, 8, "Bob");
        HostList list = new HostList(100L, 101L);

        // Archive first runs only as validation, with onlyvalidate set to "true", so no file
        // status changes and no trace is written.
        list.invokeOperation("archive");
        assertEquals("true", list.getInvokedOptions().get(0).getVariableValue("onlyvalidate"));
        assertEquals("A", load("tsirm_appfile", 100).getString("filestatus"));
        assertTrue(traces().isEmpty());

        // After Yes, both files become C with one trace each; only one confirm box was raised and
        // one refresh done.
        answer(list, MessageBoxResult.Yes);
        assertEquals("C", load("tsirm_appfile", 100).getString("filestatus"));
        assertEquals("C", load("tsirm_appfile", 101).getString("filestatus"));
        assertEquals(2, traces().size());
        assertEquals(1, list.getConfirms().size());
        assertEquals(1, list.getRefreshCount());
    }
}
