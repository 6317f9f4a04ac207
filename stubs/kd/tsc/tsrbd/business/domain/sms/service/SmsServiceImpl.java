// Stand-in for the host platform: sends text messages; each one is kept as a row.
package kd.tsc.tsrbd.business.domain.sms.service;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.tsc.tsrbd.business.domain.sms.entity.SmsModel;

/**
 * A sent message is a record of entity "tsrbd_sms": title, content, phone, optuser (the operator
 * user id) and sendtime.
 */
public class SmsServiceImpl {

    public static final String ENTITY = "tsrbd_sms";

    private SmsServiceImpl() {
    }

    public void sendSms(SmsModel smsModel) {
        DynamicObject sms = new DynamicObject(ENTITY);
        sms.set("title", smsModel.getTitle());
        sms.set("content", smsModel.getContent());
        sms.set("phone", smsModel.getPhone());
        sms.set("optuser", smsModel.getOptUserId());
        sms.set("sendtime", new Date());
        MemoryStore.insertOrUpdate(sms);
    }

    public enum Singleton {
        INSTANCE;

        private final SmsServiceImpl instance = new SmsServiceImpl();

        public SmsServiceImpl getInstance() {
            return instance;
        }
    }
}
