/*
 * Gathers the sub-records of one talent resume from five entities and returns them keyed by entity
 * number. The entities are work experience, project experience, skills, language skills and
 * reward/penalty records. Each set is loaded through queryAttachments with the same rsm filter,
 * and an entity with no rows is left out of the map.
 */
package kd.tsc.tsirm.business.domain.rsm.sr.service;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @Description 简历服务类
 */
public class RsmService {

    private RsmService() {
    }

    /**
     * getRsmAttach:(获取人才简历编辑需附带的附件类(实体类)).
     *
     * @param rsmId 人才简历ID
     * @return : java.util.Map<String, DynamicObjectCollection>
     */
    public static Map<String, DynamicObjectCollection> getRsmAttach(Long rsmId) {
        // Keys are the same entity numbers passed to the helpers. Callers must handle an absent
        // key rather than an empty collection. Example: a resume with two work rows and nothing
        // else gives a map with the single key tsirm_empcvworkexp holding two objects.
        Map<String, DynamicObjectCollection> result = new HashMap<>(8);
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("tsirm_empcvworkexp");
        DynamicObject[] dyArray = queryAttachments(rsmId, hrBaseServiceHelper);
        DynamicObjectCollection collection = new DynamicObjectCollection();
        if (null != dyArray && dyArray.length > 0) {
            collection.addAll(Arrays.asList(dyArray));
            result.put("tsirm_empcvworkexp", collection);
        }

        hrBaseServiceHelper = new HRBaseServiceHelper("tsirm_empcvproexp");
        dyArray = queryAttachments(rsmId, hrBaseServiceHelper);
        if (dyArray != null && dyArray.length > 0) {
            // A new collection is built for each entity so that no two map values share one
            // instance; the first block instead fills the collection created before its check.
            collection = new DynamicObjectCollection();
            collection.addAll(Arrays.asList(dyArray));
            result.put("tsirm_empcvproexp", collection);
        }

        hrBaseServiceHelper = new HRBaseServiceHelper("tsirm_empcvproskl");
        dyArray = queryAttachments(rsmId, hrBaseServiceHelper);
        if (dyArray != null && dyArray.length > 0) {
            collection = new DynamicObjectCollection();
            collection.addAll(Arrays.asList(dyArray));
            result.put("tsirm_empcvproskl", collection);
        }

        hrBaseServiceHelper = new HRBaseServiceHelper("tsirm_empcvlangskill");
        dyArray = queryAttachments(rsmId, hrBaseServiceHelper);
        if (null != dyArray && dyArray.length > 0) {
            collection = new DynamicObjectCollection();
            collection.addAll(Arrays.asList(dyArray));
            result.put("tsirm_empcvlangskill", collection);
        }

        hrBaseServiceHelper = new HRBaseServiceHelper("tsirm_empcvperrprecord");
        dyArray = queryAttachments(rsmId, hrBaseServiceHelper);
        if (null != dyArray && dyArray.length > 0) {
            collection = new DynamicObjectCollection();
            collection.addAll(Arrays.asList(dyArray));
            result.put("tsirm_empcvperrprecord", collection);
        }
        return result;
    }

    /**
     * queryAttachments:(查询指定人才简历中的对应附件信息).
     *
     * @param rsmId             人才简历id
     * @param hrBaseServiceHelper 附件服务类对象
     * @return : kd.bos.dataentity.entity.DynamicObject[]
     */
    private static DynamicObject[] queryAttachments(Long rsmId, HRBaseServiceHelper hrBaseServiceHelper) {
        // Every sub-entity is assumed to link to the resume through a field named rsm; full
        // objects of the helper's entity are loaded.
        QFilter rsmFilter = new QFilter("rsm", "=", rsmId);
        return hrBaseServiceHelper.loadDynamicObjectArray(new QFilter[]{rsmFilter});
    }
}
