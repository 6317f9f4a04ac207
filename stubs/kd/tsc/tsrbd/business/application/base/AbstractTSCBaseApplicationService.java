// Stand-in for the host platform (sibling app): an application service that works through its major domain service.
package kd.tsc.tsrbd.business.application.base;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tsc.tsrbd.business.domain.base.ITSCBaseDomainService;
import kd.tsc.tsrbd.business.domain.base.service.AbstractTSCBaseDomainService;

public abstract class AbstractTSCBaseApplicationService implements ITSCBaseApplicationService {

    public abstract ITSCBaseDomainService getMajorDomainService();

    private AbstractTSCBaseDomainService domain() {
        return (AbstractTSCBaseDomainService) getMajorDomainService();
    }

    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return domain().query(selectProperties, filters);
    }

    public Object[] save(DynamicObject... objects) {
        return domain().save(objects);
    }
}
