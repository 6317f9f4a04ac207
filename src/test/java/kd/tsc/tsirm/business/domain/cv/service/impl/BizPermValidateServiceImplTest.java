/*
 * Checks the business-permission check for a user who is a hired employee, and its side effects on
 * operation-management records and licence requests. hiredEmployee links the user to employee 21
 * with a hired labour status and a labour type of the chosen class. Class 1010 sends a licence
 * request and class 1020 does not. The first check creates one record with status C, and later
 * checks reuse that record instead of adding another.
 */
package kd.tsc.tsirm.business.domain.cv.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.business.application.service.IOperationManageApplicationService;

class BizPermValidateServiceImplTest extends StoreTestBase {

    /** The current user as hired employee 21 whose labour-relation type is of the given class. */
    private static void hiredEmployee(long laborRelTypeCls) {
        save("hrpi_employee", 21, "user", USER, "globalperson", 11L);
        save("hbss_laborrelstatus", 41, "ishired", true);
        save("hbss_laborreltype", 51, "laborreltypecls", laborRelTypeCls);
        save("hrpi_empentrel", 31, "employee", 21L, "laborrelstatus", 41L, "laborreltype", 51L);
    }

    @Test
    void employeeInLicensedClassAsksTheLicenceServerAndIsRefused() {
        // Class 1010 sends one licence request of count 1 for the asserted group, yet the check
        // returns false. The record stays at status C and no cert detail is written.
        hiredEmployee(1010L);

        assertFalse(BizPermValidateServiceImpl.getInstance().hasBizPerm(USER));

        List<DynamicObject> records = rows("tsirm_operationmanage");
        assertEquals(1, records.size());
        DynamicObject record = records.get(0);
        assertEquals(21L, record.getLong("employee"));
        assertEquals("C", record.getString("activationstatus"));
        assertEquals(USER, record.getLong("user"));
        List<DynamicObject> requests = rows(HRCertCommonHelper.REQUEST_ENTITY);
        assertEquals(1, requests.size());
        assertEquals("2+TXFE9NU13A/tsirm_employeersm", requests.get(0).getString("groupid"));
        assertEquals(1, requests.get(0).getInt("count"));
        assertTrue(rows("tsirm_certdetail").isEmpty());

        // a later call only refreshes the last login; the licence server is not asked again
        save("tsirm_operationmanage", record.getLong("id"), "lastlogintime", day(-3));
        // addOperationManage for the already-recorded employee returns false in item2. No second
        // record or licence request appears.
        assertFalse(IOperationManageApplicationService.getInstance().addOperationManage(21L).item2);
        assertFalse(BizPermValidateServiceImpl.getInstance().hasBizPerm(USER));
        DynamicObject again = load("tsirm_operationmanage", record.getLong("id"));
        assertEquals(1, rows("tsirm_operationmanage").size());
        assertEquals("C", again.getString("activationstatus"));
        assertEquals(record.getDate("firstlogintime"), again.getDate("firstlogintime"));
        assertTrue(again.getDate("lastlogintime").after(day(-1)));
        assertEquals(1, rows(HRCertCommonHelper.REQUEST_ENTITY).size());
    }

    @Test
    void employeeOutsideTheConfiguredClassesIsNotActivated() {
        // Class 1020 still gets a record with status C, but no licence request is sent.
        hiredEmployee(1020L);

        assertFalse(BizPermValidateServiceImpl.getInstance().hasBizPerm(USER));

        assertEquals("C", rows("tsirm_operationmanage").get(0).getString("activationstatus"));
        assertTrue(rows(HRCertCommonHelper.REQUEST_ENTITY).isEmpty());
    }

    @Test
    void activatedEmployeeOutsideTheConfiguredClassesHasNoPermInLaborRelTypeConf() {
        hiredEmployee(1020L);
        // An existing record with status B makes hasBizPerm true. The labour-type-conf variant
        // still returns false for class 1020.
        save("tsirm_operationmanage", 61, "employee", 21L, "activationstatus", "B");

        assertTrue(BizPermValidateServiceImpl.getInstance().hasBizPerm(USER));
        assertFalse(BizPermValidateServiceImpl.getInstance().hasBizPermInLaborrelTypeConf(USER));
    }

    @Test
    void notHiredOrNotAnEmployeeHasNoRecord() {
        // With no employee row the check is false. After seeding, re-saving row 41 with ishired
        // false also gives false, and neither case creates a record.
        assertFalse(BizPermValidateServiceImpl.getInstance().hasBizPerm(USER));
        hiredEmployee(1010L);
        save("hbss_laborrelstatus", 41, "ishired", false);
        assertFalse(BizPermValidateServiceImpl.getInstance().hasBizPerm(USER));
        assertTrue(rows("tsirm_operationmanage").isEmpty());
    }
}
