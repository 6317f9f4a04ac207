// Stand-in for the host platform: the admin orgs a user may see data of, answered from records in the store.
package kd.tsc.tsrbd.business.application.external.auth;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;

/**
 * Nothing is granted by default. A grant is a record of entity "perm_adminorg": userid, entity,
 * permitem, adminorg (the admin org id; 0 means every admin org). The app id and the property
 * name are not part of a grant. A super user (see PermissionServiceHelper) holds every admin org.
 */
public class TSCBizDataPermService {

    public static final String ENTITY = "perm_adminorg";

    public static AuthorizedOrgResult getUserAdminOrgs(long userId, String appId, String entityNumber,
            String permItemId, String propKey, Object extend) {
        AuthorizedOrgResult result = new AuthorizedOrgResult();
        boolean all = PermissionServiceHelper.isSuperUser(userId);
        List<Long> orgs = new ArrayList<>();
        for (DynamicObject grant : MemoryStore.query(ENTITY, new QFilter[]{
                new QFilter("userid", "=", userId),
                new QFilter("entity", "=", entityNumber),
                new QFilter("permitem", "=", permItemId)})) {
            long org = grant.getLong("adminorg");
            if (org == 0L) {
                all = true;
            } else if (!orgs.contains(org)) {
                orgs.add(org);
            }
        }
        result.setHasAllOrgPerm(all);
        result.setHasPermOrgs(orgs);
        return result;
    }
}
