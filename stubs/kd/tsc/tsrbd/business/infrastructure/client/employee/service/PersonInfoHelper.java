// Stand-in for the host platform: maps platform users to HR employees and reads a person's contact data.
package kd.tsc.tsrbd.business.infrastructure.client.employee.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * A user is an HR employee when a record of "hrpi_employee" has user = the user id. A person's
 * simple info is the "bos_user" record of that id.
 */
public class PersonInfoHelper {

    /** The id of the user's employee record; 0 when the user is no HR employee. */
    public static Long getEmpId(Long userId) {
        List<DynamicObject> rows = MemoryStore.query("hrpi_employee",
                new QFilter[]{new QFilter("user", "=", userId)});
        return rows.isEmpty() ? 0L : DynamicObject.toLong(rows.get(0).getPkValue());
    }

    /** The user record with only the given comma-separated fields (and id); null when missing. */
    public static DynamicObject getSimplePersonInfo(Long id, String fields) {
        return new HRBaseServiceHelper("bos_user").queryOne(fields, id);
    }
}
