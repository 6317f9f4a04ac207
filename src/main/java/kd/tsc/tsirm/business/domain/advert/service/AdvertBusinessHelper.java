/*
 * Static helpers for advert business rules. They check position status before an advert is listed
 * or edited, keep only recruitment scenes with a given category, and build the filters for the
 * scheduled publish and stop jobs. They also send each user an in-app notice summarising a job's
 * outcome. Advert reads go through the AdvertDetailExDataHelper singleton. sendSystemAdvertNotice
 * expects adverts already grouped by receiving user and counts their final advertstatus per user.
 * The class holds no state, and its private constructor blocks instances.
 */
package kd.tsc.tsirm.business.domain.advert.service;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.url.UrlService;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.position.service.PositionDataHelper;
import kd.tsc.tsirm.common.util.CommonUtils;
import kd.tsc.tsrbd.business.application.service.impl.MsgCommonServiceImpl;
import kd.tsc.tsrbd.business.domain.recruscene.service.RecruSceneService;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.tuple.Pair;

public final class AdvertBusinessHelper {
    private AdvertBusinessHelper() {
    }
    /**
     * 检查职位状态，仅支持[招聘中]、[招聘暂停]的职位
     *
     * @param position 职位
     * @return 职位存在且状态为A或C时返回true
     */
    public static boolean checkPositionOpen(DynamicObject position) {

        // Reloads the position by id, so the status comes from the stored record rather than from
        // the object passed in; a missing record gives false.
        DynamicObject newPosition = PositionDataHelper.queryOneByPositionId(position.getLong("id"));
        if (HRObjectUtils.isEmpty(newPosition)) {
            return false;
        } else {
            String positionStatus = newPosition.getString("positionstatus");
            // Only "A" and "C" pass; any other value, including null, returns false.
            if (!HRStringUtils.equals(positionStatus, "A")
                    && !HRStringUtils.equals(positionStatus, "C")) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 检查是否允许编辑
     *
     * @return Boolean-是否允许编辑,String-提示
     */
    public static Pair<Boolean, String> checkPositionAudit(final DynamicObject advOrBill) {

        // 渠道停用，不允许编辑
        if (advOrBill.containsProperty("channel")) {
            // The channel check runs only when the object has a "channel" property. A disabled
            // channel returns false before the position is looked up at all.
            long channelId = advOrBill.getLong("channel.id");
            boolean channelIdIsEnable = AdvertBizService.getInstance().getChannelIdIsEnable(channelId);
            if (!channelIdIsEnable) {
                return Pair.of(false, ResManager.loadKDString("渠道已禁用，请选择其他渠道或联系管理员。", "AdvertBusinessHelper_0",
                        "tsc-tsirm-business", new Object[]{}));
            }
        }

        DynamicObject position = advOrBill.getDynamicObject("position");
        // Reloads the position so the status decision uses current data.
        if (!HRObjectUtils.isEmpty(position)) {
            position = PositionDataHelper.queryOneByPositionId(position.getLong("id"));
        }
        // A missing or deleted position throws instead of returning a pair, so callers get an
        // exception rather than a false result here.
        if (HRObjectUtils.isEmpty(position)) {
            throw new KDBizException(ResManager.loadKDString("数据已不存在。", "AdvertBusinessHelper_1",
                    "tsc-tsirm-formplugin", new Object[]{}));
        }
        String positionStatus = position.getString("positionstatus");
        // Three outcomes are possible. "C" allows editing but with a non-empty warning text. "D"
        // blocks editing with a message. Every other status, including "A", passes with an empty
        // string, so callers can tell a warning from a plain pass by the text.
        if (HRStringUtils.equals(positionStatus, "C")) {
            // 职位为暂停状态，请确定是否继续编辑广告。
            return Pair.of(true, ResManager.loadKDString("职位为暂停状态，请确定是否继续编辑广告。",
                    "AdvertBusinessHelper_2", "tsc-tsirm-business", new Object[]{}));
        } else if (HRStringUtils.equals(positionStatus, "D")) {
            return Pair.of(false, ResManager.loadKDString("请选择招聘职位状态为“招聘中”、“已暂停”的广告进行操作。",
                    "AdvertBusinessHelper_3", "tsc-tsirm-business", new Object[]{}));
        } else {
            return Pair.of(true, "");
        }
    }

    /**
     * 只保留招聘类别包含1030的场景
     *
     * @param sceneIds 场景id
     * @return 符合条件的场景id
     */
    public static List<Long> removeRecRuceneId(List<Long> sceneIds) {
        // The result follows the order of the loaded scenes, and ids with no scene are silently
        // dropped.
        DynamicObject[] scenes = RecruSceneService.getSceneByIds(sceneIds);
        List<Long> rightIds = Lists.newArrayListWithExpectedSize(sceneIds.size());
        for (DynamicObject scene : scenes) {
            DynamicObjectCollection recruitmentCategories = scene.getDynamicObjectCollection("recruitmentcategory");
            for (DynamicObject recruitmentCategory : recruitmentCategories) {
                long baseDataId = recruitmentCategory.getLong("fbasedataid_id");
                if (baseDataId == 1030L) {
                    rightIds.add(scene.getLong("id"));
                    // Breaking after the first match adds each scene id at most once, even if its
                    // category list holds 1030 more than once.
                    break;
                }
            }
        }
        return rightIds;
    }

    public static QFilter getAdvListDefaultFilter() {
        // Both conditions must hold: reccategory equals 1030 and channel is not 1180.
        QFilter defaultFilter = new QFilter("reccategory", "=", 1030L);
        return defaultFilter.and(new QFilter("channel", "!=", 1180L));
    }


    /**
     * 根据招聘日期查询需要停用的广告
     * 停用条件：
     * 广告状态为S；
     * 招聘截止日期<当前日期;
     * 审批状态为H或C。
     *
     * @param now 检索当天日期
     * @return 需要停用的广告
     */
    public static DynamicObject[] queryStopAdvertForJob(final Date now) {
        List<QFilter> filters = Lists.newArrayListWithExpectedSize(4);
        filters.add(new QFilter("advertstatus", "=", "S"));
        // The cut-off is CommonUtils.getBeginDate(now) rather than now itself. An advert whose
        // enddate falls on the day of now is therefore not compared against the time of day.
        filters.add(new QFilter("enddate", "<", CommonUtils.getBeginDate(now)));
        filters.add(new QFilter("approvestatus", "in", Lists.newArrayList("H", "C")));
        // A null props argument makes getAdvertListByFilter load full advert objects rather than a
        // field subset.
        return AdvertDetailExDataHelper.getInstance().getAdvertListByFilter(filters.toArray(new QFilter[]{}), null);
    }

    /**
     * 根据招聘日期查询需要发布的广告
     * 发布条件：
     * 广告状态为A或E；
     * 招聘开始日期<当天结束时间,招聘截止日期>=当前日期或为空;
     * 审批状态为H或C。
     *
     * @param now 检索当天日期
     * @return 需要发布的广告
     */
    public static DynamicObject[] queryPubAdvertForJob(final Date now) {
        List<QFilter> filters = Lists.newArrayListWithExpectedSize(4);
        filters.add(new QFilter("advertstatus", "in", Lists.newArrayList("A", "E")));
        filters.add(new QFilter("startdate", "<", CommonUtils.getEndDate(now)));
        // The OR sits inside a single filter, so adverts with no enddate also qualify without
        // loosening the other three conditions.
        filters.add(new QFilter("enddate", ">=", CommonUtils.getBeginDate(now)).or(new QFilter("enddate", "is null", null)));
        filters.add(new QFilter("approvestatus", "in", Lists.newArrayList("H", "C")));

        return AdvertDetailExDataHelper.getInstance().getAdvertListByFilter(filters.toArray(new QFilter[]{}), null);
    }

    /**
     * 给广告修改人发站内信提示
     *
     * @param modifierMap 修改人与其广告的对应关系
     */
    public static void sendSystemAdvertNotice(Map<Long, List<DynamicObject>> modifierMap, boolean isEnable) {
        // A null or empty map sends nothing.
        if (MapUtils.isEmpty(modifierMap)) {
            return;
        }
        modifierMap.forEach((modifier, advertList) -> doMessagePublish(modifier, advertList, isEnable));
    }

    /**
     * 给每个广告修改人生成站内信提示
     *
     * @param userId 接收人
     * @param advertList 广告
     */
    private static void doMessagePublish(final Long userId, final List<DynamicObject> advertList, final boolean isEnable) {
        if (CollectionUtils.isEmpty(advertList)) {
            return;
        }
        //消息提示标题
        String title;
        if (isEnable) {
            title = ResManager.loadKDString("自动发布广告执行结果", "AdvertBusinessHelper_4", "tsc-tsirm-business");
        } else {
            title = ResManager.loadKDString("自动停用广告执行结果", "AdvertBusinessHelper_5", "tsc-tsirm-business");
        }
        //消息提示具体内容
        String content;

        // Statuses other than the two counted ones add to neither counter, so successNum +
        // errorNum can be less than size. For example, publishing adverts with statuses S, E and A
        // gives success 1, error 1 and size 3, which selects the mixed message.
        int size = advertList.size();
        int errorNum = 0, successNum = 0;
        if (isEnable) {
            for (DynamicObject adv : advertList) {
                if (HRStringUtils.equals(adv.getString("advertstatus"), "S")) {
                    successNum++;
                } else if (HRStringUtils.equals(adv.getString("advertstatus"), "E")) {
                    errorNum++;
                }
            }
        } else {
            for (DynamicObject adv : advertList) {
                if (HRStringUtils.equals(adv.getString("advertstatus"), "D")) {
                    successNum++;
                } else if (HRStringUtils.equals(adv.getString("advertstatus"), "S")) {
                    errorNum++;
                }
            }
        }

        String opName = ResManager.loadKDString("发布", "AdvertBusinessHelper_6", "tsc-tsirm-business");
        if (!isEnable) {
            opName = ResManager.loadKDString("停用", "AdvertBusinessHelper_7", "tsc-tsirm-business");
        }
        // Because an empty list has already returned, size is at least 1, so only one of the first
        // two branches can match. Five published adverts all in "S" produce the all-success text
        // with 5 and 5.
        if (size == successNum) {
            content = String.format(ResManager.loadKDString("今日共%s%d条广告，其中%d条%s成功！", "AdvertBusinessHelper_8",
                    "tsc-tsirm-business"), opName, size, successNum, opName);
        } else if (size == errorNum) {
            content = String.format(ResManager.loadKDString("今日共%s%d条广告，其中%d条%s失败！", "AdvertBusinessHelper_9",
                    "tsc-tsirm-business"), opName, size, errorNum, opName);
        } else {
            content = String.format(ResManager.loadKDString("今日共%s%d条广告，其中%d条%s成功，%d条%s失败！", "AdvertBusinessHelper_10",
                    "tsc-tsirm-business"), opName, size, successNum, opName, errorNum, opName);
        }
        // 广告列表URL地址
        String url;
        if (isEnable) {
            // The list link filters by the statuses the job counts: "S" and "E" after publishing,
            // "D" after stopping.
            url = UrlService.getDomainContextUrl() + "/?formId=" + "tsirm_advertall" + "&type=list" +
                    "&list_formId=bos_list&startdate=13&advertstatus=" + "S" + "," + "E";
        } else {
            url = UrlService.getDomainContextUrl() + "/?formId=" + "tsirm_advertall" + "&type=list" +
                    "&list_formId=bos_list&enddate=11&advertstatus=" + "D";
        }

        // Each call sends one message to a single recipient, so every user in the map gets exactly
        // one summary.
        String senderName = ResManager.loadKDString("人才供应云", "AdvertBusinessHelper_11", "tsc-tsirm-business");

        String tag = ResManager.loadKDString("通知", "AdvertBusinessHelper_12", "tsc-tsirm-business");

        // 推送消息
        new MsgCommonServiceImpl().sendMessage(title, content, Lists.newArrayList(userId), 1L, senderName, url, tag);
    }

    /**
     * 广告状态不为停用(D)时可以新增投递，可以流转
     *
     * @param advertId 广告id
     * @return true-可以，false-不可以
     */
    public static boolean isAdvertCanDelivery(Long advertId) {
        // Loads the full advert by id. Any advertstatus other than "D", including null, returns
        // true.
        final DynamicObject advertDy = AdvertDetailExDataHelper.getInstance().queryAdvertDetail(advertId);
        return !"D".equals(advertDy.getString("advertstatus"));
    }
}
