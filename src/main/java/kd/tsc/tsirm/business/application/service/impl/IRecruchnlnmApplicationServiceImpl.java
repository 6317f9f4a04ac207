/*
 * Resolves the recruitment channel of an application file by following the chain file → delivery →
 * advert → channel. Each step is a single-field query on the next entity. The method returns null
 * as soon as any link is missing.
 */
package kd.tsc.tsirm.business.application.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.constants.HRBaseConstants;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.tsc.tsirm.business.application.service.IRecruchnlnmApplicationService;
import kd.tsc.tsrbd.business.domain.CommonDomain;

/**
 * 渠道数据应用层实现类
 */
public class IRecruchnlnmApplicationServiceImpl implements IRecruchnlnmApplicationService, HRBaseConstants {

    /**
     * Each query selects only the field the next step needs. The delivery and advert ids are read
     * through their ".id" paths. The advert id taken from tsirm_empdelivery is looked up in
     * tsirm_advertall, and a missing record at any of the three lookups returns null rather than
     * throwing.
     */
    @Override
    public DynamicObject getRecruchnlnmByappfileId(long appFileId) {
        // 1.查询appfile
        CommonDomain appFileDomain = new CommonDomain("tsirm_appfile");
        DynamicObject appFileObj = appFileDomain.queryOne("delivery", new QFilter[]{new QFilter("id", "=", appFileId)});
        if (HRObjectUtils.isEmpty(appFileObj)) return null;
        // 2.查询empdelivery -> advert
        CommonDomain empdeliveryDomain = new CommonDomain("tsirm_empdelivery");
        DynamicObject empdeliveryObj = empdeliveryDomain.queryOne("advert", new QFilter[]{new QFilter("id", "=", appFileObj.getLong("delivery.id"))});
        if (HRObjectUtils.isEmpty(empdeliveryObj)) return null;
        // 3.advertall -> channel
        CommonDomain advertDomain = new CommonDomain("tsirm_advertall");
        DynamicObject advertObj = advertDomain.queryOne("channel", new QFilter[]{new QFilter("id", "=", empdeliveryObj.getLong("advert.id"))});
        if (HRObjectUtils.isEmpty(advertObj)) return null;
        // 4.channel
        return advertObj.getDynamicObject("channel");
    }
}
