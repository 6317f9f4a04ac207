// Stand-in for the host platform: the HR master data service's person attachments, read from the store.
package kd.sdk.hr.hrpi.business.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

public class HRPIPersonGenericServiceHelper {

    private HRPIPersonGenericServiceHelper() {
    }

    /** The matching rows of that attachment entity with the selected fields (and the id). */
    public static DynamicObject[] queryAttachInfo(String entityNumber, String selectFields, QFilter filter,
                                                  String orderBy) {
        List<DynamicObject> rows = MemoryStore.query(entityNumber, new QFilter[]{filter}, orderBy);
        return MemoryStore.select(rows, selectFields).toArray(new DynamicObject[0]);
    }
}
