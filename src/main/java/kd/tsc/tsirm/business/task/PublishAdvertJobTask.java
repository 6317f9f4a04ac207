/*
 * Scheduled job that publishes adverts that are due and stops adverts whose stop time has come,
 * notifying their users in both cases. Both passes use the same now for their queries. Each
 * queried advert goes through a setter that changes its status and appends it to a save list, and
 * its creator and modifier are grouped per user in a map. Each pass then saves the details,
 * recalculates position advert counts over the whole queried array, and sends one notice batch,
 * flagged true for publish and false for stop. The publish pass runs before the stop pass.
 */
package kd.tsc.tsirm.business.task;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.tsc.tsirm.business.domain.advert.service.AdvertBizService;
import kd.tsc.tsirm.business.domain.advert.service.AdvertBusinessHelper;
import kd.tsc.tsirm.business.domain.advert.service.AdvertDetailExDataHelper;
import kd.tsc.tsirm.business.domain.advert.service.AdvertTplExDataHelper;

public class PublishAdvertJobTask extends AbstractTask {

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> paramMap) throws KDException {
        Date now = new Date();
        //发布
        DynamicObject[] queryList = AdvertBusinessHelper.queryPubAdvertForJob(now);
        List<DynamicObject> advertLists = Lists.newArrayListWithExpectedSize(queryList.length);
        Map<Long, List<DynamicObject>> toSendMsgMap = Maps.newHashMapWithExpectedSize(16);
        for (DynamicObject advert: queryList) {
            // A disabled channel marks the advert as failed whatever the state of its position.
            boolean enable = advert.getDynamicObject("channel").getBoolean("enable");
            boolean posClose = AdvertBizService.getInstance().checkPositionClose(advert);
            if (!enable) {
                setFailAdvert(advert, advertLists);
            } else {
                // 职位已关闭的广告跳过
                if (posClose) {
                    // This skips both the save list and the notifications, yet the advert stays in
                    // queryList, which is still passed to calculatePosAdvNum.
                    continue;
                }
                updateAdvert(advert, advertLists);
            }
            //修改通知
            long creator = advert.getLong("creator.id");
            // Stays 0 when there is no modify user, which the check below treats as no one to
            // notify.
            long modifier = 0;
            if (null != advert.getDynamicObject("modifyuser")) {
                modifier = advert.getDynamicObject("modifyuser").getLong("id");
            }
            //修改人与创建人不同时也通知修改人
            if (modifier != 0 && modifier != creator) {
                putMapByUser(toSendMsgMap, modifier, advert);
            }
            //通知创建人
            putMapByUser(toSendMsgMap, creator, advert);
        }
        AdvertDetailExDataHelper.getInstance().saveAdvertDetail(advertLists);
        AdvertTplExDataHelper.getInstance().calculatePosAdvNum(queryList);
        AdvertBusinessHelper.sendSystemAdvertNotice(toSendMsgMap, true);

        //停止发布
        DynamicObject[] stopList = AdvertBusinessHelper.queryStopAdvertForJob(now);
        List<DynamicObject> stopAdvertLists = Lists.newArrayListWithExpectedSize(stopList.length);
        Map<Long, List<DynamicObject>> toStopMsgMap = Maps.newHashMapWithExpectedSize(16);
        for (DynamicObject advert: stopList) {
            setDisableAdvert(advert, stopAdvertLists);
            //修改通知
            long creator = advert.getLong("creator.id");
            long modifier = 0;
            if (null != advert.getDynamicObject("modifyuser")) {
                modifier = advert.getDynamicObject("modifyuser").getLong("id");
            }
            //修改人与创建人不同时也通知修改人
            if (modifier != 0 && modifier != creator) {
                putMapByUser(toStopMsgMap, modifier, advert);
            }
            //通知创建人
            putMapByUser(toStopMsgMap, creator, advert);
        }

        AdvertDetailExDataHelper.getInstance().saveAdvertDetail(stopAdvertLists);
        AdvertTplExDataHelper.getInstance().calculatePosAdvNum(stopList);
        AdvertBusinessHelper.sendSystemAdvertNotice(toStopMsgMap, false);
    }

    private void putMapByUser(Map<Long, List<DynamicObject>> messageMap, long userId, DynamicObject advert) {
        // Groups adverts per user by fetching the user's list, or a new one, then putting it back,
        // so repeated calls for one user grow the same list.
        List<DynamicObject> userAdverts = messageMap.getOrDefault(userId, new ArrayList<>(10));
        userAdverts.add(advert);
        messageMap.put(userId, userAdverts);
    }

    private void updateAdvert(DynamicObject advert, List<DynamicObject> advertLists) {
        Date date = new Date();
        advert.set("pubtime", date);
        advert.set("refreshtime", date);
        // Publishing sets status S and stamps pubtime and refreshtime with this method's own time
        // rather than the query's now; failreason is overwritten with a single space.
        advert.set("advertstatus", "S");
        advert.set("failreason", " ");
        advertLists.add(advert);
    }

    /***
     *  渠道被禁用时置为发布失败
     */
    private void setFailAdvert(DynamicObject advert, List<DynamicObject> advertLists) {
        // The advert is still added to the save list, so the failed status and reason are saved
        // and its users are notified.
        advert.set("advertstatus", "E");
        advert.set("failreason", ResManager.loadKDString("渠道已被禁用", "PublishAdvertJobTask_0", "tsc-tsirm-business"));
        advertLists.add(advert);
    }

    /**
     * 停止发布，同时取消置顶和急招
     */
    private void setDisableAdvert(DynamicObject advert, List<DynamicObject> advertLists) {
        // Besides setting status D and the stop time, this clears the top and urgent flags and
        // stamps their end times, so a stopped advert keeps no flag.
        advert.set("advertstatus", "D");
        advert.set("stoptime", new Date());
        Date stopTime = new Date();
        advert.set("istop", Boolean.FALSE);
        advert.set("topstarttime", null);
        advert.set("topendtime", stopTime);
        advert.set("isurgent", Boolean.FALSE);
        advert.set("urgentstarttime", null);
        advert.set("urgentendtime", stopTime);
        advertLists.add(advert);
    }
}
