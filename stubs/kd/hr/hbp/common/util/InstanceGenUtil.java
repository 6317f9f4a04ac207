// Stand-in for the host platform: one shared instance per class.
package kd.hr.hbp.common.util;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class InstanceGenUtil {

    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    private InstanceGenUtil() {
    }

    /** The instance of that class, built with its no-argument constructor on first use. */
    public static synchronized Object getSingletonInstance(Class<?> type) {
        Object instance = INSTANCES.get(type);
        if (instance == null) {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + type.getName(), e);
            }
            INSTANCES.put(type, instance);
        }
        return instance;
    }
}
