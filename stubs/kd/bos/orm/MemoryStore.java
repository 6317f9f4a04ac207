// Stand-in for the host platform: the in-memory store behind the ORM, one table per entity.
package kd.bos.orm;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Records live for the life of the JVM ({@link #reset()} empties them for tests). The product's
 * plain schema (resource "schema.properties") says which field references which entity
 * ("ref.entity.field=target"), which entity name is a view of another table ("view.name=table"),
 * which fields an entity has that a new record may lack ("fields.entity=a,b") and which operation
 * plug-ins the product registers ("op.entity.key=class").
 */
public final class MemoryStore {

    private static final Map<String, Map<Long, DynamicObject>> TABLES = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100_000_000L);
    private static final Properties SCHEMA = new Properties();
    private static final ThreadLocal<Deque<Scope>> SCOPES = ThreadLocal.withInitial(ArrayDeque::new);

    static {
        try (InputStream in = MemoryStore.class.getClassLoader().getResourceAsStream("schema.properties")) {
            if (in != null) {
                SCHEMA.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private MemoryStore() {
    }

    public static void reset() {
        TABLES.clear();
    }

    public static long newId() {
        return IDS.incrementAndGet();
    }

    public static String schema(String key) {
        return SCHEMA.getProperty(key);
    }

    /** The table an entity name reads: itself, or the table it is a view of. */
    public static String tableOf(String entity) {
        String table = SCHEMA.getProperty("view." + entity);
        return table == null ? entity : table;
    }

    /** The entity a reference field points at, or null where the schema does not list it. */
    public static String refEntity(String entity, String field) {
        if (entity == null) {
            return null;
        }
        String target = SCHEMA.getProperty("ref." + entity + "." + field);
        return target != null ? target : SCHEMA.getProperty("ref." + tableOf(entity) + "." + field);
    }

    /** Whether the schema lists the field for the entity ("fields.entity=a,b"). */
    public static boolean listsField(String entity, String field) {
        String fields = entity == null ? null : SCHEMA.getProperty("fields." + tableOf(entity));
        return fields != null && Arrays.asList(fields.split(",")).contains(field);
    }

    private static Map<Long, DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(tableOf(entity), k -> new ConcurrentHashMap<>());
    }

    /** Inserts (a new id is written back into the object) or updates the values the object holds. */
    public static synchronized DynamicObject insertOrUpdate(DynamicObject obj) {
        String entity = obj.getDataEntityType().getName();
        long id = DynamicObject.toLong(obj.getPkValue());
        if (id == 0) {
            id = newId();
            obj.set("id", id);
        }
        DynamicObject stored = obj.toStored();
        Map<Long, DynamicObject> table = table(entity);
        DynamicObject old = table.get(id);
        remember(entity, id, old);
        if (old == null) {
            table.put(id, stored);
        } else {
            old.mergeFrom(stored);
        }
        return obj;
    }

    /** Keeps a row as it was before the open scope's first write to it (null: there was none). */
    private static void remember(String entity, long id, DynamicObject old) {
        Scope scope = currentScope();
        if (scope != null) {
            Map<Long, DynamicObject> rows = scope.before.computeIfAbsent(tableOf(entity), k -> new HashMap<>());
            if (!rows.containsKey(id)) {
                rows.put(id, old == null ? null : old.copy());
            }
        }
    }

    /** The innermost transaction scope open on this thread, or null. */
    public static Scope currentScope() {
        return SCOPES.get().peek();
    }

    public static Scope beginScope() {
        Scope scope = new Scope();
        SCOPES.get().push(scope);
        return scope;
    }

    /** Closes a scope: marked for rollback, the rows it wrote are put back as they were. */
    public static synchronized void endScope(Scope scope) {
        SCOPES.get().remove(scope);
        if (!scope.rollback) {
            return;
        }
        scope.before.forEach((entity, rows) -> rows.forEach((id, row) -> {
            if (row == null) {
                table(entity).remove(id);
            } else {
                table(entity).put(id, row);
            }
        }));
    }

    /** A transaction scope: the rows it wrote, each as it was before its first write. */
    public static final class Scope {
        private final Map<String, Map<Long, DynamicObject>> before = new HashMap<>();
        private boolean rollback;

        public void markRollback() {
            rollback = true;
        }
    }

    public static DynamicObject loadSingle(String entity, Object pk) {
        DynamicObject stored = table(entity).get(DynamicObject.toLong(pk));
        return stored == null ? null : stored.copy();
    }

    public static boolean exists(String entity, Object pk) {
        return table(entity).containsKey(DynamicObject.toLong(pk));
    }

    /** Copies of the stored records that pass every filter (a null filter is no condition). */
    public static List<DynamicObject> query(String entity, QFilter[] filters) {
        return query(entity, filters, null);
    }

    public static List<DynamicObject> query(String entity, QFilter[] filters, String orderBy) {
        List<DynamicObject> hits = new ArrayList<>();
        List<DynamicObject> rows = new ArrayList<>(table(entity).values());
        rows.sort(Comparator.comparingLong(o -> DynamicObject.toLong(o.getPkValue())));
        for (DynamicObject row : rows) {
            if (matches(row, filters)) {
                hits.add(row.copy());
            }
        }
        sort(hits, orderBy);
        return hits;
    }

    private static boolean matches(DynamicObject row, QFilter[] filters) {
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null && !f.test(row)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Orders by "a desc, b" (ascending unless "desc"; nulls first). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void sort(List<DynamicObject> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<DynamicObject> cmp = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            boolean desc = words.length > 1 && "desc".equalsIgnoreCase(words[1]);
            Comparator<DynamicObject> c = (a, b) -> QFilter.compareValues(a.get(words[0]), b.get(words[0]));
            if (desc) {
                c = c.reversed();
            }
            cmp = cmp == null ? c : cmp.thenComparing(c);
        }
        rows.sort(cmp);
    }

    public static synchronized int delete(String entity, Object[] pks) {
        int n = 0;
        for (Object pk : pks) {
            long id = DynamicObject.toLong(pk);
            DynamicObject old = table(entity).remove(id);
            if (old != null) {
                remember(entity, id, old);
                n++;
            }
        }
        return n;
    }

    public static synchronized int deleteByFilter(String entity, QFilter[] filters) {
        List<Object> ids = new ArrayList<>();
        for (DynamicObject row : query(entity, filters)) {
            ids.add(row.getPkValue());
        }
        return delete(entity, ids.toArray());
    }

    /** Copies of every record of an entity, in id order. */
    public static List<DynamicObject> rows(String entity) {
        return query(entity, null);
    }

    /**
     * Flat rows keyed by the select text ("a.b", or the alias after "as"): a reference column
     * holds the referenced id.
     */
    public static List<DynamicObject> queryFlat(String entity, String selectFields, QFilter[] filters, String orderBy) {
        List<DynamicObject> rows = query(entity, filters, orderBy);
        List<DynamicObject> out = new ArrayList<>();
        List<String> fields = splitFields(selectFields);
        for (DynamicObject row : entryRows(rows, fields, filters)) {
            DynamicObject flat = new DynamicObject(row.getDataEntityType().getName());
            if (fields.isEmpty()) {
                for (String name : row.propertyNames()) {
                    flat.set(name, flatValue(row, name));
                }
            }
            if (!fields.contains("id")) {
                flat.set("id", row.getPkValue());
            }
            for (String field : fields) {
                String[] parts = field.split("(?i)\\s+as\\s+");
                String path = parts[0].trim();
                flat.set(parts.length > 1 ? parts[1].trim() : path, flatValue(row, path));
            }
            out.add(flat);
        }
        return out;
    }

    /**
     * Where a selected path goes into an entry ("entry.field"), one copy of the record per entry
     * row that passes the filters, holding only that row (as a flat query gives one row per entry
     * row); otherwise the records themselves.
     */
    private static List<DynamicObject> entryRows(List<DynamicObject> rows, List<String> fields, QFilter[] filters) {
        List<DynamicObject> out = new ArrayList<>();
        for (DynamicObject row : rows) {
            String entry = null;
            for (String field : fields) {
                int dot = field.indexOf('.');
                if (dot > 0 && row.get(field.substring(0, dot)) instanceof kd.bos.dataentity.entity.DynamicObjectCollection
                        && !row.getDynamicObjectCollection(field.substring(0, dot)).isEmpty()) {
                    entry = field.substring(0, dot);
                    break;
                }
            }
            if (entry == null) {
                out.add(row);
                continue;
            }
            for (DynamicObject entryRow : row.getDynamicObjectCollection(entry)) {
                DynamicObject one = row.copy();
                one.getDynamicObjectCollection(entry).clear();
                one.getDynamicObjectCollection(entry).add(entryRow.copy());
                if (matches(one, filters)) {
                    out.add(one);
                }
            }
        }
        return out;
    }

    private static Object flatValue(DynamicObject row, String path) {
        Object v = row.get(path);
        return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
    }

    public static List<String> splitFields(String selectFields) {
        List<String> fields = new ArrayList<>();
        if (selectFields != null) {
            for (String f : selectFields.split(",")) {
                if (!f.trim().isEmpty() && !"*".equals(f.trim())) {
                    fields.add(f.trim());
                }
            }
        }
        return fields;
    }

    /** The copies to return for a query that selects some fields: only those top-level fields. */
    public static List<DynamicObject> select(List<DynamicObject> rows, String selectFields) {
        List<String> fields = splitFields(selectFields);
        if (fields.isEmpty()) {
            return rows;
        }
        Collection<String> tops = new java.util.LinkedHashSet<>();
        for (String f : fields) {
            String path = f.split("(?i)\\s+as\\s+")[0].trim();
            int dot = path.indexOf('.');
            tops.add(dot < 0 ? path : path.substring(0, dot));
        }
        List<DynamicObject> out = new ArrayList<>();
        for (DynamicObject row : rows) {
            out.add(row.copyOf(tops));
        }
        return out;
    }
}
