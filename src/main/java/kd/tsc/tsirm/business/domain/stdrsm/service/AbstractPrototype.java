package kd.tsc.tsirm.business.domain.stdrsm.service;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * Shared helpers for copying resume data: a set of system fields that are never copied, and an
 * emptiness test used to skip source values.
 */
public abstract class AbstractPrototype implements IPrototype {

    protected final Log logger = LogFactory.getLog(AbstractPrototype.class);

    protected Set<String> getIgnoreSet() {
        // A new set is built on each call, so a subclass can add or remove entries in its copy
        // without affecting other callers.
        Set<String> ignoreSet = new HashSet<>(16);
        ignoreSet.add("id");
        ignoreSet.add("number");
        ignoreSet.add("creator");
        ignoreSet.add("createtime");
        ignoreSet.add("modifytime");
        ignoreSet.add("modifier");
        return ignoreSet;
    }

    protected boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof DynamicObject) {
            // A DynamicObject with id 0 counts as empty, as do zero Long, Integer and BigDecimal
            // values, zero-length strings, and empty arrays, collections and maps.
            return ((DynamicObject) obj).getLong("id") == 0;
        }
        if (obj instanceof Long) {
            return (Long) obj == 0;
        }
        if (obj instanceof BigDecimal) {
            // Zero at any scale counts as empty.
            return ((BigDecimal) obj).compareTo(BigDecimal.ZERO) == 0;
        }
        if (obj instanceof Integer) {
            return (Integer) obj == 0;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        return obj instanceof Map && ((Map<?, ?>) obj).isEmpty();
    }

}
