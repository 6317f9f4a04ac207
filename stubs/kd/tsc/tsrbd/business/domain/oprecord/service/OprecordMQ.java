// Stand-in for the host platform: sends operation-record messages; each one is kept as a row.
package kd.tsc.tsrbd.business.domain.oprecord.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.tsc.tsrbd.common.entity.oprecord.OprecordMessageModel;

/**
 * Every model becomes a record of entity "tsrbd_oprecord" with the model's fields under the same
 * names: operator, operatorname, bizobjname, bizentry, bizobj, opnumber, optime, oprtext.
 */
public class OprecordMQ {

    public static final String ENTITY = "tsrbd_oprecord";

    public static void sendOpRecordChangeMessage(List<OprecordMessageModel> models) {
        if (models == null) {
            return;
        }
        for (OprecordMessageModel model : models) {
            DynamicObject record = new DynamicObject(ENTITY);
            record.set("operator", model.getOperator());
            record.set("operatorname", model.getOperatorname());
            record.set("bizobjname", model.getBizobjname());
            record.set("bizentry", model.getBizentry());
            record.set("bizobj", model.getBizobj());
            record.set("opnumber", model.getOpnumber());
            record.set("optime", model.getOptime());
            record.set("oprtext", model.getOprtext());
            MemoryStore.insertOrUpdate(record);
        }
    }
}
