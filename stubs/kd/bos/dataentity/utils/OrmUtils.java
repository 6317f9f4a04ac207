// Stand-in for the host platform: the entity type of a plain class.
package kd.bos.dataentity.utils;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class OrmUtils {

    public static IDataEntityType getDataEntityType(Class<?> clazz) {
        return new DynamicObjectType(clazz.getName());
    }
}
