/*
 * Runs the similarity check for a batch of resume objects, one at a time. For each object it
 * builds a parameter map that holds the object under entryNumber. For every entity number in
 * duplicates, the map also holds that object's entry rows (those of its sourcevid). The map is then
 * passed to a new IDuplicateService for entryNumber.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.tsc.tsirm.business.domain.rsm.service.StdRsmServiceHelper;

public class CheckSimilarRunnable implements Runnable {

    private final DynamicObject[] dys;
    private final String entryNumber;
    private final List<String> duplicates;

    public CheckSimilarRunnable(DynamicObject[] dys, String entryNumber, List<String> duplicates) {
        this.duplicates = duplicates;
        this.entryNumber = entryNumber;
        this.dys = dys;
    }

    @Override
    public void run() {
        Arrays.stream(this.dys).forEach(dy -> {
            DynamicObjectType type = dy.getDynamicObjectType();
            DynamicObjectCollection rsmCollection = new DynamicObjectCollection(type, null);
            rsmCollection.add(dy);
            Map<String, DynamicObjectCollection> params = Maps.newHashMapWithExpectedSize(2);
            params.put(this.entryNumber, rsmCollection);
            // getEntryDys takes the object's own id and follows its sourcevid to the entry rows.
            long id = dy.getLong("id");
            this.duplicates.forEach(subEntryNumber -> {
                DynamicObject[] subDys = StdRsmServiceHelper.getEntryDys(subEntryNumber, id);
                // An entity number with no rows is left out of the map instead of getting an empty
                // collection.
                if (subDys.length > 0) {
                    MainEntityType subType = EntityMetadataCache.getDataEntityType(subEntryNumber);
                    DynamicObjectCollection subCollection = new DynamicObjectCollection(subType, null);
                    subCollection.addAll(Arrays.asList(subDys));
                    params.put(subEntryNumber, subCollection);
                }
            });
            // A new service is created for each object, so no service state carries over from one
            // object to the next.
            DuplicateService duplicateService = new IDuplicateService(this.entryNumber);
            duplicateService.doCheckSimilar(params);
        });
    }
}
