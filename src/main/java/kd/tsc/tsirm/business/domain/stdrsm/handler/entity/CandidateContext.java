/*
 * Holds the state of one candidate duplicate check: the main resume object, row collections kept
 * per entity, and two concurrent id sets that handlers fill with exact duplicates and similar
 * candidates.
 */
package kd.tsc.tsirm.business.domain.stdrsm.handler.entity;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.hr.hbp.common.util.concurrent.NullableConcurrentHashMap;

/**
 * 入参
 */
public class CandidateContext implements Context {
    private static final long serialVersionUID = -3452596428893594645L;

    private Map<String, DynamicObjectCollection> entryMap = new NullableConcurrentHashMap<>(16, true);

    private DynamicObject resumeMainDy;
    private Set<Long> duplicateRsm = ConcurrentHashMap.newKeySet(16);
    private Set<Long> similarIds = ConcurrentHashMap.newKeySet(16);

    @Override
    public DynamicObject getResumeMainDy() {
        return resumeMainDy;
    }

    @Override
    public Set<Long> getSimilarIds() {
        return similarIds;
    }

    @Override
    public Set<Long> getDuplicateRsm() {
        return duplicateRsm;
    }

    public void setResumeMainDy(DynamicObject resumeMainDy) {
        this.resumeMainDy = resumeMainDy;
    }

    /**
     * Merges rather than replaces: the given collection is changed so that rows already stored
     * under entryNumber are appended to it, which puts the new rows first. The default empty
     * collection is built on every call, even when the key already exists.
     */
    public void setDyMap(String entryNumber, DynamicObjectCollection collection) {
        DynamicObjectCollection oldCollection = entryMap.getOrDefault(entryNumber, new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(entryNumber), null));
        collection.addAll(oldCollection);
        entryMap.put(entryNumber, collection);
    }
}
