/*
 * Reads and writes rows of the channel relation entity "tsirm_channelrelation" through one shared
 * static HRBaseServiceHelper, so every method here acts on that entity alone. Callers build a new
 * row with generateEmptyDynamicObject, then persist it with save or update. The two save overloads
 * differ: the array form goes to save, while the single-object form goes to saveOne.
 */
package kd.tsc.tsirm.business.domain.intv.service.calendar;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description:渠道关联关系数据操作帮助类
 */
public class ChannelRelationServiceHelper {

    private static final HRBaseServiceHelper CHANNEL_RELATION_HELPER = new HRBaseServiceHelper("tsirm_channelrelation");

    public static DynamicObject generateEmptyDynamicObject(){
        return CHANNEL_RELATION_HELPER.generateEmptyDynamicObject();
    }

    public static void save(DynamicObject[] channelRelations){
        CHANNEL_RELATION_HELPER.save(channelRelations);
    }

    public static void save(DynamicObject channelRelation){
        CHANNEL_RELATION_HELPER.saveOne(channelRelation);
    }

    /**
     * Wraps the single filter in a one-element array, so callers cannot combine filters here and
     * must join them with QFilter.and beforehand.
     */
    public static DynamicObject queryOne(String selectProperties, QFilter qFilter){
        return CHANNEL_RELATION_HELPER.queryOne(selectProperties, new QFilter[]{qFilter});
    }

    public static DynamicObject[] query(String selectProperties, QFilter qFilter){
        return CHANNEL_RELATION_HELPER.query(selectProperties, new QFilter[]{qFilter});
    }

    public static void update(DynamicObject[] channelRelations) {
        CHANNEL_RELATION_HELPER.update(channelRelations);
    }
}
