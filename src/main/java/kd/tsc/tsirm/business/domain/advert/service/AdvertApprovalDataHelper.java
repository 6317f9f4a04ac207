/*
 * Loads, queries and deletes advert approval bills through one shared instance bound to a single
 * entity. The main flow is advertApplyListDelete. It reads advert ids from the entry rows of the
 * bills to delete and then deletes those bills. For each affected advert, it either deletes the
 * advert, when no other bill references it, or copies the newest remaining bill onto it. Those
 * follow-up steps run getApprovalsByAdvertId, getAdvertIdApprovalObjMap and
 * updateAdvertLastApproval in that order. Advert records are read, deleted and saved through
 * AdvertDetailExDataHelper.
 */
package kd.tsc.tsirm.business.domain.advert.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRObjectUtils;

/**
 * 广告审批数据操作入口
 * @see kd.tsc.tsirm.business.domain.advert.service.AdvertApprovalHelper
 */
public class AdvertApprovalDataHelper  extends HRBaseServiceHelper {

    Log log = LogFactory.getLog(AdvertApprovalDataHelper.class);

    /**
     * The JVM creates INSTANCE once, on the first getInstance call, when this holder class is
     * initialized, so every caller shares one helper.
     */
    private static class AdvertApprovalHelperHolder {
        private static final AdvertApprovalDataHelper INSTANCE = new AdvertApprovalDataHelper("tsirm_advertbill");
    }

    public static AdvertApprovalDataHelper getInstance() {
        return AdvertApprovalHelperHolder.INSTANCE;
    }

    /**
     * 不允许外部直接创建
     */
    private AdvertApprovalDataHelper(String entityName) {
        // The entity name passed here binds every inherited load, query and delete call on this
        // helper to that entity.
        super(entityName);
    }

    public DynamicObject[] loadApprovalData(Iterable<Long> approvalIds){
        // Builds a single "id in" filter and loads the full bills, including entry rows, through
        // the inherited loadDynamicObjectArray.
        return loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", approvalIds)});
    }

    public DynamicObject  loadApprovalData(Long approvalId){
        // Reuses the batch load with a one-element list; returns null when nothing matches,
        // otherwise the first match.
        DynamicObject[] approvalDatas = loadApprovalData(Lists.newArrayList(approvalId));
        if(HRArrayUtils.isEmpty(approvalDatas)){
            return null;
        }
        return approvalDatas[0];
    }

    /**
     * 获取广告申请在途数据
     */
    public DynamicObject[] getNoEndApproval(Long advertId) {
        //获取广告申请在途数据
        QFilter qf = QFilter.of("entryentity.advert = ? and billstatus in (?, ?, ?)",advertId,"B","D","G");
        // Only billno is selected, so callers can test for emptiness or show bill numbers but
        // cannot read other fields from the result. A bill matches when one of its entry rows
        // references the advert and its status is one of the three listed codes.
        return query("billno",qf.toArray());
    }

    public DynamicObject[] getApprovalsByAdvertId(List<Long> advertIds){
        // A bill matches if at least one of its entry rows references one of the adverts; full
        // objects are loaded because their entry rows are read afterwards.
        QFilter advertFilter = new QFilter("entryentity.advert","in",advertIds);
        return loadDynamicObjectArray(new QFilter[]{advertFilter});
    }

    public void deleteById(Iterable<Long> approvalIds) {
        QFilter qFilter = new QFilter("id", "in", approvalIds);
        // Deletes by filter without loading the bills first.
        deleteByFilter(qFilter.toArray());
    }

    public void advertApplyListDelete(Long[] ids) {
        List<Long> idList = Lists.newArrayList(ids);
        // The bills must be loaded before they are deleted, because the advert ids are reachable
        // only through their entry rows.
        DynamicObject[] advertBills = AdvertApprovalDataHelper.getInstance().loadApprovalData(idList);
        if(null == advertBills || advertBills.length==0){
            return;
        }
        // A zero advert_id means the row references no advert. The list can hold the same advert
        // twice when several deleted bills reference it, and the delete and update lists below
        // then repeat it too.
        List<Long> waitAdvertIds = Arrays.stream(advertBills).flatMap(bill -> bill.getDynamicObjectCollection("entryentity").stream())
                .map(b -> b.getLong("advert_id"))
                .filter(id -> id != null && id != 0) // 添加非零过滤
                .collect(Collectors.toList());
        // 删除广告申请
        AdvertApprovalDataHelper.getInstance().deleteById(Lists.newArrayList(ids));


        // If no deleted bill referenced an advert, there are no adverts to delete or update.
        if(waitAdvertIds.isEmpty()){
            return;
        }
        // 如果广告申请单上存在未删除的广告申请，仅更新广告申请内容为最后的广告申请
        DynamicObject[] remainApprovals = AdvertApprovalDataHelper.getInstance().getApprovalsByAdvertId(waitAdvertIds);
        // 过滤掉刚刚删除的进行筛选
        if(remainApprovals != null && remainApprovals.length > 0) {
            // Drops any bill whose id is among those just deleted, so that only other bills decide
            // an advert's fate.
            remainApprovals = Arrays.stream(remainApprovals)
                    .filter(approval -> !idList.contains(approval.getLong("id")))
                    .toArray(DynamicObject[]::new);
        }
        // 从 remainApprovals 中提取所有广告id
        Set<Long> advertsWithApproval = new HashSet<>();
        if(remainApprovals != null && remainApprovals.length > 0) {
            for (DynamicObject approval : remainApprovals) {
                DynamicObjectCollection entryCol = approval.getDynamicObjectCollection("entryentity");
                for (DynamicObject entry : entryCol) {
                    Long advertId = entry.getLong("advert_id");
                    if (advertId != null && advertId != 0) {
                        advertsWithApproval.add(advertId);
                    }
                }
            }
        }
        List<Long> deleteAdvertIds = new ArrayList<>();  // 需要删除的广告列表
        List<Long> updateAdvertIds = new ArrayList<>();  // 需要更新的广告列表

        // Splits the affected adverts into two lists. Example: the deleted bills reference adverts
        // 5 and 7, and a remaining bill references 7, so 7 is updated and 5 is deleted.
        for (Long advertId : waitAdvertIds) {
            if (advertsWithApproval.contains(advertId)) {
                // 如果广告id在广告申请单中存在，则加入更新列表
                updateAdvertIds.add(advertId);
            } else {
                // 如果广告id在广告申请单中不存在，则加入删除列表
                deleteAdvertIds.add(advertId);
            }
        }
        if(!deleteAdvertIds.isEmpty()){
            AdvertDetailExDataHelper.getInstance().deleteAdvertByIds(deleteAdvertIds);
            log.info("delete adverts(not advertbill): {}", deleteAdvertIds);
        }
        if(!updateAdvertIds.isEmpty()){
            DynamicObject[] adverts = AdvertDetailExDataHelper.getInstance().getAdvertListByIds(updateAdvertIds);
            if(null != adverts && adverts.length>0){
                // remainApprovals is non-empty here, because updateAdvertIds can only fill when
                // advertsWithApproval was built from remaining bills.
                Map<Long, DynamicObject> advertIdApprovalObjMap = getAdvertIdApprovalObjMap(remainApprovals);
                updateAdvertLastApproval(adverts,advertIdApprovalObjMap);
                log.info("update adverts: {}, map: {}", updateAdvertIds, advertIdApprovalObjMap);
                // Saves the advert objects that updateAdvertLastApproval changed in place.
                AdvertDetailExDataHelper.getInstance().saveAdvertDetail(adverts);
            }
        }
    }

    // 更新广告最后的审批状态
    private void updateAdvertLastApproval(DynamicObject[] adverts, Map<Long, DynamicObject> advertIdApprovalObjMap) {
        // Copies the mapped bill's primary key, billno and billstatus onto each advert; an advert
        // with no mapped bill has all three fields cleared to null.
        for (DynamicObject advert : adverts) {
            DynamicObject lastApproval = advertIdApprovalObjMap.get(advert.getLong("id"));
            if (!HRObjectUtils.isEmpty(lastApproval)) {
                advert.set("approvalid", lastApproval.getPkValue());
                advert.set("advbillno", lastApproval.getString("billno"));
                advert.set("approvestatus", lastApproval.getString("billstatus"));
            }else{
                advert.set("approvalid", null);
                advert.set("advbillno", null);
                advert.set("approvestatus", null);
            }
        }
    }

    // 获取广告的最后的申请单（按createtime取最新）
    private Map<Long, DynamicObject> getAdvertIdApprovalObjMap(DynamicObject[] approvals) {
        // Maps each advert id in any entry row to the bill with the latest createtime. Example:
        // bill A created on day 1 and bill B on day 3 both reference advert 7, so 7 maps to B.
        Map<Long, DynamicObject> advertIdApprovalObjMap = Maps.newHashMapWithExpectedSize(16);
        for(DynamicObject approvalObj : approvals){
            Date curApprovalDate = approvalObj.getDate("createtime");
            DynamicObjectCollection advertSnapCol = approvalObj.getDynamicObjectCollection("entryentity");
            for(DynamicObject advertSnap : advertSnapCol){
                long advertSnapId = advertSnap.getLong("advert_id");
                DynamicObject lastApproval = advertIdApprovalObjMap.get(advertSnapId);
                if(!HRObjectUtils.isEmpty(lastApproval)){
                    Date lastDate = lastApproval.getDate("createtime");
                    // The comparison is strict, so when two bills share a createtime the one seen
                    // first stays.
                    if(curApprovalDate.compareTo(lastDate) > 0){
                        advertIdApprovalObjMap.put(advertSnapId,approvalObj);
                    }
                    continue;
                }
                advertIdApprovalObjMap.put(advertSnapId,approvalObj);
            }
        }
        return advertIdApprovalObjMap;
    }

}
