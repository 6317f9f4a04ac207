/*
 * Sends interview notifications through the platform message center and the SMS service, and
 * supplies values that mail templates need. The list form of sendMessage is the batch entry point:
 * for each bean it routes subject, body and addresses into sendMail, and phone and SMS text into
 * the SMS service, each channel checked on its own. getCompanyFromOrgId climbs the admin-org tree
 * with one query per level through the entity helper shared from IntvMailHelper. getCompanyName
 * falls back to the root org when that climb finds nothing.
 */
package kd.tsc.tsirm.business.domain.intv.service.intvmail;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.annotation.CheckForNull;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.message.api.MessageChannels;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.common.entity.intv.intvmail.InterviewMailSendBean;
import kd.tsc.tsirm.common.entity.intv.intvmail.InterviewNoticeModel;
import kd.tsc.tsirm.common.enums.intv.InterviewMailType;
import kd.tsc.tsrbd.business.domain.sms.entity.SmsModel;
import kd.tsc.tsrbd.business.domain.sms.service.SmsServiceImpl;
import kd.tsc.tsrbd.common.util.TSCRequestContext;

import org.apache.commons.collections.CollectionUtils;

/**
 * 面试邮件模板处理类
 */
public class IntvMailCommonHelper {

    /**
     * 获取值
     * @param obj obj
     * @param properties properties
     * @return 值
     */
    public static String getValue(DynamicObject obj, final String properties) {
        // An empty object and an empty property both give a single space rather than null or an
        // empty string, so a template substitution always receives some text.
        if (HRObjectUtils.isEmpty(obj)) {
            return " ";
        }
        if (HRStringUtils.isEmpty(obj.getString(properties))) {
            return " ";
        }
        return obj.getString(properties);
    }

    //region 常规方法
    private IntvMailCommonHelper() {
    }

    /**
     * 获取单例实例
     * @return IntvMailCommonHelper
     */
    public static IntvMailCommonHelper getInstance() {
        return IntvMailCommonHelperHolder.INSTANCE;
    }

    private static class IntvMailCommonHelperHolder {
        private static final IntvMailCommonHelper INSTANCE = new IntvMailCommonHelper();
    }
    //endregion

    /**
     * 发送消息中心消息
     *
     * @param sendMailBeanList 邮件信息列表
     */
    public void sendMessage(List<InterviewMailSendBean> sendMailBeanList) {
        // Read once from the request context and stamped as operator on every SMS of the batch.
        Long curOptUserId = TSCRequestContext.getUserId();
        for (InterviewMailSendBean sendMailBean : sendMailBeanList) {
            final String title = sendMailBean.getMailTheme();
            final String content = sendMailBean.getMailContent();
            List<String> receiver = sendMailBean.getReceiver();
            // Becomes true only when the list is non-empty and every address in it is non-empty,
            // so one blank address suppresses the mail for the whole bean.
            boolean allNotEmpty = false;
            if (CollectionUtils.isNotEmpty(receiver)) {
                allNotEmpty = receiver.stream().allMatch(HRStringUtils::isNotEmpty);
            }
            // A mail needs a subject and at least one address, while the body may be empty; this
            // check does not gate the SMS step below, so a bean can yield mail only, SMS only,
            // both or neither.
            if (HRStringUtils.isNotEmpty(title) && CollectionUtils.isNotEmpty(receiver) && allNotEmpty) {
                this.sendMail(title, content, receiver);
            }
            final String phone = sendMailBean.getPhone();
            final String smsContent = sendMailBean.getSmsContent();
            // SMS needs both a phone and text, and its title is a fixed localized label rather
            // than the mail subject.
            if (HRStringUtils.isNotEmpty(phone) && HRStringUtils.isNotEmpty(smsContent)) {
                SmsModel smsModel = new SmsModel();
                smsModel.setContent(sendMailBean.getSmsContent());
                smsModel.setPhone(sendMailBean.getPhone());
                smsModel.setTitle(ResManager.loadKDString("面试短信", "IntvMailCommonHelper_0", "tsc-tsirm-business"));
                smsModel.setOptUserId(curOptUserId);
                SmsServiceImpl.Singleton.INSTANCE.getInstance().sendSms(smsModel);
            }

        }
    }

    /**
     * 发送消息
     *
     * @param receiverIds 接收人
     */
    public void sendMessage(List<Long> receiverIds, String tag, String content) {
        // Posts a notice-type message to the given user ids; the tag doubles as the title, and the
        // sender id is fixed at 0.
        MessageInfo message = new MessageInfo();
        message.setType("notice");
        message.setTitle(tag);
        message.setUserIds(receiverIds);
        message.setSenderId(0L);
        message.setTag(tag);
        message.setContent(content);
        MessageCenterServiceHelper.sendMessage(message);
    }

    /**
     * 将动态对象转化为对应的InterviewNoticeModel实体对象
     * @param interviewEntity 动态对象
     * @param type 面试邮件类型
     * @return 面试通知模型
     */
    public static InterviewNoticeModel getInterviewNoticeModel(final DynamicObject interviewEntity, InterviewMailType type) {
        InterviewNoticeModel interviewNoticeModel = new InterviewNoticeModel();
        // A null entity yields an empty model rather than null; otherwise the interviewmethod
        // reference must be set, since its id, number and name are read without a check.
        if (null == interviewEntity) {
            return interviewNoticeModel;
        }
        interviewNoticeModel.setInterviewTitle(interviewEntity.getString("interviewtitle"));
        interviewNoticeModel.setInterviewOrganizationalForm(interviewEntity.getString("intvorgfrm"));
        interviewNoticeModel.setInterviewMethodId(interviewEntity.getDynamicObject("interviewmethod").getLong("id"));
        interviewNoticeModel.setInterviewMethodNumber(interviewEntity.getDynamicObject("interviewmethod").getString("number"));
        interviewNoticeModel.setInterviewMethodName(interviewEntity.getDynamicObject("interviewmethod").getString("name"));
        interviewNoticeModel.setNoticeInterviewer(interviewEntity.getBoolean("noticeinterviewer"));
        interviewNoticeModel.setEmailInterviewer(interviewEntity.getBoolean("intvchkmailsend"));
        interviewNoticeModel.setSmsInterviewer(interviewEntity.getBoolean("intvchksmssend"));
        interviewNoticeModel.setNoticeCandidate(interviewEntity.getBoolean("noticecopiedperson"));
        interviewNoticeModel.setEmailCandidate(interviewEntity.getBoolean("candchkmailsend"));
        interviewNoticeModel.setSmsCandidate(interviewEntity.getBoolean("candchksmssend"));
        interviewNoticeModel.setInterviewMailType(type);
        return interviewNoticeModel;
    }


    /**
     * 使用消息中心发送邮件
     * @param title    主题
     * @param content  内容
     * @param receiver 接收人
     */
    public void sendMail(String title, String content, List<String> receiver) {
        // Only the email channel is requested, and the addresses travel in params under the key
        // "email" rather than as user ids.
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setMessageTitle(new LocaleString(title));
        messageInfo.setMessageContent(new LocaleString(content));
        // 通知类型
        messageInfo.setNotifyType(MessageChannels.EMAIL.getNumber());
        //接收人
        Map<String, Object> map = Maps.newHashMapWithExpectedSize(2);
        map.put("email", receiver);
        messageInfo.setParams(map);
        MessageCenterServiceHelper.sendMessage(messageInfo);
    }

    /**
     * 根据传入的orgId递归往上查找最近的公司
     *
     * @param orgId orgId
     * @return dy
     */
    @CheckForNull
    public static DynamicObject getCompanyFromOrgId(Long orgId) {
        // Each level costs one query of name, adminorgtype and parent.id; an unknown id or an org
        // without a type ends the search with null.
        final DynamicObject orgObj = getOrgById(orgId);
        if (HRObjectUtils.isEmpty(orgObj)) {
            return null;
        }
        final DynamicObject adminOrgType = orgObj.getDynamicObject("adminorgtype");
        if (HRObjectUtils.isEmpty(adminOrgType)) {
            return null;
        }
        final String number = adminOrgType.getString("number");
        // Only type numbers "1010_S" and "1020_S" count as a match; e.g. from org 300 whose parent
        // 200 has type "1010_S", the first call recurses to 200 and the second returns that
        // record.
        if (HRStringUtils.isNotEmpty(number) && ("1010_S".equals(number) || "1020_S".equals(number))) {
            return orgObj;
        }
        final long parentOrgId = orgObj.getLong("parent.id");
        // An org that is its own parent would recurse forever, so the search stops with null
        // there.
        if (parentOrgId == orgId) {
            return null;
        }
        return getCompanyFromOrgId(parentOrgId);
    }

    private static DynamicObject getOrgById(Long orgId) {
        return IntvMailHelper.SERVICE_HELPER.queryOne("name,adminorgtype,parent.id", orgId);
    }

    /**
     * 根据传入的orgId递归往上查找最近的公司名称
     *
     * @param id id
     * @return String
     */
    public static String getCompanyName(Long id) {
        // Resolution order is the nearest matching org above id, then the org whose parent.id is
        // 0, then an empty string; a record found with an empty name leaves companyName null, so
        // callers can receive null as well as "".
        String companyName = null;
        DynamicObject companyFromOrgId = getCompanyFromOrgId(id);
        if (HRObjectUtils.isEmpty(companyFromOrgId)) {
            companyFromOrgId = IntvMailHelper.SERVICE_HELPER.queryOne(QFilter.of("parent.id = 0")
                    .toArray());
        }

        if (HRObjectUtils.isEmpty(companyFromOrgId)) {
            companyName = "";
        }
        if (null != companyFromOrgId && HRStringUtils.isNotEmpty(companyFromOrgId.getString("name"))) {
            companyName = companyFromOrgId.getString("name");
        }
        return companyName;
    }

}
