// Stand-in for the host platform: the HR master data service's person attachments, read from the store.
package kd.sdk.hr.hrpi.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRPIPersonGenericServiceHelper {

    private HRPIPersonGenericServiceHelper() {
    }

    /** The matching rows of that attachment entity with the selected fields (and the id). */
    public static DynamicObject[] queryAttachInfo(String entityNumber, String selectFields, QFilter filter,
                                                  String orderBy) {
        return new HRBaseServiceHelper(entityNumber).query(selectFields, new QFilter[]{filter}, orderBy);
    }
}
