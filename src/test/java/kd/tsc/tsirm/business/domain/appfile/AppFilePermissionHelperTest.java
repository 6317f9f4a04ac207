/*
 * Checks position-based filtering of application files and the in-my-hand check. Positions are
 * written straight into the memory store, each with a create org, one admin org and one manager.
 * The current user is granted view on org 1 and admin org 5. One file per position (ids 110 to
 * 113) is then saved, so each filter is judged by the file ids it matches.
 */
package kd.tsc.tsirm.business.domain.appfile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileHelper;
import kd.tsc.tsirm.business.domain.appfile.service.AppFilePositionHelper;

class AppFilePermissionHelperTest extends StoreTestBase {

    /**
     * Each position gets one admin-org row and one manager row. The manager is either the current
     * user or the fixed other id 600.
     */
    private static void position(long id, long org, long adminOrg, boolean managedByUser) {
        DynamicObject position = new DynamicObject("tsirm_position");
        position.set("id", id);
        position.set("createorg", org);
        position.getDynamicObjectCollection("adminorgs").addNew().set("fbasedataid", adminOrg);
        position.getDynamicObjectCollection("manageinfo").addNew().set("manager", managedByUser ? USER : 600L);
        MemoryStore.insertOrUpdate(position);
    }

    private static List<Long> filesMatching(QFilter filter) {
        return Arrays.stream(AppFileHelper.queryAppFiles("id", filter.toArray()))
                .map(f -> f.getLong("id")).collect(Collectors.toList());
    }

    @Test
    void filtersPositionsByOrgAdminOrgAndManager() {
        save("perm_userorg", 1, "userid", USER, "org", 1L, "entity", "tsirm_position", "permitem", VIEW_PERM);
        save("perm_adminorg", 1, "userid", USER, "entity", "tsirm_position", "permitem", VIEW_PERM, "adminorg", 5L);
        position(10, 1, 5, true);
        position(11, 1, 5, false);
        position(12, 2, 5, true);
        position(13, 1, 6, true);
        for (long p = 10; p <= 13; p++) {
            save("tsirm_appfile", 100 + p, "position", p);
        }
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCheckRightAppId("tsirm");

        // With the owned flag, only position 10 passes: it has org 1, admin org 5 and the user as
        // manager. Position 11 fails the manager condition, 12 the org and 13 the admin org.
        // Without the flag the manager condition is dropped, so file 111 matches as well.
        QFilter owned = AppFilePositionHelper.getPositionRightQFilter("position", true, Collections.singletonList(1L), parameter);
        assertEquals(Collections.singletonList(110L), filesMatching(owned));
        QFilter all = AppFilePositionHelper.getPositionRightQFilter("position", false, Collections.singletonList(1L), parameter);
        assertEquals(Arrays.asList(110L, 111L), filesMatching(all));
        // Passing orgs 1 and 2 together with the owned flag matches no file at all.
        QFilter otherOrg = AppFilePositionHelper.getPositionRightQFilter("position", true, Arrays.asList(1L, 2L), parameter);
        assertTrue(filesMatching(otherOrg).isEmpty());

        // positions in my hand
        assertTrue(AppFilePermissionHelper.inMyHandPermission(Arrays.asList(110L, 113L)));
        assertFalse(AppFilePermissionHelper.inMyHandPermission(Arrays.asList(110L, 111L)));
        assertTrue(AppFilePermissionHelper.inMyHandPermission(Collections.emptyList()));
    }
}
