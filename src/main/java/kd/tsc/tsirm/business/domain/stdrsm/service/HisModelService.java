package kd.tsc.tsirm.business.domain.stdrsm.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 记录修改记录的接口。
 */

public interface HisModelService {

    /**
     * 方法用于批量保存历史记录。
     *
     * @param historyCollection DynamicObjectCollection对象，存储历史记录的集合。
     * @param hisModelId        Long类型，历史模型ID。
     * @param stdRsmDy          DynamicObject对象，存储标准简历信息。
     */
    void batchSaveHistory(DynamicObjectCollection historyCollection, Long hisModelId, DynamicObject stdRsmDy);

    /**
     * 方法用于批量修改历史记录。
     *
     * @param historyCollection DynamicObjectCollection对象，包含需要修改的历史记录列表。
     * @param mainBoId          Long类型，主业务对象的ID。
     * @param delta             DynamicObject对象。
     */
    void batchEditHistory(DynamicObjectCollection historyCollection, Long mainBoId, DynamicObject delta);

}
