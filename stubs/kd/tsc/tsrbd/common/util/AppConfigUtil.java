// Stand-in for the host platform: app parameters of the recruitment app, per organization.
package kd.tsc.tsrbd.common.util;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

/**
 * Parameters are records of entity "tsrbd_appparam" that a test or the host saves:
 * app (String, "tsirm"), org (Long org id), paramkey (String) and paramvalue (any value).
 * No record means no value (null); nothing is set by default.
 */
public class AppConfigUtil {

    public static final String ENTITY = "tsrbd_appparam";

    public static Object getTsirmAppParam(String key, Long orgId) {
        List<DynamicObject> rows = MemoryStore.query(ENTITY, new QFilter[]{
                new QFilter("app", "=", "tsirm"),
                new QFilter("paramkey", "=", key),
                new QFilter("org", "=", orgId == null ? 0L : orgId)});
        return rows.isEmpty() ? null : rows.get(0).get("paramvalue");
    }
}
