/*
 * Base of the standard-resume duplicate services. It builds the check Context from the parameter
 * map, turns each duplicate-check rule into a FieldDuplicateHandler of the handler chain, and
 * answers for a batch of resumes whether each already has similar resumes recorded. Subclasses
 * decide which row is the main resume and walk the chain.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service.duplicate;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.stdrsm.handler.config.DuplicateConfig;
import kd.tsc.tsirm.business.domain.stdrsm.handler.duplicate.FieldDuplicateHandler;
import kd.tsc.tsirm.business.domain.stdrsm.handler.duplicate.Handler;
import kd.tsc.tsirm.business.domain.stdrsm.handler.entity.CandidateContext;
import kd.tsc.tsirm.business.domain.stdrsm.handler.entity.Context;
import kd.tsc.tsirm.business.domain.stdrsm.service.DuplicateService;
import kd.tsc.tsirm.business.domain.stdrsm.service.SimilarServiceHelper;

public abstract class AbstractDuplicateService implements DuplicateService {

    /**
     * 主实体编码
     */
    protected String mainEntryNumber;

    /**
     * 查重处理链，每次 buildHandlerChain 时重建
     */
    protected List<Handler> handlers = new ArrayList<>(16);

    protected AbstractDuplicateService(String mainEntryNumber) {
        this.mainEntryNumber = mainEntryNumber;
    }

    /**
     * 构造查重上下文：主简历取自 getMainDynamicObject，各实体的数据按实体编码放入上下文
     */
    protected Context getDuplicateContextFactory(Map<String, DynamicObjectCollection> params) {
        CandidateContext context = new CandidateContext();
        context.setResumeMainDy(getMainDynamicObject(params));
        params.forEach(context::setDyMap);
        return context;
    }

    /**
     * 按查重规则构造处理链，每条规则一个处理器
     */
    protected void buildHandlerChain(DynamicObject[] configs, Map<String, DynamicObjectCollection> params) {
        List<Handler> chain = new ArrayList<>(configs.length);
        for (DynamicObject config : configs) {
            Handler handler = new FieldDuplicateHandler();
            handler.init(params, getConfigMap(config));
            chain.add(handler);
        }
        this.handlers = chain;
    }

    /**
     * Turns one rule into {compared entity: [fields]}. An empty checkentity means the rule's own
     * resume entity.
     */
    private Map<String, List<String>> getConfigMap(DynamicObject config) {
        String checkEntity = config.getString(DuplicateConfig.FIELD_CHECK_ENTITY);
        if (HRStringUtils.isBlank(checkEntity)) {
            checkEntity = config.getString(DuplicateConfig.FIELD_ENTRY_NUMBER);
        }
        String checkFields = config.getString(DuplicateConfig.FIELD_CHECK_FIELDS);
        List<String> fields = HRStringUtils.isBlank(checkFields) ? Collections.emptyList()
                : Arrays.stream(checkFields.split(",")).map(String::trim).filter(field -> !field.isEmpty())
                .collect(Collectors.toList());
        Map<String, List<String>> configMap = Maps.newHashMapWithExpectedSize(1);
        configMap.put(checkEntity.trim(), fields);
        return configMap;
    }

    /**
     * 取主简历数据
     */
    protected abstract DynamicObject getMainDynamicObject(Map<String, DynamicObjectCollection> map);

    /**
     * 批量查询是否存在相似简历
     *
     * @param candidateIds 标准简历id
     * @return 标准简历id -> 是否已有相似简历
     */
    @Override
    public Map<Long, Boolean> batchQuerySimilarList(List<Long> candidateIds) {
        Map<Long, Boolean> result = Maps.newLinkedHashMapWithExpectedSize(candidateIds.size());
        for (Long candidateId : candidateIds) {
            result.put(candidateId, !SimilarServiceHelper.getSimilarByStdRsmId(candidateId).isEmpty());
        }
        return result;
    }
}
