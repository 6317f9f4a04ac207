/*
 * Checks verifyCertByPid for two ids under one group and entity. Id 12 has a cert detail row whose
 * groupid is the group, a slash and the entity, but its stored shastr is not accepted. Id 11 has
 * no row at all. The result is FAIL, with 12 listed under EXCEPTID, 11 under NEXISTID, and an HTML
 * message inside DATA.
 */
package kd.tsc.tsirm.business.application.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.tsc.tsirm.StoreTestBase;

class TSIRMCertCommonServiceTest extends StoreTestBase {

    @Test
    void verifyByPidFailsOnForeignSignatureMissingRowAndRefusal() {
        save("tsirm_certdetail", 900, "pid", 12L, "groupid", "2+TXFE9NU13A/tsirm_employeersm", "shastr", "x");

        Map<String, Object> result = ITSIRMCertCommonService.getInstance()
                .verifyCertByPid("2+TXFE9NU13A", "tsirm_employeersm", Arrays.asList(11L, 12L));

        assertEquals("FAIL", result.get("STATE"));
        assertEquals(Collections.singletonList(12L), result.get("EXCEPTID"));
        assertEquals(Collections.singletonList(11L), result.get("NEXISTID"));
        assertTrue(((Map<?, ?>) result.get("DATA")).containsKey("FD_HTML_MESSAGE"));
    }
}
