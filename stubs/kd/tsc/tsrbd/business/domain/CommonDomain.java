// Stand-in for the host platform (sibling app): plain reads and saves of one entity.
package kd.tsc.tsrbd.business.domain;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class CommonDomain {

    private final HRBaseServiceHelper helper;

    public CommonDomain(String entityName) {
        this.helper = new HRBaseServiceHelper(entityName);
    }

    /** "" selects every field. */
    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return helper.query(selectProperties, filters);
    }

    public DynamicObject queryOne(String selectProperties, QFilter[] filters) {
        return helper.queryOne(selectProperties, filters);
    }

    public Object[] save(DynamicObject[] objects) {
        return helper.save(objects);
    }
}
