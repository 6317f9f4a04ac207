// Stand-in for the host platform: the HR master data service's assignments, read from the store.
package kd.sdk.hr.hrpi.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Assignments are the store's "hrpi_assignment" rows. */
public class HRPIAssignmentServiceHelper {

    private HRPIAssignmentServiceHelper() {
    }

    /** The matching assignments with the selected fields (and the id), ordered by orderBy. */
    public static DynamicObject[] queryAssignmentInfo(String selectFields, QFilter filter, String orderBy) {
        return new HRBaseServiceHelper("hrpi_assignment").query(selectFields, new QFilter[]{filter}, orderBy);
    }
}
