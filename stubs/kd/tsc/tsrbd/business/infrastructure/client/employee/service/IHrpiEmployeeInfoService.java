// Stand-in for the host platform: reads an employee's employment relation and labour status.
package kd.tsc.tsrbd.business.infrastructure.client.employee.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

/**
 * An employment relation is a record of "hrpi_empentrel" (employee = the employee id,
 * laborrelstatus = the id of a "hbss_laborrelstatus" record, laborreltype ...); a labour status
 * is a record of "hbss_laborrelstatus" (ishired ...).
 */
public interface IHrpiEmployeeInfoService {

    static IHrpiEmployeeInfoService getInstance() {
        return HrpiEmployeeInfoService.INSTANCE;
    }

    /** The employee's employment relation (the first stored one), or null. */
    DynamicObject getEmpentrel(Long employeeId);

    /** The labour status record, or null. */
    DynamicObject getLaborrelstatus(Long laborrelstatusId);
}

class HrpiEmployeeInfoService implements IHrpiEmployeeInfoService {

    static final HrpiEmployeeInfoService INSTANCE = new HrpiEmployeeInfoService();

    @Override
    public DynamicObject getEmpentrel(Long employeeId) {
        List<DynamicObject> rows = MemoryStore.query("hrpi_empentrel",
                new QFilter[]{new QFilter("employee", "=", employeeId)});
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public DynamicObject getLaborrelstatus(Long laborrelstatusId) {
        return laborrelstatusId == null ? null : MemoryStore.loadSingle("hbss_laborrelstatus", laborrelstatusId);
    }
}
