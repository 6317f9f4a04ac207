// Stand-in for the host platform: copying records and reading reference ids.
package kd.hr.hbp.common.util;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class HRDynamicObjectUtils {

    private HRDynamicObjectUtils() {
    }

    /**
     * Copies every property of source except the ignored ones into target. copyEntries: entry rows
     * are copied as new rows (without their ids) when true and left out when false.
     */
    public static void copy(DynamicObject source, DynamicObject target, Set<String> ignoreProperties,
                            boolean copyEntries) {
        for (IDataEntityProperty property : source.getDataEntityType().getProperties()) {
            String name = property.getName();
            if (ignoreProperties != null && ignoreProperties.contains(name)) {
                continue;
            }
            Object value = source.get(name);
            if (value instanceof DynamicObjectCollection) {
                if (copyEntries) {
                    DynamicObjectCollection rows = target.getDynamicObjectCollection(name);
                    for (DynamicObject row : (DynamicObjectCollection) value) {
                        DynamicObject newRow = rows.addNew();
                        copy(row, newRow, null, true);
                        newRow.set("id", 0L);
                    }
                }
                continue;
            }
            target.set(name, value);
        }
    }

    /** The id of the reference in that field, or null when it is unset. */
    public static Long getDynamicObjectFieldId(DynamicObject obj, String field) {
        Object value = DynamicObject.idOf(obj.get(field));
        if (value instanceof Number && ((Number) value).longValue() != 0) {
            return ((Number) value).longValue();
        }
        return null;
    }
}
