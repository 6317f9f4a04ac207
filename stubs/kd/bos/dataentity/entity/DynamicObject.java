// Stand-in for the host platform: a data record, an entity name and its values.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.MemoryStore;

/**
 * Values are kept by property name. A reference holds a DynamicObject, an id, or (in the store) a
 * {@link Ref}; it is resolved to the stored record when read. Dotted paths walk references and
 * entry rows; "x_id" is the id of reference x.
 */
public class DynamicObject extends DataEntityBase {

    private final DynamicObjectType type;
    final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName) {
        this(new DynamicObjectType(entityName));
    }

    public DynamicObject(DynamicObjectType type) {
        this.type = type == null ? new DynamicObjectType("") : type;
    }

    public DynamicObjectType getDataEntityType() {
        return type.withProperties(values);
    }

    public DynamicObjectType getDynamicObjectType() {
        return getDataEntityType();
    }

    @Override
    public Object getPkValue() {
        Object id = values.get("id");
        return id instanceof Number ? Long.valueOf(((Number) id).longValue()) : (id == null ? 0L : id);
    }

    /** True for a field that is set, or that the plain schema lists for this entity. */
    public boolean containsProperty(String name) {
        return values.containsKey(name) || MemoryStore.listsField(type.getName(), name);
    }

    /** The names set on this record, in order. */
    public java.util.Set<String> propertyNames() {
        return values.keySet();
    }

    /**
     * A name this record has never held is simply stored here, while the host platform's record
     * throws for a property its entity type does not define.
     */
    public void set(String name, Object value) {
        if (name.endsWith("_id") && name.indexOf('.') < 0 && !values.containsKey(name)) {
            values.put(name.substring(0, name.length() - 3), value);
            return;
        }
        values.put(name, value);
    }

    /**
     * A name that is not held and matches no rule below gives null in this stub, while the host
     * platform's record throws for a property missing from its type.
     */
    public Object get(String path) {
        if (values.containsKey(path)) {
            return resolveInPlace(path);
        }
        if (path.endsWith("_id") && path.indexOf('.') < 0) {
            String ref = path.substring(0, path.length() - 3);
            return values.containsKey(ref) ? idOf(values.get(ref)) : null;
        }
        int dot = path.indexOf('.');
        if (dot < 0) {
            return null;
        }
        String head = path.substring(0, dot);
        String rest = path.substring(dot + 1);
        if (!values.containsKey(head) && head.endsWith("_id")) {
            return null;
        }
        Object raw = values.get(head);
        if ("id".equals(rest) && (raw instanceof Number || raw instanceof Ref)) {
            return idOf(raw);
        }
        Object v = resolveInPlace(head);
        if (v instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) v) {
                Object r = row.get(rest);
                if (r != null) {
                    return r;
                }
            }
            return null;
        }
        return v instanceof DynamicObject ? ((DynamicObject) v).get(rest) : null;
    }

    private Object resolveInPlace(String name) {
        Object raw = values.get(name);
        Object v = resolve(name, raw);
        if (v != raw) {
            values.put(name, v);
        }
        return v;
    }

    /** A reference read: a stored Ref or a bare id of a schema reference becomes the record. */
    private Object resolve(String name, Object raw) {
        if (raw instanceof Ref) {
            return ((Ref) raw).resolve();
        }
        if (raw instanceof Number && !(raw instanceof BigDecimal)) {
            String target = MemoryStore.refEntity(type.getName(), name);
            if (target != null) {
                long id = ((Number) raw).longValue();
                return id == 0 ? null : new Ref(target, id, null).resolve();
            }
        }
        return raw;
    }

    /**
     * Every value a path reaches, through all entry rows, without changing this record. Used by
     * the store's filters ("a row matches if any entry row does").
     */
    public List<Object> valuesAt(String path) {
        List<Object> out = new ArrayList<>();
        collect(path, out);
        return out;
    }

    private void collect(String path, List<Object> out) {
        if (values.containsKey(path)) {
            Object v = resolve(path, values.get(path));
            if (v instanceof DynamicObjectCollection && ((DynamicObjectCollection) v).isEmpty()) {
                out.add(null);
            } else {
                out.add(v);
            }
            return;
        }
        int dot = path.indexOf('.');
        if (dot < 0) {
            out.add(get(path));
            return;
        }
        String head = path.substring(0, dot);
        String rest = path.substring(dot + 1);
        Object raw = values.get(head);
        if ("id".equals(rest) && (raw instanceof Number || raw instanceof Ref)) {
            out.add(idOf(raw));
            return;
        }
        Object v = resolve(head, raw);
        if (v instanceof DynamicObjectCollection) {
            if (((DynamicObjectCollection) v).isEmpty()) {
                out.add(null);
            }
            for (DynamicObject row : (DynamicObjectCollection) v) {
                row.collect(rest, out);
            }
        } else if (v instanceof DynamicObject) {
            ((DynamicObject) v).collect(rest, out);
        } else {
            out.add(null);
        }
    }

    public static Object idOf(Object v) {
        if (v instanceof Ref) {
            return ((Ref) v).id;
        }
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        return v;
    }

    /** An unset text reads "", as a stored row of the host reads it. */
    public String getString(String path) {
        Object v = get(path);
        if (v == null) {
            return "";
        }
        if (v instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) v).getPkValue());
        }
        return v.toString();
    }

    public long getLong(String path) {
        return toLong(get(path));
    }

    public static long toLong(Object v) {
        v = idOf(v);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        if (v instanceof String && !((String) v).trim().isEmpty()) {
            try {
                return Long.parseLong(((String) v).trim());
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }

    public int getInt(String path) {
        return (int) getLong(path);
    }

    public boolean getBoolean(String path) {
        return toBoolean(get(path));
    }

    public static boolean toBoolean(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        if (v instanceof String) {
            return "1".equals(v) || "true".equalsIgnoreCase((String) v);
        }
        return false;
    }

    public BigDecimal getBigDecimal(String path) {
        Object v = get(path);
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Number || v instanceof String) {
            return new BigDecimal(v.toString());
        }
        return BigDecimal.ZERO;
    }

    public Date getDate(String path) {
        return toDate(get(path));
    }

    public static Date toDate(Object v) {
        if (v instanceof Date) {
            return (Date) v;
        }
        if (v instanceof LocalDateTime) {
            return Date.from(((LocalDateTime) v).atZone(ZoneId.systemDefault()).toInstant());
        }
        if (v instanceof LocalDate) {
            return Date.from(((LocalDate) v).atStartOfDay(ZoneId.systemDefault()).toInstant());
        }
        return null;
    }

    public ILocaleString getLocaleString(String path) {
        Object v = get(path);
        if (v instanceof ILocaleString) {
            return (ILocaleString) v;
        }
        return new LocaleString(v == null ? null : v.toString());
    }

    public DynamicObject getDynamicObject(String path) {
        Object v = get(path);
        if (v instanceof DynamicObject) {
            return (DynamicObject) v;
        }
        if (v instanceof Number && ((Number) v).longValue() != 0) {
            DynamicObject idOnly = new DynamicObject("");
            idOnly.set("id", ((Number) v).longValue());
            return idOnly;
        }
        return null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String path) {
        Object v = get(path);
        if (v instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) v;
        }
        // An entry name the record lacks gets a new empty collection, which is kept on the record,
        // so a misspelled name does not fail here as it would on the host platform.
        if (path.indexOf('.') < 0) {
            DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(path), this);
            values.put(path, rows);
            return rows;
        }
        return new DynamicObjectCollection();
    }

    /** A deep copy; references stay as they are (resolved when read). */
    public DynamicObject copy() {
        DynamicObject c = new DynamicObject(type);
        for (Map.Entry<String, Object> e : values.entrySet()) {
            c.values.put(e.getKey(), copyValue(e.getValue(), c));
        }
        return c;
    }

    /** A copy holding only the given top-level names (and the id). */
    public DynamicObject copyOf(java.util.Collection<String> names) {
        DynamicObject c = new DynamicObject(type);
        c.values.put("id", values.get("id"));
        for (String name : names) {
            if (values.containsKey(name)) {
                c.values.put(name, copyValue(values.get(name), c));
            } else if (name.endsWith("_id") && values.containsKey(name.substring(0, name.length() - 3))) {
                String ref = name.substring(0, name.length() - 3);
                c.values.put(ref, copyValue(values.get(ref), c));
            } else {
                c.values.put(name, null);
            }
        }
        return c;
    }

    private static Object copyValue(Object v, DynamicObject parent) {
        if (v instanceof DynamicObjectCollection) {
            DynamicObjectCollection src = (DynamicObjectCollection) v;
            DynamicObjectCollection rows = new DynamicObjectCollection(src.getDynamicObjectType(), parent);
            for (DynamicObject row : src) {
                rows.add(row.copy());
            }
            return rows;
        }
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).copy();
        }
        if (v instanceof Date) {
            return new Date(((Date) v).getTime());
        }
        return v;
    }

    /**
     * The form kept in the store: each referenced record with an id becomes a Ref (entity, id and
     * a snapshot for records the store does not hold); entry rows get ids.
     */
    public DynamicObject toStored() {
        DynamicObject c = new DynamicObject(type);
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof DynamicObjectCollection) {
                DynamicObjectCollection src = (DynamicObjectCollection) v;
                DynamicObjectCollection rows = new DynamicObjectCollection(src.getDynamicObjectType(), c);
                int seq = 0;
                for (DynamicObject row : src) {
                    if (row.getLong("id") == 0) {
                        row.set("id", MemoryStore.newId());
                    }
                    row.values.putIfAbsent("seq", ++seq);
                    rows.add(row.toStored());
                }
                v = rows;
            } else if (v instanceof DynamicObject) {
                DynamicObject ref = (DynamicObject) v;
                long id = toLong(ref.getPkValue());
                String entity = ref.type.getName();
                if (entity == null || entity.isEmpty()) {
                    entity = MemoryStore.refEntity(type.getName(), e.getKey());
                }
                v = id == 0 ? ref.toStored() : new Ref(entity, id, ref.toStored());
            } else if (v instanceof Date) {
                v = new Date(((Date) v).getTime());
            }
            c.values.put(e.getKey(), v);
        }
        return c;
    }

    /** Writes the given values over this record's (an update of the loaded fields only). */
    public void mergeFrom(DynamicObject other) {
        values.putAll(other.values);
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }

    /** A reference as the store keeps it. */
    public static final class Ref {
        final String entity;
        final long id;
        final DynamicObject snapshot;

        Ref(String entity, long id, DynamicObject snapshot) {
            this.entity = entity;
            this.id = id;
            this.snapshot = snapshot;
        }

        DynamicObject resolve() {
            DynamicObject stored = entity == null ? null : MemoryStore.loadSingle(entity, id);
            if (stored != null) {
                return stored;
            }
            if (snapshot != null) {
                return snapshot.copy();
            }
            DynamicObject idOnly = new DynamicObject(entity == null ? "" : entity);
            idOnly.set("id", id);
            return idOnly;
        }

        @Override
        public String toString() {
            return "Ref(" + entity + "," + id + ")";
        }
    }
}
