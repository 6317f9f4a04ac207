// Stand-in for the host platform: sends configured-template messages; each one is kept as a row.
package kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service;

import java.util.Date;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;

/**
 * One record of entity "tsrbd_cfgmsgsend" per recipient map: template (the template's id),
 * recvtype (the key the map was listed under, see CfgMsgRecvType.getBaseDataId), scene, bizid
 * (the map's "id"), phone, email, params (the whole map as JSON text) and sendtime.
 */
public class CfgMessageService {

    public static final String ENTITY = "tsrbd_cfgmsgsend";

    public static void sendMessageWithCancel(Map<String, List<Map<String, String>>> messageParams,
            DynamicObject template) {
        if (messageParams == null || template == null) {
            return;
        }
        for (Map.Entry<String, List<Map<String, String>>> byType : messageParams.entrySet()) {
            if (byType.getValue() == null) {
                continue;
            }
            for (Map<String, String> params : byType.getValue()) {
                DynamicObject record = new DynamicObject(ENTITY);
                record.set("template", template.getPkValue());
                record.set("recvtype", byType.getKey());
                record.set("scene", params.get("scene"));
                record.set("bizid", params.get("id"));
                record.set("phone", params.get("phone"));
                record.set("email", params.get("email"));
                record.set("params", JSON.toJSONString(params));
                record.set("sendtime", new Date());
                MemoryStore.insertOrUpdate(record);
            }
        }
    }
}
