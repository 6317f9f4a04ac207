/*
 * Batch-saves records of the tsirm_knowledgeconfig entity through one shared HRBaseServiceHelper.
 * Callers get the single instance from getInstance and pass whole arrays to save.
 */
package kd.tsc.tsirm.business.domain.knowledge;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @ClassName: KnowledgeSchemaHelper
 */
public class KnowledgeSchemaHelper {
    private static final HRBaseServiceHelper HR_BASE_SERVICE_HELPER = new HRBaseServiceHelper("tsirm_knowledgeconfig");

    private static final KnowledgeSchemaHelper KNOWLEDGE_SCHEMA_HELPER = new KnowledgeSchemaHelper();

    private KnowledgeSchemaHelper() {

    }

    public static KnowledgeSchemaHelper getInstance() {
        return KNOWLEDGE_SCHEMA_HELPER;
    }

    /**
     * 批量保存集合
     * @param dynamicObjects 集合
     */
    public void save(DynamicObject[] dynamicObjects) {
        // The whole array goes to the platform helper in one call, and this class keeps no state
        // besides that helper.
        HR_BASE_SERVICE_HELPER.save(dynamicObjects);
    }
}
