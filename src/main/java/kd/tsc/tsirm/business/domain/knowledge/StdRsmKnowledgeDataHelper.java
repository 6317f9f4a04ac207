/*
 * Gives access to the tsirm_stdrsmailabl entity through one shared HRBaseServiceHelper. Callers
 * take the single instance, create blank records with generateEmptyDynamicObject, fill them and
 * pass the array back to save, so both methods always target that entity.
 */
package kd.tsc.tsirm.business.domain.knowledge;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @ClassName: StdRsmKnowledgeDataHelper
 */
public class StdRsmKnowledgeDataHelper {

    private static final HRBaseServiceHelper STD_RSM_AI_SERVICE_HELPER = new HRBaseServiceHelper("tsirm_stdrsmailabl");

    private static final StdRsmKnowledgeDataHelper STD_RSM_KNOWLEDGE_DATA_HELPER = new StdRsmKnowledgeDataHelper();

    private StdRsmKnowledgeDataHelper() {

    }

    public static StdRsmKnowledgeDataHelper getInstance() {
        return STD_RSM_KNOWLEDGE_DATA_HELPER;
    }

    /**
     * 产生空白实体
     * @return DynamicObject
     */
    public DynamicObject generateEmptyDynamicObject() {
        // The returned record belongs to tsirm_stdrsmailabl, so it can be passed straight into
        // save below once its fields are set.
        return STD_RSM_AI_SERVICE_HELPER.generateEmptyDynamicObject();
    }

    /**
     * 批量保存集合
     * @param dynamicObjects 集合
     */
    public void save(DynamicObject[] dynamicObjects) {
        STD_RSM_AI_SERVICE_HELPER.save(dynamicObjects);
    }
}
