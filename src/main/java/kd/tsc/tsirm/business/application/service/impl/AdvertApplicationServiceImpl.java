/*
 * Turns advert approval bills into advert records and then links the records back to the bills.
 * syncBillToAdvert looks up every advert the bill rows already reference. For each row it either
 * copies a new advert or updates the existing one, stamps the approval fields, and saves all of
 * them in one save operation. writeBackAdvertId then finds the saved adverts by approvalid and
 * writes each advert id into the bill row with the matching channel. It therefore expects the sync
 * to have run first. Discarding an advert is passed straight to the advert domain service.
 */
package kd.tsc.tsirm.business.application.service.impl;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.tsc.tsirm.business.application.service.IAdvertApplicationService;
import kd.tsc.tsirm.business.domain.advert.service.AdvertApprovalHelper;
import kd.tsc.tsirm.business.domain.advert.service.IAdvertDomainService;
import kd.tsc.tsirm.common.enums.advert.AdvertStatusEnum;
import kd.tsc.tsrbd.business.application.base.AbstractTSCBaseApplicationService;
import kd.tsc.tsrbd.business.domain.CommonDomain;
import kd.tsc.tsrbd.business.domain.base.ITSCBaseDomainService;
import kd.tsc.tsrbd.common.util.DynamicObjectUtil;

public class AdvertApplicationServiceImpl extends AbstractTSCBaseApplicationService implements IAdvertApplicationService {

    private static final Log LOG = LogFactory.getLog(AdvertApplicationServiceImpl.class);

    /**
     * The major domain service and getAdvertDomainService both return the same
     * IAdvertDomainService singleton.
     */
    @Override
    public ITSCBaseDomainService getMajorDomainService() {
        return IAdvertDomainService.getInstance();
    }

    public IAdvertDomainService getAdvertDomainService() {
        return IAdvertDomainService.getInstance();
    }

    @Override
    public void discardAdvert(List<Long> advertIdList) {
        getAdvertDomainService().discardAdvert(advertIdList);
    }

    @Override
    public void syncBillToAdvert(DynamicObject[] advertBills, boolean syncBaseInfo) {
        // 获取所有广告单ID
        List<Long> advertIds = Arrays.stream(advertBills).flatMap(entity -> entity.getDynamicObjectCollection("entryentity").stream())
                .map(entryRow -> entryRow.getDynamicObject("advert")).filter(Objects::nonNull)
                .map(advertBase -> advertBase.getLong("id"))
                .collect(Collectors.toList());
        // 构造service进行查询
        CommonDomain advertService = new CommonDomain("tsirm_advertall");
        // Loads every advert already referenced by the bills with one query, so the loop below can
        // look them up by id without further queries.
        DynamicObject[] advertDys = advertService.query("", new QFilter[]{new QFilter("id", "in", advertIds)});
        // If an id appears twice, the merge function keeps the first object.
        Map<Long, DynamicObject> advertIdToDynMap = Arrays.stream(advertDys)
                .collect(Collectors.toMap(advert -> advert.getLong("id"), Function.identity(), (existing, replacement) -> existing));

        // 忽略同步的字段
        List<String> ignoreProps = Lists.newArrayList(DynamicObjectUtil.defaultIgnoreProperties);
        // Keeping id and name out of the copy stops a bill's or row's id and name from overwriting
        // the advert's own values.
        ignoreProps.add("id");
        ignoreProps.add("name");

        List<DynamicObject> toBeSavedAdverts = Lists.newArrayListWithExpectedSize(advertBills.length);

        for (DynamicObject advertBill : advertBills) {
            // 当前申请单的广告在待保存列表中的起始位置
            int billStart = toBeSavedAdverts.size();
            // 更新或者复制
            DynamicObjectCollection entryRows = advertBill.getDynamicObjectCollection("entryentity");
            for (DynamicObject entryRow : entryRows) {
                DynamicObject advertBase = entryRow.getDynamicObject("advert");
                // A row with no advert gets a new advert record: bill header values are copied
                // first, then row values, so row fields win where both hold a value.
                if (advertBase == null) {
                    // 复制
                    DynamicObject toBeInsertAdvert = DynamicObjectUtil.copyValue(advertBill, "tsirm_advertall", false, ignoreProps);
                    DynamicObjectUtil.copyValue(entryRow, toBeInsertAdvert, false, ignoreProps);
                    toBeSavedAdverts.add(toBeInsertAdvert);
                } else {
                    // Assumes every referenced advert was returned by the query above; otherwise
                    // the next line has no object to read.
                    DynamicObject toBeUpdateAdvert = advertIdToDynMap.get(advertBase.getLong("id"));
                    // 更新 advertBill->advert
                    String advertStatus = toBeUpdateAdvert.getString("advertstatus");
                    // Adverts that are still pending release are always refreshed from the bill.
                    // Adverts in any other status are refreshed only when syncBaseInfo is true.
                    // Either way the advert is still saved so that it gets the approval fields.
                    if (AdvertStatusEnum.PENDING_RELEASE.getCode().equals(advertStatus) || syncBaseInfo == true) {
                        DynamicObjectUtil.copyValue(advertBill, toBeUpdateAdvert, false, ignoreProps);
                        DynamicObjectUtil.copyValue(entryRow, toBeUpdateAdvert, false, ignoreProps);
                    }
                    toBeSavedAdverts.add(toBeUpdateAdvert);
                }
            }
            // Links each of this bill's adverts to the bill through its id, status and number;
            // writeBackAdvertId later finds adverts by this approvalid.
            toBeSavedAdverts.subList(billStart, toBeSavedAdverts.size()).forEach(toBeSavedAdvert -> {
                toBeSavedAdvert.set("approvalid", advertBill.getLong("id"));
                toBeSavedAdvert.set("approvestatus", advertBill.getString("billstatus"));
                toBeSavedAdvert.set("advbillno", advertBill.getString("billno"));
                AdvertApprovalHelper.setCreateModifyField(toBeSavedAdvert);

                // 填充修改人
                toBeSavedAdvert.set("modifyuser", RequestContext.get().getCurrUserId());
            });
        }
        // 保存
        OperationServiceImpl operationService = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        // The save is run with the ishasright and skipCheckDataPermission variables set to the
        // text true.
        operateOption.setVariableValue("ishasright", Boolean.TRUE.toString());
        operateOption.setVariableValue("skipCheckDataPermission", Boolean.TRUE.toString());

        LOG.info("operationKey:{},entityNumber:{},dyn:{},operateOption:{}", "save", "tsirm_advertall", toBeSavedAdverts, operateOption);
        // All adverts from all bills, new ones and updated ones, go to the save operation in a
        // single call.
        OperationResult operationResult = operationService.localInvokeOperation("save", toBeSavedAdverts.toArray(new DynamicObject[0]), operateOption);
        LOG.info("operationResult:{}", operationResult);

        if (!operationResult.isSuccess()) {
            LOG.error("save advert error:{}", operationResult.getMessage());
            // A failed save throws with the operation's message, so nothing is written back
            // afterwards.
            throw new RuntimeException(operationResult.getMessage());
        }
    }

    @Override
    public void writeBackAdvertId(DynamicObject[] advertBills) {
        // 构造service
        CommonDomain advertService = new CommonDomain("tsirm_advertall");
        List<Long> advertBillIds = Arrays.stream(advertBills).map(entity -> entity.getLong("id")).collect(Collectors.toList());
        // Finds the adverts that syncBillToAdvert stamped with these bills' ids as approvalid.
        DynamicObject[] advertDys = advertService.query("id,approvalid,channel", new QFilter[]{new QFilter("approvalid", "in", advertBillIds)});
        // Groups the adverts by bill, then maps channel id to advert id. If a bill has two adverts
        // on the same channel, toMap throws IllegalStateException.
        Map<Long, Map<Long, Long>> advBillIdToAdvInfoMap = Arrays.stream(advertDys).collect(Collectors.groupingBy(advert -> advert.getLong("approvalid"),
                Collectors.toMap(advert -> advert.getLong("channel.id"), advert -> advert.getLong("id"))));
        for (DynamicObject entity : advertBills) {
            long advertBillId = entity.getLong("id");
            // This map is null for a bill with no saved adverts. That only matters if one of the
            // bill's rows still has no advert id.
            Map<Long, Long> channelIdToAdvIdMap = advBillIdToAdvInfoMap.get(advertBillId);
            DynamicObjectCollection entryRows = entity.getDynamicObjectCollection("entryentity");
            for (DynamicObject entryRow : entryRows) {
                long advertBaseId = entryRow.getLong("advert_id");
                // Rows that already point to an advert are left as they are; only rows with id 0,
                // which are new, are filled.
                if (advertBaseId != 0) {
                    continue;
                }
                long channelId = entryRow.getLong("channel.id");
                // Matches the row to its advert by channel, so each channel is expected to appear
                // once per bill.
                entryRow.set("advert_id", channelIdToAdvIdMap.get(channelId));
            }
        }

    }
}
