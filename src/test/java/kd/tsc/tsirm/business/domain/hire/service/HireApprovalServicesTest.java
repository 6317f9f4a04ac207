/*
 * Exercises three hire-approval services against the in-memory store from StoreTestBase: rejecting
 * application files that already have a counting hire bill, copying an employee's newest
 * qualifying change record onto hire bills and their files, and filling or clearing the hire form
 * from a chosen file. Each test seeds rows with save, calls the service, then reads results back
 * through load and rows. Every assertion therefore checks what the service wrote to the store or
 * to the passed objects, not values the test set itself.
 */
package kd.tsc.tsirm.business.domain.hire.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.mvc.base.BaseView;
import kd.tsc.tsirm.StoreTestBase;

/**
 * Declares no fields, so each test seeds every row it later asserts on; save, load, rows, ref, day
 * and USER come from StoreTestBase.
 */
class HireApprovalServicesTest extends StoreTestBase {

    @Test
    void keepsFilesWithAnOpenHireBillOut() {
        save("tsirm_appfile", 1, "number", "No1");
        save("tsirm_appfile", 2, "number", "No2");
        save("tsirm_appfile", 3, "number", "No3");
        // File 1 gets a bill in status C, which the filter counts, so file 1 is the one expected
        // among the errors.
        save("tsirm_hireapproval", 10, "appfile", 1L, "billstatus", "C");
        // a bill in a status that does not count (F) leaves file 3 free
        save("tsirm_hireapproval", 11, "appfile", 3L, "billstatus", "F");

        ValidateResult result = HireApprovalService.filterAppFileByEvent("hireApproval", Arrays.asList(1L, 2L, 3L));

        // Successful ids keep the input order with the rejected id taken out: [1, 2, 3] minus 1
        // gives [2, 3].
        assertEquals(Arrays.asList(2L, 3L), result.getSuccessPkIds());
        List<OperateErrorInfo> errors = result.getAllErrorInfo();
        assertEquals(1, errors.size());
        assertEquals(1L, errors.get(0).getPkValue());
        // The message starts with the rejected file's number field and a colon (No1:), so it is
        // built from the stored file row, not from its id.
        assertEquals("No1:当前候选人已存在有效录用申请单，不能重复申请。", errors.get(0).getMessage());
        // With an event name other than hireApproval no id is returned as successful, even one the
        // check would pass.
        assertEquals(0, HireApprovalService.filterAppFileByEvent("other", Collections.singletonList(1L)).getSuccessPkIds().size());
    }

    /**
     * Builds an unsaved hire bill for an employee and file id with org fixed at 1; cbochgstatus is
     * left unset so the test can tell which bills the sync wrote to.
     */
    private static DynamicObject hire(long employee, long appFile) {
        DynamicObject hire = new DynamicObject("tsirm_hireapproval");
        hire.set("employee", employee);
        hire.set("appfile", appFile);
        hire.set("org", 1L);
        return hire;
    }

    @Test
    void syncsTheLatestEmployeeChangeOntoHireAndFile() {
        // Category 1050 falls inside the range the sync reads and 1070 does not, so records under
        // other must be skipped.
        DynamicObject transfer = save("hpfs_chgcategory", 1050, "chgevent", 5L);
        DynamicObject other = save("hpfs_chgcategory", 1070, "chgevent", 6L);
        save("hpfs_chgrecord", 1, "employee", 7L, "chgcategory", transfer, "billno", "B1", "datastatus", "0", "createtime", day(-2));
        // B2 is newer than B1 by createtime, so the expected bill number B2 and status F come from
        // this record, not from B1 with datastatus 0.
        save("hpfs_chgrecord", 2, "employee", 7L, "chgcategory", transfer, "billno", "B2", "datastatus", "1", "createtime", day(-1));
        // a category outside the change range is ignored even when it is the newest
        save("hpfs_chgrecord", 3, "employee", 7L, "chgcategory", other, "billno", "B3", "datastatus", "4", "createtime", day(0));
        // File 100 carries stage 11 and status 12 so the trace row can be checked for the outgoing
        // stage.
        save("tsirm_appfile", 100, "filestatus", "D", "recrustg", 11L, "recrustat", 12L);
        save("tsirm_appfile", 101, "filestatus", "D");
        DynamicObject changed = hire(7, 100);
        // Employee 8 has no change records, so this bill and file 101 should stay as they were.
        DynamicObject untouched = hire(8, 101);

        HireApprovalDomainService.batchSyncTransferStatus(new DynamicObject[]{changed, untouched});

        assertEquals("F", changed.getString("cbochgstatus"));
        assertEquals("B2", changed.getString("txtchgbillno"));
        assertEquals(5L, changed.getLong("cbochgcategory"));
        assertEquals(null, untouched.get("cbochgstatus"));
        DynamicObject file = load("tsirm_appfile", 100);
        assertEquals("F", file.getString("filestatus"));
        // The file update stamps the current test user as modifier.
        assertEquals(USER, file.getLong("modifier"));
        assertEquals("D", load("tsirm_appfile", 101).getString("filestatus"));
        // Exactly one trace row is written, for file 100 only, holding the old stage 11 and the
        // new status F.
        List<DynamicObject> traces = rows("tsirm_appfiletrace");
        assertEquals(1, traces.size());
        assertEquals(100L, traces.get(0).getLong("appfile"));
        assertEquals(11L, traces.get(0).getLong("outrecrustg"));
        assertEquals("F", traces.get(0).getString("newfilestatus"));
    }

    @Test
    void theFormFillsFromTheFileAndEmptiesWhenTheFileIsCleared() {
        save("tsirm_employeersm", 50, "gender", save("bd_gender", 2, "name", "F"), "age", 30);
        // Only the row marked highest degree (61) is expected on the form; 62 is there to be
        // passed over.
        save("tsirm_pereduexp", 61, "tsirmemployee", 50L, "ishighestdegree", true, "major", "Math");
        save("tsirm_pereduexp", 62, "tsirmemployee", 50L, "ishighestdegree", false, "major", "Art");
        save("tsirm_percontact", 63, "tsirmemployee", 50L, "phone", "139");
        // File 100 links org 1, employee 7, resume 50 and manager 8, which become the first ids
        // read back below.
        save("tsirm_appfile", 100, "createorg", save("bos_org", 1, "name", "Acme"), "employee", save("hrpi_employee", 7),
                "stdrsm", 50L, "manager", save("bos_user", 8));
        save("hrpi_assignment", 70, "employee", 7L, "isprimary", true);
        // Assignment 70 with its latest primary position relation and current job relation
        // supplies the current org 81, position 83 and job level 91.
        save("hrpi_empposorgrel", 71, "assignment", 70L, "employee", 7L, "isprimary", true, "isseqlatestrecord", true,
                "isdeleted", false, "ismaxtimeseqrecord", true, "adminorg", 81L, "position", 83L);
        save("hrpi_empjobrel", 72, "assignment", 70L, "primaryempjobrel", true, "iscurrentdata", true, "joblevel", 91L);
        DynamicObject hire = new DynamicObject("tsirm_hireapproval");
        hire.set("appfile", load("tsirm_appfile", 100));
        // The view wraps hire as its data entity, so values set through the model are read back
        // straight from hire.
        BaseView view = new BaseView("tsirm_hireapproval", hire);
        Label org = new Label("lbleditcreateorg");
        for (Control control : new Control[]{org, new Image("avatar"), new Image("avatarhead")}) {
            view.addControl(control);
        }

        HireApprovalViewService.initHireApprovalData(view, view.getModel(), hire.getDynamicObject("appfile"));
        HireApprovalViewService.setHireInfo(view, view.getModel());

        // Fields are read in this order, so the list pairs org 1, employee 7, rsm 50, pereduexp
        // 61, percontact 63, manager 8, curorgbo 81, curpositionbo 83, curjoblevel 91.
        assertEquals(Arrays.asList(1L, 7L, 50L, 61L, 63L, 8L, 81L, 83L, 91L), Stream.of("org", "employee", "rsm",
                "pereduexp", "percontact", "manager", "curorgbo", "curpositionbo", "curjoblevel")
                .map(hire::getLong).collect(Collectors.toList()));
        assertEquals("Acme", org.getText());
        for (String shown : new String[]{"hirefile", "viewgender", "viewage", "viewmajor", "viewphone"}) {
            assertTrue(view.isVisible(shown), shown);
        }
        // flexblank stays hidden while a file is set; it is shown once the file is cleared, as
        // checked at the end.
        assertFalse(view.isVisible("flexblank"));

        // switched straight to a candidate without a primary assignment: no current post is kept
        save("tsirm_appfile", 101, "employee", save("hrpi_employee", 9), "stdrsm", 50L);
        hire.set("appfile", load("tsirm_appfile", 101));
        HireApprovalViewService.initHireApprovalData(view, view.getModel(), hire.getDynamicObject("appfile"));
        assertEquals(9L, hire.getLong("employee"));
        // Checks for null rather than for unchanged values, since hire still held 81, 83 and 91
        // from the first fill.
        assertTrue(Stream.of("curorgbo", "curpositionbo", "curjoblevel").allMatch(field -> hire.get(field) == null));

        hire.set("appfile", null);
        // A null file clears every field filled from a file, including the current post, and swaps
        // hirefile for the blank panel.
        HireApprovalViewService.initHireApprovalData(view, view.getModel(), null);
        assertTrue(Stream.of("org", "employee", "rsm", "pereduexp", "percontact", "curorgbo", "curpositionbo", "curjoblevel")
                .allMatch(field -> hire.get(field) == null));
        assertTrue(view.isVisible("flexblank"));
        assertFalse(view.isVisible("hirefile"));
    }
}
