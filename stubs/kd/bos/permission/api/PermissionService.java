// Stand-in for the host platform: the permission service reached through the service factory.
package kd.bos.permission.api;

import java.util.List;

import kd.bos.orm.query.QFilter;

public interface PermissionService {

    /** The data rule that limits what the user may see of an entity, or null when none applies. */
    QFilter getDataRuleWithoutDim(long userId, String appId, String entityNumber, String permItemId, List<Long> orgIds);
}
