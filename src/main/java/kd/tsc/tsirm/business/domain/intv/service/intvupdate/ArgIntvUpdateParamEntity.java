/*
 * Holds an interview arrangement id together with the array kept in intvelsOld; the setters store
 * the given references and the getters return them, with no copying or checks.
 */
package kd.tsc.tsirm.business.domain.intv.service.intvupdate;

import kd.bos.dataentity.entity.DynamicObject;

public class ArgIntvUpdateParamEntity {

    private Long argIntvId;
    private DynamicObject[] intvelsOld;
    public Long getArgIntvId() {
        return argIntvId;
    }

    public void setArgIntvId(Long argIntvId) {
        this.argIntvId = argIntvId;
    }

    public void setIntvelsOld(DynamicObject[] intvelsOld) {
        this.intvelsOld = intvelsOld;
    }

    public DynamicObject[] getIntvelsOld() {
        return intvelsOld;
    }
}
