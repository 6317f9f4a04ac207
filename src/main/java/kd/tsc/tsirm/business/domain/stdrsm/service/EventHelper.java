/*
 * Creates and saves HR event records of the tsirm_eventtpl entity.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 事件记录的类。负责管理和保存HR事件记录。
 */
public class EventHelper {

    /**
     * HR事件模板的服务助手，用于与HR事件模板进行交互。
     */
    private static final HRBaseServiceHelper EVENT_HELPER = new HRBaseServiceHelper("tsirm_eventtpl");
    /**
     * 业务事件关系模板的服务助手，用于与业务事件关系模板进行交互。
     */
    private static final HRBaseServiceHelper BUS_EVENT_HELPER = new HRBaseServiceHelper("tsirm_busieventreltpl");

    /**
     * 构造函数，用于防止实例化此工具类。
     */
    private EventHelper() {
    }

    /**
     * Builds a blank event from the tsirm_eventtpl metadata, saves it through EVENT_HELPER
     * straight away, and returns that same object.
     */
    public static DynamicObject getHisEvent(Long stdRsmId) {
        DynamicObjectType eventType = EntityMetadataCache.getDataEntityType("tsirm_eventtpl");
        // No fields are set before saving, so the saved record holds only the values a new
        // DynamicObject starts with.
        DynamicObject event = new DynamicObject(eventType);
        EVENT_HELPER.save(new DynamicObject[]{event});

        return event;
    }

}
