/*
 * Declares the advert-bill operations: discarding adverts, pushing a bill's channel rows into
 * advert records, and writing the created advert ids back onto the bill rows.
 * AdvertApplicationServiceImpl supplies the one implementation.
 */
package kd.tsc.tsirm.business.application.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tsc.tsirm.business.application.service.impl.AdvertApplicationServiceImpl;
import kd.tsc.tsrbd.business.application.base.ITSCBaseApplicationService;

/**
 * @description 广告单相关App服务接口
 */
public interface IAdvertApplicationService extends ITSCBaseApplicationService {

    /**
     * Returns the shared AdvertApplicationServiceImpl instance held by InstanceGenUtil, cast to
     * this interface.
     */
    static IAdvertApplicationService getInstance() {
        return (IAdvertApplicationService) InstanceGenUtil.getSingletonInstance(AdvertApplicationServiceImpl.class);
    }

    /**
     * 废弃广告单
     *
     * @param advertIdList
     */
    void discardAdvert(List<Long> advertIdList);


    /**
     * 将职位申请单的渠道信息同步到广告单
     *
     * @param advertBills
     * @param syncBaseInfo
     */
    void syncBillToAdvert(DynamicObject[] advertBills, boolean syncBaseInfo);

    /**
     * 将广告单的ID写回职位申请单
     *
     * @param advertBills
     */
    void writeBackAdvertId(DynamicObject[] advertBills);
}
