/*
 * Arguments of TSIRMAppfileServiceHelper.createAppfile: the application file to create, the CV
 * delivered with the application, and the delivery record.
 */
package kd.sdk.tsc.tsirm.business.helper;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;

public class AppfileArgs implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 流程档案
     */
    private DynamicObject appfile;

    /**
     * 投递简历
     */
    private DynamicObject delivCv;

    /**
     * 投递记录
     */
    private DynamicObject delivery;

    public AppfileArgs(DynamicObject appfile, DynamicObject delivCv, DynamicObject delivery) {
        this.appfile = appfile;
        this.delivCv = delivCv;
        this.delivery = delivery;
    }

    public DynamicObject getAppfile() {
        return appfile;
    }

    public void setAppfile(DynamicObject appfile) {
        this.appfile = appfile;
    }

    public DynamicObject getDelivCv() {
        return delivCv;
    }

    public DynamicObject getDelivery() {
        return delivery;
    }
}
