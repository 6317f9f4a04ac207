/*
 * Mutable holder for one interview's conflict-check data: a display name, interviewer names, an
 * address, and start and end times, compared pairwise by IntvCheckHelper.
 */
package kd.tsc.tsirm.business.domain.intv.service.intvcheck;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IntvCheckEntity {
    private String objName;
    /**
     * Starts empty instead of null. setIntvers can replace it with any list, including null, which
     * IntvCheckHelper.receiveCollectionList treats as empty.
     */
    private List<String> intvers = new ArrayList<>();
    private String intvAddress;
    private Date intvStartTime;
    private Date intvEndTime;
    /**
     * Set by IntvCheckHelper.checkIntvObject once this entity has been compared as the outer side,
     * after which it is skipped as the inner side of later pairs.
     */
    private boolean checked = false;


    public String getIntvAddress() {
        return intvAddress;
    }

    public void setIntvAddress(String intvAddress) {
        this.intvAddress = intvAddress;
    }

    public Date getIntvStartTime() {
        return intvStartTime;
    }

    public void setIntvStartTime(Date intvStartTime) {
        this.intvStartTime = intvStartTime;
    }

    public Date getIntvEndTime() {
        return intvEndTime;
    }

    public void setIntvEndTime(Date intvEndTime) {
        this.intvEndTime = intvEndTime;
    }

    public List<String> getIntvers() {
        return intvers;
    }

    public void setIntvers(List<String> intvers) {
        this.intvers = intvers;
    }

    public boolean isCheck() {
        return checked;
    }

    public void setCheck(boolean check) {
        this.checked = check;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }
}
