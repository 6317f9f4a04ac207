/*
 * Checks which positions the current user may see. Visibility comes from super-user, admin-org and
 * create-org permission rows, plus the positions the user manages. The five seeded positions cover
 * every pairing of admin org 101/102 with create org 201/202; positions 4 and 5 are managed by the
 * user, and 5 alone has status B. Each expected id list therefore points to one rule.
 */
package kd.tsc.tsirm.business.domain.position.service.permission;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.business.domain.position.service.PositionDataHelper;
import kd.tsc.tsirm.business.domain.position.service.enums.PositionPermEnum;

class PositionPermServiceTest extends StoreTestBase {

    private static void positions() {
        save("tsirm_position", 1, "adminorg", 101L, "createorg", 201L, "positionstatus", "A");
        save("tsirm_position", 2, "adminorg", 101L, "createorg", 202L, "positionstatus", "A");
        save("tsirm_position", 3, "adminorg", 102L, "createorg", 201L, "positionstatus", "A");
        save("tsirm_position", 4, "adminorg", 102L, "createorg", 202L, "positionstatus", "A", "manager", USER);
        save("tsirm_position", 5, "adminorg", 102L, "createorg", 202L, "positionstatus", "B", "manager", USER);
    }

    @Test
    void superUserSeesEveryPosition() {
        positions();
        save("perm_superuser", 1, "userid", USER);
        // A super user gets all five ids, including position 5 with status B, and no permission
        // filter at all (null).
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L), PositionDataHelper.getHashPermPositionIds());
        assertNull(PositionPermService.getInstance(null).getHavePermPositionQFilter());
    }

    @Test
    void userSeesPositionsOfBothOrgScopesPlusThoseHeManages() {
        positions();
        save("perm_adminorg", 1, "userid", USER, "entity", "tsirm_position", "permitem", VIEW_PERM, "adminorg", 101L);
        save("perm_userorg", 1, "userid", USER, "org", 201L, "entity", "tsirm_position", "permitem", VIEW_PERM);

        // Only position 1 has both admin org 101 and create org 201, so the two org scopes are
        // combined with AND.
        assertEquals(Collections.singletonList(1L), PositionDataHelper.getHashPermPositionIds());

        PositionPermService withDelivery = PositionPermService.getInstance(null);
        // With no permission kinds given, managed positions are admitted as well: 4 is added,
        // while 5, which is managed but has status B, is not.
        assertEquals(Arrays.asList(1L, 4L), withDelivery.listHavePermPosition(withDelivery.getHavePermPositionQFilter()));
        assertEquals(Collections.singletonList(101L), withDelivery.getPositionHasPermAdminOrgs().getHasPermOrgs());
        assertEquals(Collections.singletonList(201L), withDelivery.getPositionHasPermOrgs());
        // every business org: no createorg condition
        save("perm_userorg", 1, "userid", USER, "org", 0L, "entity", "tsirm_position", "permitem", VIEW_PERM);
        // Create org 0 removes the create-org condition and leaves admin org 101, which gives
        // positions 1 and 2.
        assertEquals(Arrays.asList(1L, 2L), PositionDataHelper.getHashPermPositionIds());
    }

    @Test
    void deliveryOnlyLimitsEvenASuperUserToManagedPositions() {
        positions();
        save("perm_superuser", 1, "userid", USER);
        // With only DELIVERY, the super-user row no longer widens the result, and only managed
        // position 4 is listed.
        PositionPermService delivery = PositionPermService.getInstance(Collections.singletonList(PositionPermEnum.DELIVERY));
        assertEquals(Collections.singletonList(4L), delivery.listHavePermPosition(delivery.getHavePermPositionQFilter()));
        // every admin org: no admin-org condition, only the create orgs
        save("perm_superuser", 1, "userid", 0L);
        save("perm_adminorg", 1, "userid", USER, "entity", "tsirm_position", "permitem", VIEW_PERM, "adminorg", 0L);
        save("perm_userorg", 1, "userid", USER, "org", 202L, "entity", "tsirm_position", "permitem", VIEW_PERM);
        // Admin org 0 removes that condition, and create org 202 selects positions 2, 4 and 5,
        // including status B.
        assertEquals(Arrays.asList(2L, 4L, 5L), PositionDataHelper.getHashPermPositionIds());
    }
}
