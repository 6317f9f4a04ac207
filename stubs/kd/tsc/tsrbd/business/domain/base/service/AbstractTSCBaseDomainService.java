// Stand-in for the host platform (sibling app): a domain service over the entity its @EntityNumber names.
package kd.tsc.tsrbd.business.domain.base.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.base.service.annotation.EntityNumber;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.business.domain.base.ITSCBaseDomainService;

public abstract class AbstractTSCBaseDomainService implements ITSCBaseDomainService {

    public HRBaseServiceHelper getServiceHelper() {
        EntityNumber entityNumber = getClass().getAnnotation(EntityNumber.class);
        return new HRBaseServiceHelper(entityNumber.value());
    }

    public DynamicObject generateEmptyDynamicObject() {
        return getServiceHelper().generateEmptyDynamicObject();
    }

    public DynamicObject[] load(String selectProperties, QFilter[] filters) {
        return getServiceHelper().load(selectProperties, filters);
    }

    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return getServiceHelper().query(selectProperties, filters);
    }

    public DynamicObject queryOne(String selectProperties, QFilter[] filters) {
        return getServiceHelper().queryOne(selectProperties, filters);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return getServiceHelper().loadDynamicObjectArray(filters);
    }

    public boolean isExists(QFilter filter) {
        return getServiceHelper().isExists(filter);
    }

    public Object[] save(DynamicObject... objects) {
        return getServiceHelper().save(objects);
    }
}
