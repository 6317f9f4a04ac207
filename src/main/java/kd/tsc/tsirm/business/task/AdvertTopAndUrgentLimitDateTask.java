/*
 * Scheduled job that automatically takes the top and urgent flags off recruitment adverts once
 * their allowed number of days has passed. execute runs the top pass and then the urgent pass.
 * Each pass queries flagged adverts that have a start time and reads the two app parameters once
 * per distinct creation org into a map. It keeps only adverts whose org setting lets them expire
 * and whose start date plus the day count is no longer after today. It then clears the flag
 * fields, messages the user who set the flag and saves all changed adverts in one update.
 */
package kd.tsc.tsirm.business.task;

import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.business.domain.advert.service.AdvertBizService;
import kd.tsc.tsrbd.common.util.AppConfigUtil;
import kd.tsc.tsrbd.common.util.ObjectUtils;

/**
 * 批量置顶、急招是否限时置顶、急招期限超期自动取消
 * 注意：该定时任务没有用户或组织上下文，参数按广告的创建组织分别读取
 * @see AppConfigUtil#getTsirmAppParam(String, Long)
 */
public class AdvertTopAndUrgentLimitDateTask extends AbstractTask {

    private static final String AD_TOP_CANCEL_TEMPLATE_NUM = "Adtop_Auto_Cancel";
    private static final String AD_URGENT_CANCEL_TEMPLATE_NUM = "Adturgent_Auto_Cancel";
    /**
     * Shared by both passes for the query and for the final batch update, so both work on the same
     * advert entity.
     */
    private static final HRBaseServiceHelper ADVERT_HELPER = new HRBaseServiceHelper("tsirm_advertall");

    @Override
    public void execute(RequestContext context, Map<String, Object> map) throws KDException {
        // The two passes read and write separate field groups, so an advert flagged both ways can
        // lose both flags in one run.
        topAdvert();
        urgentAdvert();
    }

    /**
     * 置顶
     */
    private void topAdvert() {
        // createorg is loaded because the limits are read per org, and topuser gives the message
        // receiver.
        String selectProperties = "fullname,istop,topstarttime,topuser,topendtime,createorg";
        DynamicObject[] topDynamicObjects = ADVERT_HELPER.query(selectProperties, new QFilter[]{new QFilter("istop",
                "=", true), new QFilter("topstarttime", "!=", null)});
        // With no flagged adverts no parameters are read and nothing is written.
        if (null == topDynamicObjects || topDynamicObjects.length == 0) {
            return;
        }
        Map<Long, Tuple<Boolean, Integer>> configMap = Maps.newHashMapWithExpectedSize(topDynamicObjects.length);
        // Collecting distinct orgs keeps parameter reads low: for example, 50 adverts from 2 orgs
        // cost 4 reads instead of 100.
        Set<Long> createOrgIdSet =
                Arrays.stream(topDynamicObjects).map(topAdvert -> topAdvert.getLong("createorg.id")).collect(Collectors.toSet());
        for (Long createOrgId : createOrgIdSet) {
            Object isLimitTopDate = AppConfigUtil.getTsirmAppParam("advtimechkfield", createOrgId);
            Object topDateNum = AppConfigUtil.getTsirmAppParam("topadverttime", createOrgId);
            // A missing switch parameter becomes TRUE, and a TRUE item1 makes the loop below keep
            // the advert, so adverts of such orgs are never auto-cancelled; item2 holds the day
            // count.
            Tuple<Boolean, Integer> topConfig = Tuple.create(isLimitTopDate == null ? Boolean.TRUE : ObjectUtils.getBooleanValOfObject(isLimitTopDate),
                    ObjectUtils.getIntValOfObject(topDateNum));
            configMap.put(createOrgId, topConfig);
        }

        List<DynamicObject> needCancelTopAdvertList = new ArrayList<>(topDynamicObjects.length);
        Arrays.stream(topDynamicObjects).forEach(topAdvert -> {
            long createOrgId = topAdvert.getLong("createorg.id");
            // The map keys come from this same array, so every advert's org has an entry.
            Tuple<Boolean, Integer> topConfig = configMap.get(createOrgId);
            if (topConfig.item1) {
                return;
            }
            Integer topLimitDate = topConfig.item2;
            Date topStartTime = topAdvert.getDate("topstarttime");
            // Adverts still inside their period are kept; see plusDateAfterNow for how the day
            // boundary falls.
            if (plusDateAfterNow(topStartTime, topLimitDate)) {
                return;
            }
            needCancelTopAdvertList.add(topAdvert);
        });
        if (needCancelTopAdvertList.isEmpty()){
            return;
        }

        String title = ResManager.loadKDString("招聘广告自动取消置顶，请您及时关注。", "AdvertTopAndUrgentLimitDateTask_0", "tsc-tsirm-business");
        Date now = new Date();
        needCancelTopAdvertList.forEach(advert -> {
            advert.set("istop", false);
            // The receiver id must be read before topuser is set to null, or the message would
            // have no recipient.
            long receiverId = advert.getLong("topuser.id");
            advert.set("topuser", null);
            advert.set("topstarttime", null);
            advert.set("topendtime", now);
            // A zero id only skips the message; the flag is still cleared and the advert is still
            // saved.
            if (0L == receiverId) {
                return;
            }
            String advertName = advert.getString("fullname");
            AdvertBizService.getInstance().sendTopOrUrgentEndMessage(advert.getLong("id"), title, AD_TOP_CANCEL_TEMPLATE_NUM, receiverId, advertName);
        });
        // Messages are sent before this single batch update, so a failed update can follow
        // messages that were already sent.
        ADVERT_HELPER.update(needCancelTopAdvertList.toArray(new DynamicObject[0]));
    }

    /**
     * 急招
     */
    private void urgentAdvert() {
        // Same flow as topAdvert, but with the urgent fields and the urgent parameters.
        String selectProperties = "fullname,isurgent,urgentstarttime,urgentuser,urgentendtime,createorg";
        DynamicObject[] urgentDynamicObjects = ADVERT_HELPER.query(selectProperties, new QFilter[]{new QFilter("isurgent",
                "=", true), new QFilter("urgentstarttime", "!=", null)});
        if (null == urgentDynamicObjects || urgentDynamicObjects.length == 0) {
            return;
        }
        Map<Long, Tuple<Boolean, Integer>> configMap = Maps.newHashMapWithExpectedSize(urgentDynamicObjects.length);
        Set<Long> createOrgIdSet =
                Arrays.stream(urgentDynamicObjects).map(urgentAdvert -> urgentAdvert.getLong("createorg.id")).collect(Collectors.toSet());
        for (Long createOrgId : createOrgIdSet) {
            Object isLimitUrgentDate = AppConfigUtil.getTsirmAppParam("urgadvtimechkfield", createOrgId);
            Object urgentDateNum = AppConfigUtil.getTsirmAppParam("urgentadverttime", createOrgId);
            // As in the top pass, a missing switch counts as TRUE and keeps the advert urgent.
            Tuple<Boolean, Integer> urgentConfig = Tuple.create(isLimitUrgentDate == null ? Boolean.TRUE : ObjectUtils.getBooleanValOfObject(isLimitUrgentDate),
                    ObjectUtils.getIntValOfObject(urgentDateNum));
            configMap.put(createOrgId, urgentConfig);
        }

        List<DynamicObject> needCancelUrgentAdvertList = new ArrayList<>(urgentDynamicObjects.length);
        Arrays.stream(urgentDynamicObjects).forEach(urgentAdvert -> {
            long createOrgId = urgentAdvert.getLong("createorg.id");
            Tuple<Boolean, Integer> urgentConfig = configMap.get(createOrgId);
            if (urgentConfig.item1) {
                return;
            }
            Integer urgentLimitDate = urgentConfig.item2;
            Date urgentStartTime = urgentAdvert.getDate("urgentstarttime");
            if (plusDateAfterNow(urgentStartTime, urgentLimitDate)) {
                return;
            }
            needCancelUrgentAdvertList.add(urgentAdvert);
        });
        if (needCancelUrgentAdvertList.isEmpty()){
            return;
        }

        Date now = new Date();
        String title = ResManager.loadKDString("招聘广告自动取消急招，请您及时关注。", "AdvertTopAndUrgentLimitDateTask_1", "tsc-tsirm-business");
        needCancelUrgentAdvertList.forEach(advert -> {
            advert.set("isurgent", false);
            // Read before urgentuser is cleared, for the same reason as in the top pass.
            long receiverId = advert.getLong("urgentuser.id");
            advert.set("urgentuser", null);
            advert.set("urgentstarttime", null);
            advert.set("urgentendtime", now);
            if (0L == receiverId) {
                return;
            }
            String advertName = advert.getString("fullname");
            AdvertBizService.getInstance().sendTopOrUrgentEndMessage(advert.getLong("id"), title, AD_URGENT_CANCEL_TEMPLATE_NUM, receiverId, advertName);
        });
        // All cancelled urgent adverts are written in one call after their messages are sent.
        ADVERT_HELPER.update(needCancelUrgentAdvertList.toArray(new DynamicObject[0]));
    }

    /**
     * 判断开始日期加上限制天数后是否在当前日期之后
     * @param startTime 置顶或者急招开始时间
     * @param limitDateNum 置顶或者急招天数
     * @return 是否仍在置顶或急招期限内
     */
    private boolean plusDateAfterNow(Date startTime, Integer limitDateNum) {
        // Only calendar dates in the server's default zone are compared, so the time of day is
        // ignored. For example, a start on the 10th with 3 days gives the 13th: on the 12th the
        // result is true and the advert is kept, and on the 13th it is false (equal is not after)
        // and the advert is cancelled. A limit of 0 cancels on the start day itself.
        LocalDate startLocalDate = startTime.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        return startLocalDate.plusDays(limitDateNum).isAfter(LocalDate.now());
    }
}
