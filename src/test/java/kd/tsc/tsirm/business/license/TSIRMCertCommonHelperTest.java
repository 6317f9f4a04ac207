/*
 * Checks the licence helper that records, verifies and releases licence use for employees of one
 * application object. Ledger rows in tsirm_certdetail are keyed by the employee's globalperson id
 * (pid) and a group id of application and object, while callers pass and get back employee ids.
 * Each test starts with employees 21 and 22 (persons 11 and 12) and a bare employee 23.
 */
package kd.tsc.tsirm.business.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertPromptInfoTypeEnum;
import kd.tsc.tsirm.StoreTestBase;

class TSIRMCertCommonHelperTest extends StoreTestBase {

    private static final String APP = "2+TXFE9NU13A";
    private static final String OBJ = "tsirm_employeersm";
    private static final String GROUP = APP + "/" + OBJ;

    @BeforeEach
    void employees() {
        save("hrpi_employee", 21, "globalperson", 11L, "name", "Zhang", "empnumber", "E1",
                "iscurrentversion", "1", "isprimary", "1");
        save("hrpi_employee", 22, "globalperson", 12L, "name", "Wang", "empnumber", "E2",
                "iscurrentversion", "1", "isprimary", "1");
        save("hrpi_employee", 23, "globalperson", 13L);
    }

    private static List<Long> ledgerPids() {
        return rows("tsirm_certdetail").stream().map(r -> r.getLong("pid")).collect(Collectors.toList());
    }

    @Test
    void occupationIsRefusedAndNothingIsWritten() {
        // Taking licences for two employees is refused here: state FALSE with a FORBIDDEN prompt,
        // no ledger row, and a request row whose count is 2.
        Map<String, Object> result = TSIRMCertCommonHelper.updateUsedCertCount(APP, OBJ, Arrays.asList(21L, 22L));

        assertEquals("FALSE", result.get("STATE"));
        assertEquals(HRCertPromptInfoTypeEnum.FORBIDDEN.getName(), ((Map<?, ?>) result.get("DATA")).get("infoType"));
        assertTrue(rows("tsirm_certdetail").isEmpty());
        assertEquals(2, rows(HRCertCommonHelper.REQUEST_ENTITY).get(0).getInt("count"));
        // An empty employee list is rejected with a KDBizException.
        assertThrows(KDBizException.class,
                () -> TSIRMCertCommonHelper.updateUsedCertCount(APP, OBJ, Collections.emptyList()));
    }

    @Test
    void rowWithForeignSignatureIsAnException() {
        // A ledger row for person 12 whose signature does not verify makes employee 22 an
        // exception, while 21, with no row, counts as not existing.
        save("tsirm_certdetail", 900, "pid", 12L, "groupid", GROUP, "shastr", "not-a-signature");

        Map<String, Object> pre = TSIRMCertCommonHelper.prepareVerifyCertCount(APP, OBJ, Arrays.asList(21L, 22L));
        assertEquals(Collections.singletonList(22L), pre.get("EXCEPTID"));
        assertEquals(Collections.singletonList(21L), pre.get("NEXISTID"));
        assertEquals(Collections.emptyList(), pre.get("EXISTID"));

        Map<String, Object> verify = TSIRMCertCommonHelper.verifyCertByEmployeeIds(APP, OBJ, Arrays.asList(21L, 22L));
        assertEquals("FORBID", verify.get("STATE"));
        assertEquals(Collections.singletonList(22L), verify.get("EXCEPTID"));
        assertEquals(Collections.singletonList(21L), verify.get("NEXISTID"));
        // The message names both employees, 21 and 22, joined with a Chinese enumeration comma.
        assertEquals("Zhang、Wang许可校验异常，无法执行该操作，请联系系统管理员确认许可信息。", verify.get("MSG"));
        assertTrue(((Map<?, ?>) verify.get("DATA")).containsKey("FD_HTML_MESSAGE"));

        Map<String, Object> one = TSIRMCertCommonHelper.verifyCertByEmployeeIds(APP, OBJ, Collections.singletonList(22L));
        assertEquals("Wang许可校验异常，无法执行该操作，请联系系统管理员确认许可信息。", one.get("MSG"));
        // With a single employee the failure HTML shows name and employee number as Wang（E2）.
        assertTrue(one.get("FAIL_HTML_MESSAGE").toString().contains("Wang（E2）"));
    }

    @Test
    void releaseDeletesTheGivenEmployeesRowsAndRefusedGroupIsNotResigned() {
        save("tsirm_certdetail", 900, "pid", 12L, "groupid", GROUP, "shastr", "x");
        save("tsirm_certdetail", 901, "pid", 13L, "groupid", GROUP, "shastr", "y");
        save("tsirm_certdetail", 902, "pid", 12L, "groupid", "other/group", "shastr", "z");

        // Releasing employee 22 deletes only its row in this group (900); 902 in another group and
        // 901 for person 13 remain.
        TSIRMCertCommonHelper.releaseCertByEmployeeIds(APP, OBJ, Collections.singletonList(22L));
        assertEquals(Arrays.asList(13L, 12L), ledgerPids());

        // After the group is resigned, row 901 keeps its old signature y, and a request row naming
        // the group is stored.
        TSIRMCertCommonHelper.updateCertDetailShaStr(GROUP);
        assertEquals("y", load("tsirm_certdetail", 901).getString("shastr"));
        DynamicObject request = rows(HRCertCommonHelper.REQUEST_ENTITY).get(0);
        assertEquals(GROUP, request.getString("groupid"));
    }
}
