// Stand-in for the host platform: hands out the platform services the product asks for by interface.
package kd.bos.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.PermissionService;

/**
 * Serves PermissionService. Its data rules are store rows "perm_datarule": userid, entity,
 * permitem, property, compare, value; each matching row is the condition "property compare value",
 * and several rows are joined with "and". No row means no data rule (null).
 */
public class ServiceFactory {

    private ServiceFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == PermissionService.class) {
            return (T) (PermissionService) ServiceFactory::dataRule;
        }
        throw new IllegalArgumentException("no such service: " + type.getName());
    }

    private static QFilter dataRule(long userId, String appId, String entityNumber, String permItemId, List<Long> orgIds) {
        QFilter rule = null;
        for (DynamicObject row : MemoryStore.query("perm_datarule", new QFilter[]{
                new QFilter("userid", "=", userId),
                new QFilter("entity", "=", entityNumber),
                new QFilter("permitem", "=", permItemId)})) {
            QFilter condition = new QFilter(row.getString("property"), row.getString("compare"), row.get("value"));
            rule = rule == null ? condition : rule.and(condition);
        }
        return rule;
    }
}
