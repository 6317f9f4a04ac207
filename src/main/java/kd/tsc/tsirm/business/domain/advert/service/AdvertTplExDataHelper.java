/*
 * Reads recruitment adverts of entity "tsirm_advertall" through one shared HRBaseServiceHelper and
 * summarises them per position. calculatePosAdvNum takes the position ids of the given adverts and
 * passes them to countAdvert. countAdvert queries every advert on those positions outside channel
 * 1180 and feeds each advertstatus into one HandlerResult per position. PositionDataHelper then
 * writes the result back. Callers get the single instance through getInstance, and queryAdvert
 * falls back to an unsaved empty advert when no id is given.
 */
package kd.tsc.tsirm.business.domain.advert.service;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.tsc.tsirm.business.domain.position.service.PositionDataHelper;
import kd.tsc.tsirm.common.model.advert.HandlerResult;
import kd.tsc.tsrbd.business.domain.common.service.HRStructureTreeOrgHelper;

public class AdvertTplExDataHelper {

    private static final HRBaseServiceHelper ADVERT_HELPER = new HRBaseServiceHelper("tsirm_advertall");

    private static final String SELECT_PROPERTIES = "id,status,advertstatus,refreshtime,stoptime,pubtime," +
            "advertpubstatus,channel,position,approvalid";

    private AdvertTplExDataHelper() {
    }

    /**
     * Only the id list of the returned pair is used; the Boolean key is dropped.
     */
    public static List<Long> getAllPermOrgIds(String entityId) {
        Map.Entry<Boolean, List<Long>> permOrg = HRStructureTreeOrgHelper
                .getIntHROrgStrucViewAndUserPermOrg("tsirm", entityId, "47150e89000000ac");
        return permOrg.getValue();
    }

    /**
     * 按岗位汇总广告状态（排除渠道1180的广告）
     */
    public Map<Long, HandlerResult> countAdvert(List<Long> positionIds) {
        // Sized to the number of ids, but positions with no matching advert get no entry at all.
        Map<Long, HandlerResult> result = HRMapUtils.newHashMap(positionIds.size());
        QFilter qFilter = new QFilter("position", QCP.in, positionIds);
        qFilter.and(new QFilter("channel", QCP.not_equals, 1180));
        DynamicObject[] adverts = ADVERT_HELPER.query("id,advertstatus,position", qFilter.toArray());
        for (DynamicObject advert : adverts) {
            DynamicObject position = advert.getDynamicObject("position");
            // 岗位广告数的变化要按照广告的状态来变化
            HandlerResult handlerResult = result.getOrDefault(position.getLong("id"), new HandlerResult());
            String status = advert.getString("advertstatus");
            handlerResult.setAdvStatus(status);
            result.put(position.getLong("id"), handlerResult);
        }
        return result;
    }

    /**
     * 计算发布中的岗位广告数
     *
     * @param dbDataEntities the db data entities
     */
    public void calculatePosAdvNum(DynamicObject[] dbDataEntities) {
        // Adverts sharing a position give repeated ids, which go unchanged into both the IN filter
        // and the update call.
        List<Long> positionIds = Arrays.stream(dbDataEntities)
                .map(adv -> adv.getDynamicObject("position").getLong("id"))
                .collect(Collectors.toList());
        Map<Long, HandlerResult> positionAdvCounts = countAdvert(positionIds);
        // The raw id list is passed along with the map because the map has no key for a position
        // whose adverts were all filtered out.
        PositionDataHelper.updatePubCountByPositionId(positionAdvCounts, positionIds);
    }

    /**
     * The nested holder class is initialised on the first getInstance call, which builds the one
     * shared instance then.
     */
    private static class AdvertTplExDataHelperHolder {
        private static final AdvertTplExDataHelper ADVERT_TPL_EX_DATA_HELPER = new AdvertTplExDataHelper();
    }

    public static AdvertTplExDataHelper getInstance() {
        return AdvertTplExDataHelperHolder.ADVERT_TPL_EX_DATA_HELPER;
    }

    /**
     * 生成新的动态实体对象，用于构造生成前端需要的（单个）空招聘广告
     *
     * @return DynamicObject 动态实体对象
     */
    public DynamicObject generateEmptyAdvert() {
        return ADVERT_HELPER.generateEmptyDynamicObject();
    }

    /**
     * 通过广告id查出招聘广告详情，id为空时返回空广告
     */
    public DynamicObject queryAdvert(Long advertId) {
        // A null or empty id skips the database and returns a new unsaved object.
        if (HRObjectUtils.isEmpty(advertId)) {
            return generateEmptyAdvert();
        } else {
            // Only the fields in SELECT_PROPERTIES are loaded, so other fields of the returned
            // advert stay unread.
            return ADVERT_HELPER.queryOne(SELECT_PROPERTIES, new QFilter("id", QCP.equals, advertId));
        }
    }
}
