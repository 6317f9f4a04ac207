// Stand-in for the host platform: a concurrent map that takes nulls without failing.
package kd.hr.hbp.common.util.concurrent;

import java.util.concurrent.ConcurrentHashMap;

/**
 * ignoreNull true: putting a null key or value stores nothing, and reading a null key gives the
 * default. ignoreNull false: it behaves as ConcurrentHashMap (nulls throw).
 */
public class NullableConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {

    private static final long serialVersionUID = 1L;

    private final boolean ignoreNull;

    public NullableConcurrentHashMap(int initialCapacity, boolean ignoreNull) {
        super(initialCapacity);
        this.ignoreNull = ignoreNull;
    }

    @Override
    public V put(K key, V value) {
        if (ignoreNull && (key == null || value == null)) {
            return null;
        }
        return super.put(key, value);
    }

    @Override
    public V getOrDefault(Object key, V defaultValue) {
        return ignoreNull && key == null ? defaultValue : super.getOrDefault(key, defaultValue);
    }
}
