/*
 * Instance wrapper over HRBaseServiceHelper for tsirm_appfiletask: it creates empty task objects,
 * saves and updates them in batches, and looks up positions in tsirm_position. The static
 * ENABLE_FILTER is reused by the position lookup.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class IntvAppfileTaskHelper {
    private static final String ARGINTV_ARRANGER = "argintv.interviewarranger";
    private static final String ARGINTV_CREATETIME = "argintv.createtime";
    private static final QFilter ENABLE_FILTER = new QFilter("enable", "=", "1");
    private static final HRBaseServiceHelper HR_BASE_SERVICE_HELPER = new HRBaseServiceHelper("tsirm_appfiletask");

    /**
     * 生成空的投递任务对象
     *
     * @return dy object
     */
    public DynamicObject generateEmptyDynamicObject() {
        return HR_BASE_SERVICE_HELPER.generateEmptyDynamicObject();
    }

    /**
     * 批量保存投递任务
     *
     * @param dynamicObjects dynamic objects
     */
    public void save(List<DynamicObject> dynamicObjects) {
        // The list is copied into an array so all tasks are saved in one call.
        HR_BASE_SERVICE_HELPER.save(dynamicObjects.toArray(new DynamicObject[]{}));
    }

    /**
     * 批量获取可用的岗位
     *
     * @param positionIds 岗位id
     * @return dy object array
     */
    public DynamicObject[] getPositions(List<Long> positionIds) {
        // Combined with ENABLE_FILTER, so only enabled positions among the ids come back. Ids
        // without an enabled record are simply absent from the result.
        QFilter qFilter = new QFilter("id", "in", positionIds);
        return new HRBaseServiceHelper("tsirm_position")
                .loadDynamicObjectArray(new QFilter[]{ENABLE_FILTER,
                        qFilter});
    }

    /**
     * 更新投递任务
     *
     * @param dynamicObjects 需要修改的对象
     * @return object [ ]
     */
    public Object[] updateTasks(DynamicObject[] dynamicObjects) {
        return HR_BASE_SERVICE_HELPER.update(dynamicObjects);
    }
}
