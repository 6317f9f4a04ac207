/*
 * Serializable result holder for an interview cancellation: a success flag plus an optional single
 * object or list of objects.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import java.io.Serializable;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class CancelIntvResultEntity implements Serializable {

    private static final long serialVersionUID = 4512229157379264661L;

    private Boolean result;
    private DynamicObject dynamicObject;
    private List<DynamicObject> dynamicObjectList;

    /**
     * Each overload sets the flag and its own payload and returns this, so a caller can build and
     * return the result in one expression. Fields that the chosen overload does not take keep
     * their earlier values.
     */
    public CancelIntvResultEntity setResultEntity(Boolean result) {
        this.setResult(result);
        return this;
    }

    public CancelIntvResultEntity setResultEntity(Boolean result, DynamicObject dynamicObject) {
        this.setResult(result);
        this.setDynamicObject(dynamicObject);
        return this;
    }

    public CancelIntvResultEntity setResultEntity(Boolean result, List<DynamicObject> dynamicObjectList) {
        this.setResult(result);
        this.setDynamicObjectList(dynamicObjectList);
        return this;
    }

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public DynamicObject getDynamicObject() {
        return dynamicObject;
    }

    public void setDynamicObject(DynamicObject dynamicObject) {
        this.dynamicObject = dynamicObject;
    }

    public void setDynamicObjectList(List<DynamicObject> dynamicObjectList) {
        this.dynamicObjectList = dynamicObjectList;
    }
}
