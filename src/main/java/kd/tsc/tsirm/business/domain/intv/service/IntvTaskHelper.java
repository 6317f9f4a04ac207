/*
 * Wraps one shared HRBaseServiceHelper for entity tsirm_intvtasktpl to create, load, query, update
 * and save interview arrangements. The read methods come in pairs: getIntvTask and both
 * getIntvTasks overloads require enable = 1, while getIntvTaskObj, getIntvTaskObjs and
 * getIntvTasksNoEnableFilter apply only the caller's filter. The load methods return full objects,
 * and the two-argument getIntvTasks returns only the listed fields.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 面试安排服务类
 *
 */
public class IntvTaskHelper {
    /**
     * An instance field, so each IntvTaskHelper gets its own enable filter, while SERVICE_HELPER
     * is shared by all instances.
     */
    private final QFilter ENABLE_FILTER = new QFilter("enable", "=", "1");
    private final static HRBaseServiceHelper SERVICE_HELPER =
            new HRBaseServiceHelper("tsirm_intvtasktpl");
    private static final String INTVTIME = "intvtime";

    /**
     * 创建一个空的面试安排DynamicObject
     *
     * @return 面试安排
     */
    public DynamicObject generateEmptyDynamicObject() {
        return SERVICE_HELPER.generateEmptyDynamicObject();
    }

    /**
     * 根据条件查询单个可用的面试安排
     *
     * @param qFilter 过滤条件
     * @return 面试安排
     */
    public DynamicObject getIntvTask(QFilter qFilter) {
        // The caller's filter is joined to the enable filter with and, and a single object is
        // loaded.
        return SERVICE_HELPER.loadDynamicObject(ENABLE_FILTER.and(qFilter));
    }

    /**
     * 根据条件查询单个面试安排
     *
     * @param qFilter 过滤条件
     * @return 面试安排
     */
    public DynamicObject getIntvTaskObj(QFilter qFilter) {
        return SERVICE_HELPER.loadDynamicObject(qFilter);
    }

    /**
     * 根据条件查询多个面试安排
     *
     * @param qFilter 过滤条件
     * @return 面试安排
     */
    public DynamicObject[] getIntvTaskObjs(QFilter qFilter) {
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{qFilter});
    }
    /**
     * 根据条件查询多个可用的面试安排
     *
     * @param qFilter 过滤条件
     * @return 面试安排
     */
    public DynamicObject[] getIntvTasks(QFilter qFilter) {
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{ENABLE_FILTER, qFilter});
    }

    /**
     * 根据条件查询多个面试安排，不过滤可用状态
     *
     * @param qFilter 过滤条件
     * @return 面试安排
     */
    public DynamicObject[] getIntvTasksNoEnableFilter(QFilter qFilter) {
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{qFilter});
    }

    /**
     * Update dynamic objects object [ ].
     *
     * @param dynamicObjects the dynamic objects
     * @return the object [ ]
     */
    public Object[] updateTasks(DynamicObject[] dynamicObjects) {
        return SERVICE_HELPER.update(dynamicObjects);
    }

    /**
     * 保存面试安排
     *
     * @param dynamicObjects 面试安排
     * @return 保存结果
     */
    public Object save(List<DynamicObject> dynamicObjects){
        // The list is copied into an array for the save call, so an empty list is passed on as an
        // empty array.
        return SERVICE_HELPER.save(dynamicObjects.toArray(new DynamicObject[0]));
    }

    /**
     * 查询面试安排信息
     *
     * @param selectProperties 查询字段
     * @param qFilter 过滤参数
     * @return 面试安排
     */
    public DynamicObject[] getIntvTasks(String selectProperties, QFilter qFilter) {
        return SERVICE_HELPER.query(selectProperties, new QFilter[]{ENABLE_FILTER, qFilter});
    }
}
