/*
 * Runs precise duplicate checks and fuzzy similar checks on one resume through a chain of handlers
 * built from configuration. Both methods build a Context from params with the inherited factory
 * and take the main record's entity name. They then load the configs for that name (kind "0" or
 * "1") and fill the inherited handlers field with buildHandlerChain before walking it. Duplicate
 * results stay in the returned Context, while similar ids are written out through
 * SimilarServiceHelper.eachRecordSimilar.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tsc.tsirm.business.domain.stdrsm.handler.config.DuplicateConfig;
import kd.tsc.tsirm.business.domain.stdrsm.handler.duplicate.Handler;
import kd.tsc.tsirm.business.domain.stdrsm.handler.entity.Context;
import kd.tsc.tsirm.business.domain.stdrsm.service.duplicate.AbstractDuplicateService;

/**
 * 标准简历重复校验默认实现
 */
public class IDuplicateService extends AbstractDuplicateService {

    public IDuplicateService(String mainEntryNumber) {
        super(mainEntryNumber);
    }

    @Override
    public Context doCheckDuplicate(Map<String, DynamicObjectCollection> params, Boolean recordLogger) {
        final Context context = getDuplicateContextFactory(params);
        final String entryNumber = context.getResumeMainDy().getDynamicObjectType().getName();
        final DynamicObject[] configs = DuplicateConfig.getConfig(entryNumber, "0", null);
        // 构造handlerHelper
        buildHandlerChain(configs, params);
        // Handlers run in chain order and all write into the same context.
        for (Handler handler: handlers) {
            handler.doPreciseCheck(context);
            // The set is read from the shared context after each handler, so the check sees
            // whatever earlier handlers have left in it.
            final Set<Long> duplicateRsm = context.getDuplicateRsm();
            if (duplicateRsm.isEmpty()) {
                continue;
            }
            // A handler logs only when the duplicate set is non-empty.
            handler.logger(context, recordLogger);
            // 记录重复日志时，找到重复即退出
            if (recordLogger) {
                // When logging is requested, the first handler that finds duplicates is the last
                // one run; otherwise the loop goes through the whole chain.
                break;
            }
        }
        return context;
    }

    @Override
    public void doCheckSimilar(Map<String, DynamicObjectCollection> params) {
        final Context context = getDuplicateContextFactory(params);
        final String entryNumber = context.getResumeMainDy().getDynamicObjectType().getName();
        final DynamicObject[] configs = DuplicateConfig.getConfig(entryNumber, "1", null);
        buildHandlerChain(configs, params);
        // Every handler runs with no early exit, and their results add up in the context's similar
        // ids.
        for (Handler handler: handlers) {
            handler.doFuzzyQuery(context);
        }
        final Set<Long> similarIds = context.getSimilarIds();
        if (!similarIds.isEmpty()) {
            // 已有结果
            final long stdRsmId = context.getResumeMainDy().getLong("mid");
            SimilarServiceHelper.eachRecordSimilar(stdRsmId, similarIds);
        }
    }

    @Override
    // 简历库只有一条
    protected DynamicObject getMainDynamicObject(Map<String, DynamicObjectCollection> map) {
        // The map must hold the main entry key with at least one row; only the first row is used.
        return map.get(this.mainEntryNumber).get(0);
    }
}
