// Stand-in for the host platform: the business orgs the current user holds a permission item in.
package kd.tsc.tsrbd.business.domain.common.service;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/** Answered from the org grants that PermissionServiceHelper reads; the key says "every org". */
public class HRStructureTreeOrgHelper {

    public static Map.Entry<Boolean, List<Long>> getIntHROrgStrucViewAndUserPermOrg(String appId, String entityNumber,
            String permItemId) {
        HasPermOrgResult orgs = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), appId,
                entityNumber, permItemId);
        return new AbstractMap.SimpleImmutableEntry<>(orgs.hasAllOrgPerm(), orgs.getHasPermOrgs());
    }
}
