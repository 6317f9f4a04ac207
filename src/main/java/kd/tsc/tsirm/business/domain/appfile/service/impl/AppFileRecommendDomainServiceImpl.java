/*
 * Reads the recommendation records of the tsirm_recommend entity for a set of appfiles and
 * summarizes them. getRecommendByAppFileIds loads the records whose appfile is in the set and
 * groups them by appfile id. getRecommendResultByAppFileIds asks it for only the appfile and
 * filterfeedbackconclusion fields, then counts the records of each appfile per conclusion value.
 */
package kd.tsc.tsirm.business.domain.appfile.service.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.domain.base.service.annotation.EntityNumber;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.appfile.service.IAppFileRecommendDomainService;
import kd.tsc.tsrbd.business.domain.base.service.AbstractTSCBaseDomainService;
import kd.tsc.tsrbd.business.domain.common.service.ServiceHelperCache;

/**
 * 参评人信息表 推荐结果 业务类
 */
@EntityNumber("tsirm_recommend")
public class AppFileRecommendDomainServiceImpl extends AbstractTSCBaseDomainService implements IAppFileRecommendDomainService {

    private static final Log LOG = LogFactory.getLog(AppFileRecommendDomainServiceImpl.class);

    @Override
    public Map<Long, Map<String, Integer>> getRecommendResultByAppFileIds(Set<Long> appFileIds) {
        LOG.info("appFileIds:{}", appFileIds);
        Map<Long, List<DynamicObject>> recommendDysMap = getRecommendByAppFileIds(appFileIds, String.join(",",
                "appfile", "filterfeedbackconclusion"));
        // Empty or null ids, or no matching records, yield an immutable empty map.
        if (recommendDysMap.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<Long, Map<String, Integer>> recommendResultMap = new HashMap<>(16);
        // The outer key is the appfile id from the grouping. Within each appfile, records are
        // grouped by their filterfeedbackconclusion string, and each group is replaced by its
        // size. The merge function never fires because the grouping keys are already unique.
        // Example: three records with conclusions X, X and Y give {X=2, Y=1}.
        recommendDysMap.forEach((appFileId, recommendDys) -> recommendResultMap.put(appFileId,
                recommendDys.stream().collect(Collectors.groupingBy(dy -> dy.getString("filterfeedbackconclusion")))
                        .entrySet().stream()
                        .collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().size(), (existing, replacement) -> existing))));
        LOG.info("recommendResultMap:{}", recommendResultMap);
        return recommendResultMap;
    }

    @Override
    public Map<Long, List<DynamicObject>> getRecommendByAppFileIds(Set<Long> appFileIds, String selectProperties) {
        if (CollectionUtils.isEmpty(appFileIds)) {
            return Collections.emptyMap();
        }
        // The helper for tsirm_recommend is taken from ServiceHelperCache rather than created on
        // each call.
        HRBaseServiceHelper serviceHelper = ServiceHelperCache.getHrBaseServiceHelper("tsirm_recommend");
        QFilter[] filters = {new QFilter("appfile", "in", appFileIds)};
        DynamicObject[] recommendDys = HRStringUtils.isEmpty(selectProperties) ? serviceHelper.loadDynamicObjectArray(filters)
                : serviceHelper.load(selectProperties, filters);
        if (recommendDys.length == 0) {
            return Collections.emptyMap();
        }
        // Appfiles without records are absent from the map, not mapped to an empty list.
        return Arrays.stream(recommendDys).collect(Collectors.groupingBy(dy -> dy.getLong("appfile.id")));
    }
}
