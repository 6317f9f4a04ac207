// Stand-in for the host platform: reads and writes one entity's records in the in-memory store.
package kd.hr.hbp.business.servicehelper;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

/**
 * query* and load* give copies of the stored records ("id" always comes back; a select list keeps
 * only those fields, so saving such an object updates only them); queryOriginal* give flat rows
 * keyed by the select text.
 */
public class HRBaseServiceHelper {

    private String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    private static QFilter[] byId(Object pk) {
        return new QFilter[]{new QFilter("id", "=", DynamicObject.toLong(pk))};
    }

    private static DynamicObject first(DynamicObject[] rows) {
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(entityName);
    }

    /** A record holding only the id and the given (unset) fields; saving it updates only those. */
    public DynamicObject generateDynamicObject(long pk, String selectProperties) {
        DynamicObject obj = new DynamicObject(entityName);
        for (String field : MemoryStore.splitFields(selectProperties)) {
            obj.set(field, null);
        }
        obj.set("id", pk);
        return obj;
    }

    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return query(selectProperties, filters, null);
    }

    public DynamicObject[] query(String selectProperties, QFilter[] filters, String orderBy) {
        return MemoryStore.select(MemoryStore.query(entityName, filters, orderBy), selectProperties).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] query(String selectProperties, QFilter[] filters, String orderBy, int top) {
        DynamicObject[] rows = query(selectProperties, filters, orderBy);
        return java.util.Arrays.copyOf(rows, Math.min(top, rows.length));
    }

    public DynamicObject[] query(QFilter[] filters) {
        return query("", filters);
    }

    public DynamicObject queryOne(Object pk) {
        return MemoryStore.loadSingle(entityName, pk);
    }

    public DynamicObject queryOne(String selectProperties, Object pk) {
        if (pk instanceof QFilter) {
            return queryOne(selectProperties, new QFilter[]{(QFilter) pk});
        }
        if (pk instanceof QFilter[]) {
            return queryOne(selectProperties, (QFilter[]) pk);
        }
        return first(query(selectProperties, byId(pk)));
    }

    public DynamicObject queryOne(String selectProperties, QFilter[] filters) {
        return first(query(selectProperties, filters));
    }

    public DynamicObject queryOne(QFilter[] filters) {
        return first(query(filters));
    }

    public DynamicObject queryOriginalOne(String selectProperties, Object pk) {
        QFilter[] filters = pk instanceof QFilter[] ? (QFilter[]) pk : pk instanceof QFilter ? ((QFilter) pk).toArray() : byId(pk);
        return first(queryOriginalArray(selectProperties, filters));
    }

    public DynamicObject[] queryOriginalArray(String selectProperties, QFilter[] filters) {
        return queryOriginalArray(selectProperties, filters, null);
    }

    public DynamicObject[] queryOriginalArray(String selectProperties, QFilter[] filters, String orderBy) {
        return MemoryStore.queryFlat(entityName, selectProperties, filters, orderBy).toArray(new DynamicObject[0]);
    }

    public DynamicObjectCollection queryOriginalCollection(String selectProperties, QFilter[] filters) {
        return queryOriginalCollection(selectProperties, filters, null);
    }

    public DynamicObjectCollection queryOriginalCollection(String selectProperties, QFilter[] filters, String orderBy) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addAll(MemoryStore.queryFlat(entityName, selectProperties, filters, orderBy));
        return rows;
    }

    /**
     * algoKey is ignored in this stub, whereas the host helper passes it on to the platform's
     * query service along with the fields and filters.
     */
    public DataSet queryDataSet(String algoKey, String selectFields, QFilter[] filters) {
        return DataSet.of(MemoryStore.queryFlat(entityName, selectFields, filters, null), MemoryStore.splitFields(selectFields));
    }

    public DynamicObject[] load(String selectProperties, QFilter[] filters) {
        return query(selectProperties, filters);
    }

    public DynamicObject[] load(String selectProperties, QFilter[] filters, String orderBy) {
        return query(selectProperties, filters, orderBy);
    }

    public DynamicObject loadSingle(Object pk) {
        if (pk instanceof QFilter[]) {
            return loadDynamicObject((QFilter[]) pk);
        }
        return MemoryStore.loadSingle(entityName, pk);
    }

    public DynamicObject loadOne(Object pk) {
        return loadSingle(pk);
    }

    public DynamicObject loadOne(String selectProperties, Object pk) {
        return queryOne(selectProperties, pk);
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        return loadDynamicObject(new QFilter[]{filter});
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        return first(loadDynamicObjectArray(filters));
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return MemoryStore.query(entityName, filters).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", pks)});
    }

    public boolean isExists(Object pk) {
        if (pk instanceof QFilter) {
            return isExists(new QFilter[]{(QFilter) pk});
        }
        return MemoryStore.exists(entityName, pk);
    }

    public boolean isExists(QFilter[] filters) {
        return !MemoryStore.query(entityName, filters).isEmpty();
    }

    public int count(String entityName, QFilter[] filters) {
        return MemoryStore.query(entityName, filters).size();
    }

    public Object[] save(DynamicObject[] objects) {
        Object[] pks = new Object[objects.length];
        for (int i = 0; i < objects.length; i++) {
            pks[i] = MemoryStore.insertOrUpdate(objects[i]).getPkValue();
        }
        return pks;
    }

    public Object saveOne(DynamicObject object) {
        return save(new DynamicObject[]{object})[0];
    }

    public Object[] update(DynamicObject[] objects) {
        return save(objects);
    }

    public void updateOne(DynamicObject object) {
        save(new DynamicObject[]{object});
    }

    public Object[] updateDatas(DynamicObject[] objects) {
        return save(objects);
    }

    public void delete(Object[] pks) {
        MemoryStore.delete(entityName, pks);
    }

    public void deleteByFilter(QFilter[] filters) {
        MemoryStore.deleteByFilter(entityName, filters);
    }

}
