/*
 * Contract for checking standard resumes for exact duplicates and similar candidates, taking rows
 * grouped by entity number.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tsc.tsirm.business.domain.stdrsm.handler.entity.Context;

/**
 * 检测标准简历相似/重复
 */
public interface DuplicateService {

    /**
     * 校验重复数据
     *
     * @param params  待校验的数据
     * @param precise 是否进行精确查重
     * @return 查重上下文，保存疑似重复/完全重复的数据
     */
    Context doCheckDuplicate(Map<String, DynamicObjectCollection> params, Boolean precise);

    /**
     * CheckSimilarRunnable passes one resume row under the service's main entity number, plus
     * sub-entity rows under their own entity numbers.
     */
    void doCheckSimilar(Map<String, DynamicObjectCollection> params);

    Map<Long, Boolean> batchQuerySimilarList(List<Long> candidateIds);

}
