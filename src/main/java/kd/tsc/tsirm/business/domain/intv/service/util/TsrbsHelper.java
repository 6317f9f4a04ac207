/*
 * Thin query and update layer over HRBaseServiceHelper for the interview services. Each thread
 * has one helper instance shared by every method, and each method points it at the wanted entity
 * with setEntityName just before loading, querying or updating. Empty entity names, filters or id
 * lists short-circuit to zero, an empty list, an empty array or null, so list-returning callers
 * never receive null. Loaded arrays are copied into a new ArrayList.
 */
package kd.tsc.tsirm.business.domain.intv.service.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.business.domain.intv.service.IntvAppfileTaskHelper;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class TsrbsHelper {

    private static final int ZERO = 0;

    /**
     * One helper per thread: its entity name is overwritten on each call, so every method below
     * sets it before use rather than relying on an earlier call, and no other thread can change it
     * in between.
     */
    private static final ThreadLocal<HRBaseServiceHelper> hrBaseServiceHelper =
            ThreadLocal.withInitial(() -> new HRBaseServiceHelper(""));

    public static int count(QFilter[] qFilters, String entityName) {
        if (StringUtils.isEmpty(entityName) || ArrayUtils.isEmpty(qFilters)) {
            return ZERO;
        }
        // The entity name is passed directly here, so the shared helper's current entity is
        // neither read nor changed.
        return hrBaseServiceHelper.get().count(entityName, qFilters);
    }

    public static List<DynamicObject> selectByFilter(QFilter[] qFilters, String entityName) {
        if (StringUtils.isEmpty(entityName) || ArrayUtils.isEmpty(qFilters)) {
            return Collections.emptyList();
        }
        hrBaseServiceHelper.get().setEntityName(entityName);
        DynamicObject[] dynamicObjects = hrBaseServiceHelper.get().loadDynamicObjectArray(qFilters);
        if (ArrayUtils.isEmpty(dynamicObjects)) {
            return Collections.emptyList();
        }
        List<DynamicObject> list = new ArrayList<>(dynamicObjects.length);
        // Collections.addAll returns true whenever at least one element is added, which the
        // emptiness check above guarantees, so the new list is what is returned.
        return Collections.addAll(list, dynamicObjects) ? list : Collections.emptyList();
    }

    public static List<DynamicObject> selectByFilter(String queryColumn, QFilter[] qFilters, String entityName) {
        // Column names arrive as one comma-separated string; for example, "id,name" becomes
        // ["id","name"] and is rejoined with commas by the list overload.
        return TsrbsHelper.selectByFilter(Arrays.asList(queryColumn.split(",")), qFilters, entityName);
    }

    public static List<DynamicObject> selectByFilter(List<String> queryColumnList, QFilter[] qFilters, String entityName) {
        // Unlike the filter-only overload, empty filters do not short-circuit here; the query runs
        // with whatever qFilters holds.
        if (CollectionUtils.isEmpty(queryColumnList) || StringUtils.isEmpty(entityName)) {
            return Collections.emptyList();
        }
        // The joined column list passes through StringEscapeUtils.unescapeJava, so Java escape
        // sequences in a name are turned into the characters they denote before the query.
        String queryColumnStr = StringEscapeUtils.unescapeJava(StringUtils.join(queryColumnList, ","));
        hrBaseServiceHelper.get().setEntityName(entityName);
        DynamicObject[] dynamicObjects = hrBaseServiceHelper.get().query(queryColumnStr, qFilters);
        if (ArrayUtils.isEmpty(dynamicObjects)) {
            return Collections.emptyList();
        }
        List<DynamicObject> list = new ArrayList<>(dynamicObjects.length);
        return Collections.addAll(list, dynamicObjects) ? list : Collections.emptyList();
    }

    public static DynamicObject selectById(Long id, String entityName) {
        if (Objects.isNull(id) || StringUtils.isEmpty(entityName)) {
            return null;
        }
        hrBaseServiceHelper.get().setEntityName(entityName);
        return hrBaseServiceHelper.get().queryOne(id);
    }

    public static List<DynamicObject> selectByIdList(List<Long> idList, String entityName) {
        if(CollectionUtils.isEmpty(idList) || StringUtils.isEmpty(entityName)){
            return Collections.emptyList();
        }
        hrBaseServiceHelper.get().setEntityName(entityName);
        DynamicObject[] dynamicObjects = hrBaseServiceHelper.get().loadDynamicObjectArray(idList.toArray(new Long[idList.size()]));
        if (ArrayUtils.isEmpty(dynamicObjects)) {
            return Collections.emptyList();
        }
        List<DynamicObject> list = new ArrayList<>(dynamicObjects.length);
        return Collections.addAll(list, dynamicObjects) ? list : Collections.emptyList();
    }

    /**
     * Returns whatever HRBaseServiceHelper.update reports for the batch, or an empty array when
     * there is nothing to save.
     */
    public static Object[] update(DynamicObject[] objects,String entityName) {
        if(ArrayUtils.isEmpty(objects)
                || StringUtils.isEmpty(entityName)){
            return ArrayUtils.EMPTY_OBJECT_ARRAY;
        }
        hrBaseServiceHelper.get().setEntityName(entityName);
        return hrBaseServiceHelper.get().update(objects);
    }

    public static Object update(DynamicObject object,String entityName){
        if(Objects.isNull(object) || StringUtils.isEmpty(entityName)){
            return null;
        }
        // This single-object overload uses entityName only for the emptiness check; the object is
        // always saved through IntvAppfileTaskHelper.updateTasks.
        DynamicObject[] objects = new DynamicObject[]{object};
        IntvAppfileTaskHelper intvAppfileTaskHelper = new IntvAppfileTaskHelper();
        return intvAppfileTaskHelper.updateTasks(objects);
    }

}
