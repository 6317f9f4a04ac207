/*
 * Singleton data access for the "tsirm_advertall" entity. It saves, deletes and queries adverts,
 * applies approval results to the adverts linked by approvalid, and counts a user's top and urgent
 * adverts per creating org. Both approval methods follow the same path. They load matching adverts
 * with CHANGE_APPROVAL_PARAM, pick a target advertstatus for each, write it through updateAdvert,
 * then save the whole array in one call. The only state is the HRBaseServiceHelper field, shared
 * by every caller of getInstance.
 */
package kd.tsc.tsirm.business.domain.advert.service;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRStringUtils;

public class AdvertDetailExDataHelper {
    /**
     * All reads and writes in this class go through this one helper, bound to the
     * "tsirm_advertall" entity.
     */
    private final HRBaseServiceHelper ADVERT_DETAIL_HELPER = new HRBaseServiceHelper("tsirm_advertall");

    /**
     * Field list for the array overload of queryAdvertDetail; objects it returns carry only these
     * properties.
     */
    public final static String DETAIL_QUERY_PARAM = "id,number,isurgent,istop,status,"
            + "advertstatus,refreshtime,stoptime,pubtime,channel,position,auditstatus,"
            + "approvestatus,enable,advbillno,approvalid,startdate,enddate,"
            + "adminorgsdpt,topuser,urgentuser,topstarttime,topendtime,urgentstarttime,"
            + "urgentendtime,createorg,fullname";

    private static final String DETAIL_APPROVAL_PARAM = "id,approvalid,approvestatus,advbillno";

    /**
     * Fields needed by the approval updates, including channel, stoptime and failreason, which the
     * loop and updateAdvert read or write.
     */
    private static final String CHANGE_APPROVAL_PARAM = "id,approvalid,status,advertstatus,approvestatus,pubtime,position,refreshtime,stoptime,startdate,enddate,modifier,channel,failreason,adminorgsdpt,advertstatus";

    private AdvertDetailExDataHelper() {

    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates HELPER exactly once.
     */
    private static class AdvertDetailExDataHelperHolder {
        private final static AdvertDetailExDataHelper HELPER = new AdvertDetailExDataHelper();
    }

    public static AdvertDetailExDataHelper getInstance() {
        return AdvertDetailExDataHelperHolder.HELPER;
    }

    /**
     * The list overload returns early on a null or empty list. The array overload below passes its
     * argument straight through with no check.
     */
    public void saveAdvertDetail(List<DynamicObject> adverts) {
        if (HRCollUtil.isEmpty(adverts)) {
            return;
        }

        ADVERT_DETAIL_HELPER.save(adverts.toArray(new DynamicObject[0]));
    }

    public void saveAdvertDetail(DynamicObject[] adverts) {
        ADVERT_DETAIL_HELPER.save(adverts);
    }

    public void deleteAdvertByIds(List<Long> advertIds) {
        // An empty or null id list returns before any delete filter is built.
        if (HRCollUtil.isEmpty(advertIds)) {
            return;
        }
        QFilter qFilter = new QFilter("id", "in", advertIds);

        ADVERT_DETAIL_HELPER.deleteByFilter(new QFilter[]{qFilter});
    }

    public DynamicObject[] queryAdvertDetail(final Long[] advertIds) {
        QFilter filter = new QFilter("id", "in", advertIds);

        return ADVERT_DETAIL_HELPER.query(DETAIL_QUERY_PARAM, new QFilter[]{filter});
    }

    public DynamicObject queryAdvertDetail(final Long advertId) {
        // Unlike the array overload, this loads the whole advert rather than the
        // DETAIL_QUERY_PARAM fields.
        return ADVERT_DETAIL_HELPER.queryOne(advertId);
    }

    public void updateApproveStatusByApprovalIds(final List<Long> billIds, final String approveStatus, String status) {

        // Any empty argument makes the call a no-op.
        if (HRCollUtil.isEmpty(billIds) || HRStringUtils.isEmpty(approveStatus) || HRStringUtils.isEmpty(status)) {
            return;
        }
        DynamicObject[] advertDetails = ADVERT_DETAIL_HELPER.query(CHANGE_APPROVAL_PARAM, this.getApprovalBillFilter(billIds));
        if (advertDetails == null || advertDetails.length == 0) {
            return;
        }
        for (DynamicObject advertDetail : advertDetails) {
            String advertStatus = advertDetail.getString("advertstatus");
            // With the channel enabled, a closed position forces "D"; otherwise the requested
            // status is used. With it disabled, an advert not already "S" gets "E" plus a failure
            // reason, while an "S" advert takes the requested status. For example, a request for
            // "S" on a disabled channel with current status "A" results in "E".
            boolean enable = advertDetail.getDynamicObject("channel").getBoolean("enable");
            if (enable) {
                // 检查职位是否关闭
                boolean closed = AdvertBizService.getInstance().checkPositionClose(advertDetail);
                if (closed) {
                    this.updateAdvert(approveStatus, "D", advertDetail);
                } else {
                    this.updateAdvert(approveStatus, status, advertDetail);
                }
            } else {
                if (!"S".equals(advertStatus)) {
                    this.updateAdvert(approveStatus, "E", advertDetail);
                } else {
                    this.updateAdvert(approveStatus, status, advertDetail);

                }
            }

        }
        // One save persists every advert changed in the loop.
        ADVERT_DETAIL_HELPER.save(advertDetails);
    }

    public QFilter[] getApprovalBillFilter(final List<Long> billIds) {
        // Adverts are matched by their approvalid, not by their own id.
        QFilter billFilter = new QFilter("approvalid", "in", billIds);
        return new QFilter[]{billFilter};
    }


    public void updateApproveStatusByApprovalIdsWhenAgain(final List<Long> billIds, final String approveStatus, String status) {

        if (HRCollUtil.isEmpty(billIds) || HRStringUtils.isEmpty(approveStatus) || HRStringUtils.isEmpty(status)) {
            return;
        }
        DynamicObject[] advertDetails = ADVERT_DETAIL_HELPER.query(CHANGE_APPROVAL_PARAM, this.getApprovalBillFilter(billIds));
        if (advertDetails == null || advertDetails.length == 0) {
            return;
        }
        // This variant never checks the channel. Current "S" always stays "S". Current "D" stays
        // "D" when "A" is requested. Otherwise the requested status is used, switched to "D" only
        // when "K" is requested and the position is closed.
        for (DynamicObject advertDetail : advertDetails) {

            String publishStatus = advertDetail.getString("advertstatus");
            if (publishStatus.equals("S")) {
                this.updateAdvert(approveStatus, "S", advertDetail);
            } else if (publishStatus.equals("D") && HRStringUtils.equals("A", status)) {
                // 已停用的保持停用
                this.updateAdvert(approveStatus, "D", advertDetail);
            } else {
                String targetStatus = status;
                // 检查职位是否关闭
                if (HRStringUtils.equals("K", status)) {
                    boolean closed = AdvertBizService.getInstance().checkPositionClose(advertDetail);
                    if (closed) {
                        targetStatus = "D";
                    }
                }
                this.updateAdvert(approveStatus, targetStatus, advertDetail);
            }
        }
        if (HRArrayUtils.isNotEmpty(advertDetails)) {
            ADVERT_DETAIL_HELPER.save(advertDetails);
        }

    }

    /**
     * approvestatus and advertstatus are always set, and the extra field depends on the target
     * status. For "S", advPubStatusByRangeDate receives the advert after advertstatus is already
     * "S", along with the same timestamp. "D" stamps stoptime and "E" sets failreason; other
     * statuses change only the two fields.
     */
    private void updateAdvert(final String approveStatus, final String status, final DynamicObject advertDetail) {
        advertDetail.set("approvestatus", approveStatus);
        advertDetail.set("advertstatus", status);
        Date passDate = new Date();
        if (HRStringUtils.equals(status, "S")) {
            //按招聘日期范围设置发布状态
            AdvertBizService.getInstance().advPubStatusByRangeDate(advertDetail, passDate);
        } else if (HRStringUtils.equals(status, "D")) {
            advertDetail.set("stoptime", passDate);
        } else if (HRStringUtils.equals(status, "E")) {
            advertDetail.set("failreason", ResManager.loadKDString("渠道已被禁用", "AdvertDetailExDataHelper_0", "tsc-tsirm-business"));
        }
    }

    public DynamicObject[] getAdvertListByIds(Iterable<Long> ids) {
        QFilter qFilter = new QFilter("id", "in", ids);
        // Loads full objects, unlike the field-limited query methods.
        return ADVERT_DETAIL_HELPER.loadDynamicObjectArray(new QFilter[]{qFilter});
    }

    public DynamicObject[] getAdvertListByFilter(QFilter[] filters, String props) {
        // Null or empty props loads full objects; otherwise only the listed properties are
        // queried.
        if (HRStringUtils.isEmpty(props)) {
            return ADVERT_DETAIL_HELPER.loadDynamicObjectArray(filters);
        } else {
            return ADVERT_DETAIL_HELPER.query(props, filters);
        }
    }


    /**
     * 按创建组织统计用户置顶的广告数量
     */
    public Map<Long, Integer> getTopNumMapByUser(final long userId) {
        QFilter userFilter = new QFilter("topuser", "=", userId);
        QFilter isTopFilter = new QFilter("istop", "=", Boolean.TRUE);

        // Only createorg is loaded. Three top adverts, two in org 10 and one in org 20, give
        // {10=2, 20=1}. Orgs with no matching advert are absent from the map rather than mapped to
        // 0.
        DynamicObject[] topDyns = ADVERT_DETAIL_HELPER.queryOriginalArray("createorg", new QFilter[]{userFilter, isTopFilter});
        return Arrays.stream(topDyns).collect(Collectors.groupingBy(dyn -> dyn.getLong("createorg"), Collectors.collectingAndThen(Collectors.counting(), Long::intValue)));

    }

    /**
     * 按创建组织统计用户加急的广告数量
     */
    public Map<Long, Integer> getUrgentNumMapByUser(final long userId) {
        QFilter userFilter = new QFilter("urgentuser", "=", userId);
        QFilter isUrgentFilter = new QFilter("isurgent", "=", Boolean.TRUE);
        // Same grouping as the top count, over adverts that are urgent and whose urgentuser is
        // this user.
        DynamicObject[] urgentDyns = ADVERT_DETAIL_HELPER.queryOriginalArray("createorg", new QFilter[]{userFilter, isUrgentFilter});
        return Arrays.stream(urgentDyns).collect(Collectors.groupingBy(dyn -> dyn.getLong("createorg"), Collectors.collectingAndThen(Collectors.counting(), Long::intValue)));

    }


}
