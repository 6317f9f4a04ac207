// Stand-in for the host platform: copies the values of one record onto another.
package kd.tsc.tsrbd.common.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

public class DynamicObjectUtil {

    /** System fields a copy leaves alone unless a caller decides otherwise. */
    public static final List<String> defaultIgnoreProperties = Collections.unmodifiableList(Arrays.asList(
            "id", "number", "billno", "billstatus", "creator", "createtime", "modifier", "modifytime",
            "auditor", "audittime", "masterid", "seq"));

    /** A new record of the target entity holding the source's values (see the other copyValue). */
    @SafeVarargs
    public static DynamicObject copyValue(DynamicObject source, String targetEntity, Boolean copyEntries,
            Collection<String>... ignoreProperties) {
        DynamicObject target = new DynamicObject(targetEntity);
        copyValue(source, target, copyEntries, ignoreProperties);
        return target;
    }

    /**
     * Sets every property the source holds onto the same-named property of the target, except
     * the ignored names. Entry collections are copied (row by row, without their ids) only when
     * copyEntries is true; otherwise they are left out.
     */
    @SafeVarargs
    public static DynamicObject copyValue(DynamicObject source, DynamicObject target, Boolean copyEntries,
            Collection<String>... ignoreProperties) {
        Set<String> ignored = new HashSet<>();
        if (ignoreProperties != null) {
            for (Collection<String> names : ignoreProperties) {
                if (names != null) {
                    ignored.addAll(names);
                }
            }
        }
        HRDynamicObjectUtils.copy(source, target, ignored, Boolean.TRUE.equals(copyEntries));
        return target;
    }
}
