/*
 * Holds three objects passed in together: a data entity, a second object held as intver, and a
 * list of DynamicObjects. There are no setters, so the fields are assigned only in the
 * constructor. The list is kept as the caller's own reference, so later changes to it show through
 * getIntvevlDynamicObjects.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class IntvevlEntity {

    private DynamicObject dataEntity;
    private DynamicObject intver;
    private List<DynamicObject> intvevlDynamicObjects;

    public IntvevlEntity(DynamicObject dataEntity, DynamicObject intver, List<DynamicObject> intvevlDynamicObjects) {
        this.dataEntity = dataEntity;
        this.intver = intver;
        this.intvevlDynamicObjects = intvevlDynamicObjects;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public DynamicObject getIntver() {
        return intver;
    }

    public List<DynamicObject> getIntvevlDynamicObjects() {
        return intvevlDynamicObjects;
    }
}
