/*
 * Produces the operation records for interview events: hastening a reply, a generic status change,
 * automatic general evaluation, and a candidate accepting or refusing an arrangement. Each method
 * reads the candidate name from the application file and fills an ORStructText template through
 * IntvORBasicService. It then builds one model and sends it at once. The exception is
 * getHastenReplyOM, which returns the model for the caller to send. The private holder class
 * creates one shared instance lazily.
 */
package kd.tsc.tsirm.business.domain.intv.service.oprecord;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.tsc.tsirm.common.constants.oprecord.ORStructText;
import kd.tsc.tsrbd.common.entity.oprecord.OprecordMessageModel;
import kd.tsc.tsrbd.common.enums.OpDefEnum;

public class IntvOpRecordService {
    public static IntvOpRecordService getInstance() {
        return Instance.INTV_OP_RECORD_SERVICE;
    }

    private static class Instance {
        private static final IntvOpRecordService INTV_OP_RECORD_SERVICE = new IntvOpRecordService();
    }

    private IntvOpRecordService() {
    }

    private final IntvORBasicService intvORBasicService = IntvORBasicService.getInstance();

    /**
     * 获取催促回复面试 - 操作记录Model
     *
     * @param appFile 申请单
     * @param title   标题
     * @return OprecordMessageModel
     */
    public OprecordMessageModel getHastenReplyOM(DynamicObject appFile, String title) {
        String candidateName = appFile.getString("employee.name");
        String opText = intvORBasicService.getORStructText(ORStructText.HASTEN_REPLY_INTV,
                RequestContext.get().getUserName(),
                candidateName,
                title);
        // The current user's name is both the first template value and the recorded operator name.
        return intvORBasicService.getOpRecordModel(RequestContext.get().getUserName(),
                appFile, OpDefEnum.TSIRM_HASTEN_REPLY_INTV, opText);
    }

    /**
     * 面试通用操作记录
     *
     * @param dynamicObject 申请单
     * @param status        操作结果
     * @param opDefEnum     操作编码
     * @param orStructText  文本模版
     * @param title         标题
     */
    public void modifyCommonOR(DynamicObject dynamicObject, String status, OpDefEnum opDefEnum, ORStructText orStructText, String title) {
        List<OprecordMessageModel> modelList = Lists.newArrayListWithExpectedSize(16);
        String candidateName = dynamicObject.getString("employee.name");
        // Template values are passed as current user, candidate, title, then status, so the
        // template's placeholders must follow that order.
        String opText = intvORBasicService.getORStructText(orStructText, RequestContext.get().getUserName(), candidateName, title, status);
        modelList.add(intvORBasicService.getOpRecordModel(RequestContext.get().getUserName(), dynamicObject, opDefEnum, opText));
        intvORBasicService.sendStdRsmOpRecord(modelList);
    }

    /**
     * 一般评价 - 系统自动评价，操作记录
     *
     * @param dynamicObject 申请单
     * @param status        操作结果 文本描述
     */
    public void autoPathOR(DynamicObject dynamicObject, String status, String title) {
        List<OprecordMessageModel> modelList = Lists.newArrayListWithExpectedSize(16);
        String candidateName = dynamicObject.getString("employee.name");
        // Unlike modifyCommonOR, no user name is passed; the template receives candidate, title
        // and status.
        String opText = intvORBasicService.getORStructText(ORStructText.GENERAL_EVA_INTV_AUTO,
                candidateName,
                title,
                status);
        // The operator name is the localized system label, while getOpRecordModel still records
        // the current user's id as operator.
        modelList.add(intvORBasicService.getOpRecordModel(ResManager.loadKDString("系统", "IntvOpRecordService_0", "tsc-tsirm-business"),
                dynamicObject, OpDefEnum.TSIRM_GENERAL_EVA_INTV, opText));
        intvORBasicService.sendStdRsmOpRecord(modelList);
    }

    /**
     * 候选人回复面试安排 - 接受
     *
     * @param dynamicObject 申请单
     * @param title         标题
     */
    public void replyAcceptOR(DynamicObject dynamicObject, String title) {
        List<OprecordMessageModel> modelList = Lists.newArrayListWithExpectedSize(16);
        // The candidate is both the subject and the operator name of the record, and a fixed
        // localized accept label fills the result slot.
        String candidateName = dynamicObject.getDynamicObject("employee").getString("name");
        String opText = intvORBasicService.getORStructText(ORStructText.REPLY_INTV, candidateName, title, ResManager.loadKDString("参加", "IntvOpRecordService_1", "tsc-tsirm-business"));
        modelList.add(intvORBasicService.getOpRecordModel(candidateName, dynamicObject, OpDefEnum.TSIRM_REPLY_INTV, opText));
        intvORBasicService.sendStdRsmOpRecord(modelList);
    }

    /**
     * 候选人回复面试安排 - 拒绝
     * @param dynamicObject 申请单
     * @param refuseReasons 不参加的原因
     * @param refusalcause 其他原因
     * @param title 标题
     * @param view 视图
     */
    public void replyRefuseOR(DynamicObject dynamicObject, DynamicObjectCollection refuseReasons, String refusalcause, String title, IFormView view){
        List<OprecordMessageModel> modelList = Lists.newArrayListWithExpectedSize(16);
        String candidateName = dynamicObject.getDynamicObject("employee").getString("name");
        StringBuilder stringBuilder = new StringBuilder();
        String reasons;
        // A null or empty refusalcause selects the branch that lists only the chosen reasons;
        // otherwise the free-text cause is added after them.
        if(null==refusalcause||refusalcause.length()==0) {
            for (DynamicObject reasonEntry : refuseReasons) {
                DynamicObject reasonObj = reasonEntry.getDynamicObject("fbasedataid");
                // A reason whose base data cannot be loaded shows an error on the view and returns
                // before any record is sent.
                if(Objects.isNull(reasonObj)){
                    view.showErrorNotification(String.format(ResManager.loadKDString("数据不存在，请刷新后重试", "IntvOpRecordService_2", "tsc-tsirm-business")));
                    return;
                }
                String reason = reasonObj.getString("description");
                stringBuilder.append(reason);
                stringBuilder.append("；");
            }
            // Drops the separator after the last reason: reasons A and B build A；B； and become
            // A；B. At least one reason is required, since an empty builder makes substring(0, -1)
            // throw.
            reasons = stringBuilder.substring(0, stringBuilder.toString().length()-1);
        }else {
            for (DynamicObject reasonEntry : refuseReasons) {
                DynamicObject reasonObj = reasonEntry.getDynamicObject("fbasedataid");
                if(Objects.isNull(reasonObj)){
                    view.showErrorNotification(String.format(ResManager.loadKDString("数据不存在，请重新打开页面。", "IntvOpRecordService_3", "tsc-tsirm-business")));
                    return;
                }
                String reason = reasonObj.getString("description");
                // The generic other-cause reason is left out of the list, because its label is
                // appended once below, followed by the free-text cause.
                if(!ResManager.loadKDString("其他原因不能参加", "IntvOpRecordService_4", "tsc-tsirm-business").equals(reason)) {
                    stringBuilder.append(reason);
                    stringBuilder.append("；");
                }
            }
            stringBuilder.append(ResManager.loadKDString("其他原因不能参加", "IntvOpRecordService_4", "tsc-tsirm-business")).append("：");
            stringBuilder.append(refusalcause);
            reasons = stringBuilder.toString();
        }
        // The template gets the candidate, the title, the localized decline label and the joined
        // reasons.
        String opText = intvORBasicService.getORStructText(ORStructText.REPLY_INTV_OTHER, candidateName, title, ResManager.loadKDString("不参加", "IntvOpRecordService_5", "tsc-tsirm-business"),reasons);
        // The candidate is recorded as operator name, while the operator id is still the request
        // context user.
        modelList.add(intvORBasicService.getOpRecordModel(candidateName, dynamicObject, OpDefEnum.TSIRM_REPLY_INTV, opText));
        intvORBasicService.sendStdRsmOpRecord(modelList);
    }
}
