// Stand-in for the host platform: function and org permissions, answered from records in the store.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;

/**
 * Nothing is granted by default. A test or the host saves the grants as store rows:
 * <ul>
 * <li>"perm_superuser": userid. A super user holds every permission in every org.</li>
 * <li>"perm_userorg": userid, org, entity, permitem. The user holds the permission item on the
 * entity in that org; org 0 means every org. The app id is not part of a grant.</li>
 * </ul>
 * A view permission is the query permission item {@link #QUERY_PERM_ITEM}. Data rules (rows
 * "perm_datarule") are read by the permission service behind kd.bos.service.ServiceFactory.
 */
public class PermissionServiceHelper {

    /** The permission item the product checks for querying ("view") an entity. */
    private static final String QUERY_PERM_ITEM = "47150e89000000ac";

    private PermissionServiceHelper() {
    }

    public static boolean isSuperUser(long userId) {
        return !MemoryStore.query("perm_superuser", new QFilter[]{new QFilter("userid", "=", userId)}).isEmpty();
    }

    public static boolean checkPermission(long userId, String appId, String entityNumber, String permItemId) {
        return isSuperUser(userId) || !grants(userId, entityNumber, permItemId).isEmpty();
    }

    public static Boolean hasViewPermission(long userId, String appId, String entityNumber) {
        return checkPermission(userId, appId, entityNumber, QUERY_PERM_ITEM);
    }

    /** The orgs the user holds the permission item on the entity in. */
    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entityNumber, String permItemId) {
        return orgsOf(isSuperUser(userId), grants(userId, entityNumber, permItemId));
    }

    /** The orgs the user holds any permission in (includeSub has no effect: orgs have no tree here). */
    public static HasPermOrgResult getUserHasPermOrgs(long userId, boolean includeSub) {
        List<DynamicObject> rows = MemoryStore.query("perm_userorg", new QFilter[]{new QFilter("userid", "=", userId)});
        return orgsOf(isSuperUser(userId), rows);
    }

    private static List<DynamicObject> grants(long userId, String entityNumber, String permItemId) {
        return MemoryStore.query("perm_userorg", new QFilter[]{
                new QFilter("userid", "=", userId),
                new QFilter("entity", "=", entityNumber),
                new QFilter("permitem", "=", permItemId)});
    }

    private static HasPermOrgResult orgsOf(boolean superUser, List<DynamicObject> grants) {
        boolean all = superUser;
        List<Long> orgs = new ArrayList<>();
        for (DynamicObject grant : grants) {
            long org = grant.getLong("org");
            if (org == 0) {
                all = true;
            } else if (!orgs.contains(org)) {
                orgs.add(org);
            }
        }
        return new HasPermOrgResult(all, orgs);
    }
}
