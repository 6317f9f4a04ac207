/*
 * Holds advert business rules in one shared service. checkAdvModify checks a modification in a
 * fixed order: channel enabled, then position status, advert status and approval status, returning
 * the first failing message or null. Other methods query published adverts grouped by channel,
 * test whether a position is closed, build an advert's full name, decide whether an advert can
 * publish directly from its date range, and send a notification message. Advert data comes through
 * AdvertDetailExDataHelper and position data through PositionDataHelper.
 */
package kd.tsc.tsirm.business.domain.advert.service;

import com.google.common.collect.Lists;
import com.google.common.net.UrlEscapers;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.url.UrlService;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.position.service.PositionDataHelper;
import kd.tsc.tsirm.common.enums.PositionStatusEnum;
import kd.tsc.tsirm.common.enums.advert.AdvertApprovalStateEnum;
import kd.tsc.tsirm.common.enums.advert.AdvertStatusEnum;
import kd.tsc.tsirm.common.util.CommonUtils;

import org.apache.commons.collections.CollectionUtils;

/**
 * 广告相关操作
 */
public class AdvertBizService {

    private final static Log logger = LogFactory.getLog(AdvertBizService.class);

    /**
     * Shared advert data helper used by getPubAdvertByPositionId.
     */
    private final AdvertDetailExDataHelper detailExDataHelper = AdvertDetailExDataHelper.getInstance();

    private AdvertBizService() {

    }

    private static class AdvertBizServiceHolder {
        private static final AdvertBizService HELPER = new AdvertBizService();
    }

    public static AdvertBizService getInstance() {
        return AdvertBizServiceHolder.HELPER;
    }


    /**
     * 广告修改校验
     *
     * @param advert 广告
     * @return 提示信息
     */
    public String checkAdvModify(DynamicObject advert) {
        // 校验渠道是否启用
        long channelId = advert.getLong("channel.id");
        // The channel check runs first, so a disabled channel's message wins over every later
        // check.
        boolean channelIdIsEnable = getInstance().getChannelIdIsEnable(channelId);
        if(!channelIdIsEnable){
            return ResManager.loadKDString("渠道被禁用，不允许操作。",
                    "AdvertBizService_0", "tsc-tsirm-business");
        }
        // 拦截维度：广告关联的职位
        DynamicObject position = advert.getDynamicObject("position");
        // The advert's position reference must be present; only the OPEN and STOP status values
        // pass.
        String posStatus = position.getString("positionstatus");
        if (!HRStringUtils.equalsAny(posStatus,
                new String[]{PositionStatusEnum.OPEN.getValue(), PositionStatusEnum.STOP.getValue()})) {
            return posCloseTip();
        }
        // 拦截维度：广告状态
        String advStatus = advert.getString("advertstatus");
        if (!HRStringUtils.equalsAny(advStatus,
                new String[]{AdvertStatusEnum.PENDING_RELEASE.getCode(), AdvertStatusEnum.RELEASED.getCode(),
                        AdvertStatusEnum.RELEASE_FAILED.getCode()})) {
            return ResManager.loadKDString("请选择广告状态为“待发布”、“已发布”、“发布失败”的广告进行操作。",
                    "AdvertBizService_1", "tsc-tsirm-business");
        }
        // 拦截维度：关联的广告申请单状态
        String approveStatus = advert.getString("approvestatus");
        // The approvestatus field checked here is the one updateAdvertLastApproval copies from the
        // latest approval bill's billstatus.
        if (!HRStringUtils.equalsAny(approveStatus,
                new String[]{AdvertApprovalStateEnum.ADVERT_APPROVAL_AUDIT_WAIT.getStateKey(),
                        AdvertApprovalStateEnum.ADVERT_APPROVAL_AUDIT_WAIT_SUBMIT.getStateKey(),
                        AdvertApprovalStateEnum.ADVERT_APPROVAL_AUDIT_PASS.getStateKey(),
                        AdvertApprovalStateEnum.ADVERT_APPROVAL_AUDIT_NOTPASS.getStateKey(),
                        AdvertApprovalStateEnum.ADVERT_APPROVAL_AUDIT_NOT.getStateKey(),
                        AdvertApprovalStateEnum.ADVERT_APPROVAL_AUDIT_DROP.getStateKey()})) {
            return ResManager.loadKDString("请选择广告申请单单据状态为“暂存”、“待重新提交”、“审批通过”、“审批不通过”、“免审批”、“已废弃”的广告进行操作。",
                    "AdvertBizService_2", "tsc-tsirm-business");
        }
        // A null return means every check passed; a non-null return is the message to show.
        return null;
    }

    public String posCloseTip() {
        return ResManager.loadKDString("请选择招聘职位状态为“招聘中”、“已暂停”的广告进行操作。",
                "AdvertBizService_3", "tsc-tsirm-business");
    }


    public Map<Long, List<DynamicObject>> getPubAdvertByPositionId(List<Long> positionIds, String props) {
        // Combines a fixed advert status, an excluded channel id and a required category, all
        // given as literal values.
        QFilter qSuccess = new QFilter("advertstatus", "=", "S");
        QFilter qChannel = new QFilter("channel", "!=", 1180);
        QFilter qReccategory = new QFilter("reccategory", "=", 1030L);
        QFilter filter = qSuccess.and(qChannel).and(qReccategory);
        // With a null or empty list, no position condition is added, so adverts of all positions
        // are returned.
        if (CollectionUtils.isNotEmpty(positionIds)) {
            filter.and(new QFilter("position", "in", positionIds));
        }
        DynamicObject[] adverts = detailExDataHelper.getAdvertListByFilter(filter.toArray(), props);
        // Groups the adverts by channel id, so props must include the channel reference; each list
        // keeps the order of the loaded array.
        return Arrays.stream(adverts)
                .collect(Collectors.groupingBy(adv -> adv.getDynamicObject("channel").getLong("id")));
    }

    /**
     * 校验广告关联的职位是否已关闭
     *
     * @param advertDetail adv_detaildata
     * @return true 已关闭或无职位
     */
    public boolean checkPositionClose(final DynamicObject advertDetail) {
        DynamicObject position = advertDetail.getDynamicObject("position");
        // For this variant, an advert without a position counts as closed; only status "D" counts
        // as closed, while the id variant below also accepts "G".
        if (HRObjectUtils.isEmpty(position)) {
            return true;
        }
        String positionStatus = position.getString("positionstatus");
        return HRStringUtils.equals(positionStatus, "D");
    }

    /**
     * 校验职位是否已关闭
     *
     * @param positionId 职位id
     * @return true 已关闭或删除职位
     */
    public boolean checkPositionClose(final Long positionId) {
        DynamicObject position = PositionDataHelper.queryOneByPositionId(positionId);
        // A position that cannot be found by id counts as closed.
        if (HRObjectUtils.isEmpty(position)) {
            return true;
        }
        String positionStatus = position.getString("positionstatus");
        return HRStringUtils.equals(positionStatus, "D") ||
                HRStringUtils.equals(positionStatus, "G");
    }

    /**
     * 设置广告全称带编号的名称
     */
    public void setAdvFullName(final DynamicObject advertBill) {
        boolean isDisPosCode = advertBill.getBoolean("isdisposcode");
        String advName =  advertBill.getString("name");
        // 是否展示职位编号为true，则需要展示为：广告名称（职位编号）
        if (isDisPosCode) {
            DynamicObject position = advertBill.getDynamicObject("position");
            String posNumber = position.getString("number");
            advertBill.set("fullname", advName + "（" + posNumber + "）");
        } else {
            advertBill.set("fullname", advName);
        }
    }

    /**
     * 根据广告的时间决定广告是否可以直接发布
     */
    public boolean advPubStatusByRangeDate(DynamicObject advertDetail,Date passDate){
        Date startDate = advertDetail.getDate("startdate");
        Date endDate = advertDetail.getDate("enddate");
        boolean isDirectPub = advIsDirectPub(startDate, endDate, passDate);
        // A direct publish stamps passDate as both pubtime and refreshtime; otherwise the advert
        // status is set to "A". The returned flag lets the caller continue either way.
        if(isDirectPub) {
            advertDetail.set("pubtime", passDate);
            advertDetail.set("refreshtime", passDate);
        }else{
            advertDetail.set("advertstatus", "A");
        }
        return isDirectPub;
    }

    /**
     * 广告是否可以直接发布
     *
     * @param startDate 开始时间
     * @param endDate   结束时间
     */
    private boolean advIsDirectPub(Date startDate, Date endDate,Date passDate) {
        // passDate is first normalized with CommonUtils.getBeginDate. A start date after that
        // value or an end date before it blocks direct publishing; a null date imposes no bound on
        // that side.
        Date nowDate = CommonUtils.getBeginDate(passDate);
        boolean isDirectPub = true;
        if (null != startDate && CommonUtils.dateAfter(startDate, nowDate)) {
            isDirectPub = false;
        }else if(null != endDate && CommonUtils.dateAfter(nowDate, endDate) ){
            isDirectPub = false;
        }
        return isDirectPub;
    }

    public String checkAdvEndDate(Date endDate){
        // A null end date passes. This method signals success with an empty string, not with null
        // as checkAdvModify does.
        if(null != endDate){
            Date now = CommonUtils.getBeginDate(new Date());
            if(CommonUtils.dateAfter(now,endDate)){
                return ResManager.loadKDString("“截止日期”应晚于“当前日期”。",
                        "AdvertBizService_4", "tsc-tsirm-business");
            }
        }
        return "";
    }

    public boolean getChannelIdIsEnable(Long channelId){
        // Creates a new helper for the channel entity on each call and loads only the id and
        // enable fields of that single channel; an empty or deleted channel counts as disabled.
        HRBaseServiceHelper recruchnlnmHelper = new HRBaseServiceHelper("tsrbd_recruchnlnm");
        DynamicObject channel = recruchnlnmHelper.queryOne("id,enable", channelId);
        return channel != null && channel.getBoolean("enable");
    }

    /**
     * 发送广告置顶或加急已结束信息
     */
    public void sendTopOrUrgentEndMessage(long pkId, String title, String templateNumber, long receiverId,
                                          String advertName) {
        // Builds one message for a single receiver whose content opens the advert in view mode,
        // then hands it to the message center.
        MessageInfo message = new MessageInfo();

        message.setType("message");
        message.setTitle(title);
        message.setTemplateNumber(templateNumber);

        String clientUrl = UrlService.getDomainContextUrl();
        // The content URL starts from the domain context URL and adds the advert's pkId and
        // view-mode parameters, with the URL-encoded advert name as the caption.
        String url=clientUrl + "/?formId=tsirm_advertall&pkId=" + pkId + "&type=base" + "&status=VIEW"+"&caption="+UrlEscapers.urlFormParameterEscaper().escape(advertName);

        message.setContentUrl(url);
        message.setUserIds(Lists.newArrayList(receiverId));
        // The send time is the moment the message is built.
        message.setSendTime(new Date(System.currentTimeMillis()));
        message.setEntityNumber("tsirm_advertall");
        message.setBizDataId(pkId);

        MessageCenterServiceHelper.sendMessage(message);
    }

}
