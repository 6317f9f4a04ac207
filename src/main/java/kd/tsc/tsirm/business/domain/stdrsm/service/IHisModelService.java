/*
 * Saves a non-main entry collection as history, after pointing each row's stdrsm at the value
 * getSourceId returns for the main boid. Collections of the main entity itself, and empty
 * collections, are not saved here.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.business.domain.common.service.ServiceHelperCache;

/**
 * 默认历史模型
 *
 */
public class IHisModelService extends AbstractIHisModelService {

    public IHisModelService(String entryNumber) {
        // This sets the inherited mainEntryNumber that batchSaveHistory compares against.
        this.mainEntryNumber = entryNumber;
    }

    @Override
    public void batchSaveHistory(DynamicObjectCollection collection, Long mainBoId, DynamicObject event) {
        if (collection.isEmpty()) {
            return;
        }
        final String entryNumber = collection.getDynamicObjectType().getName();
        // Only collections of a different entity than the main one are saved.
        if (!entryNumber.equals(mainEntryNumber)) {
            final HRBaseServiceHelper serviceHelper = ServiceHelperCache.getHrBaseServiceHelper(entryNumber);
            // 改成引用标准简历原来id
            collection.forEach(dy->dy.set("stdrsm", getSourceId(mainBoId)));
            serviceHelper.save(collection.toArray(new DynamicObject[0]));
        }
    }

    @Override
    public void batchEditHistory(DynamicObjectCollection collection, Long mainBoId, DynamicObject event) {
        if (collection.isEmpty()) {
            return;
        }
    }
}
