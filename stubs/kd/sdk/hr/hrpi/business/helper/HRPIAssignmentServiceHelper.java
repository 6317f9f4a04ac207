// Stand-in for the host platform: the HR master data service's assignments, read from the store.
package kd.sdk.hr.hrpi.business.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

/** Assignments are the store's "hrpi_assignment" rows. */
public class HRPIAssignmentServiceHelper {

    private HRPIAssignmentServiceHelper() {
    }

    /** The matching assignments with the selected fields (and the id), ordered by orderBy. */
    public static DynamicObject[] queryAssignmentInfo(String selectFields, QFilter filter, String orderBy) {
        List<DynamicObject> rows = MemoryStore.query("hrpi_assignment", new QFilter[]{filter}, orderBy);
        return MemoryStore.select(rows, selectFields).toArray(new DynamicObject[0]);
    }
}
