/*
 * Base for history-model services; it resolves a main record's source version id through the
 * helper for mainEntryNumber.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.business.domain.common.service.ServiceHelperCache;

public abstract class AbstractIHisModelService implements HisModelService {

    protected String mainEntryNumber;

    /**
     * The subclass must set mainEntryNumber before calling; the whole record is loaded but only
     * sourcevid is read.
     */
    protected Long getSourceId(Long mainBoId) {
        HRBaseServiceHelper helper = ServiceHelperCache.getHrBaseServiceHelper(mainEntryNumber);
        DynamicObject stdRsmDy = helper.loadSingle(mainBoId);
        return stdRsmDy.getLong("sourcevid");
    }

}
