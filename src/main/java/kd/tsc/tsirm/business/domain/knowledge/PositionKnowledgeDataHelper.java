/*
 * Gives access to the tsirm_positionailabl entity through one HRBaseServiceHelper. Callers take
 * the single instance, create blank records with generateEmptyDynamicObject, fill them, and hand
 * the array back to save, so both methods work on the same entity.
 */
package kd.tsc.tsirm.business.domain.knowledge;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @ClassName: PositionKnowledgeDataHelper
 * @Description: 职位知识库数据帮助
 */
public class PositionKnowledgeDataHelper {

    private static final PositionKnowledgeDataHelper POSITION_KNOWLEDGE_DATA_HELPER = new PositionKnowledgeDataHelper();

    private PositionKnowledgeDataHelper() {

    }

    /**
     * The empty constructor never reads this static field, so it is not affected by being
     * initialized after the singleton above.
     */
    private static final HRBaseServiceHelper POSITION_AI_SERVICE = new HRBaseServiceHelper("tsirm_positionailabl");


    public static PositionKnowledgeDataHelper getInstance() {
        return POSITION_KNOWLEDGE_DATA_HELPER;
    }

    /**
     * 产生空白实体
     * @return DynamicObject
     */
    public DynamicObject generateEmptyDynamicObject() {
        return POSITION_AI_SERVICE.generateEmptyDynamicObject();
    }

    /**
     * 批量保存集合
     * @param dynamicObjects 集合
     */
    public void save(DynamicObject[] dynamicObjects) {
        POSITION_AI_SERVICE.save(dynamicObjects);
    }
}
