/*
 * Gives static entry points over the shared AdvertApprovalDataHelper for loading a bill and
 * checking that it exists. It also holds two form-side helpers: one handles the close callbacks of
 * child pages, and the other stamps creator and modifier fields on a bill. The helpers hold no
 * state except the shared data helper reference.
 */
package kd.tsc.tsirm.business.domain.advert.service;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 广告审批操作入口，负责广告审批相关数据处理类的调用
 */
public final  class AdvertApprovalHelper {

    /**
     *  不允许外部直接创建
     */
    private AdvertApprovalHelper() {
    }

    /**
     * Initialized when the class loads; it is the same singleton returned by
     * AdvertApprovalDataHelper.getInstance.
     */
    private static AdvertApprovalDataHelper approvalDataHelper = AdvertApprovalDataHelper.getInstance();

    /**
     * 根据ID获取广告审批数据
     */
    public static DynamicObject loadOne(final Long approvalId){
        return approvalDataHelper.loadSingle(approvalId);
    }

    /**
     * 根据ID判断广告审批数据是否存在
     */
    public static boolean existById(final Object approvalId){
        return approvalDataHelper.isExists(approvalId);
    }

    /**
     * @Description 广告审批单审批处理回调
     */
    public static void solveApprovalCallBack(IFormView view, ClosedCallBackEvent closedCallBackEvent){
        // Branches on the action id given when the child page was opened; other action ids are
        // ignored.
        String actionId = closedCallBackEvent.getActionId();
        if ("editadvert".equals(actionId)) {
            //激活当前页面
            view.activate();
            //获取第二个页面传回的结果
            String returnData= (String) closedCallBackEvent.getReturnData();
            // When the child page returned nothing, the value the page cache holds under
            // "datachange" is used instead.
            if(HRStringUtils.isEmpty(returnData)){
                returnData = view.getPageCache().get("datachange");
            }
            // Any non-empty result, returned or cached, triggers a refresh of the form.
            if(HRStringUtils.isNotEmpty(returnData)){
                //刷新表单数据
                view.invokeOperation("refresh");
            }
            // A result of "1" only requests the refresh; any other text is shown as a success
            // notification.
            if(!HRStringUtils.equals("1", returnData) && !HRStringUtils.equals(null, returnData)){
                view.showSuccessNotification(returnData);
            }
            // Clears the cached flag so that a later callback does not act on it again.
            view.getPageCache().remove("datachange");
        }else if ("close_approval_detail".equals(actionId)) {
            view.activate();
            //获取第二个页面传回的结果
            String returnData=  (String) closedCallBackEvent.getReturnData();
            //刷新表单数据
            view.invokeOperation("refresh");
            // This branch always refreshes, and it shows a notification only when the child page
            // returned text.
            if(HRStringUtils.isNotEmpty(returnData)) {
                view.showSuccessNotification(returnData);
            }
        }
    }

    /**
     *  广告申请数据操作人信息
     *  创建人、创建时间、修改人、修改时间
     */
    public static void setCreateModifyField(DynamicObject entity) {
        DynamicObject creator = entity.getDynamicObject("creator");
        long currUserId = RequestContext.get().getCurrUserId();
        Date now = new Date();
        // The creator and createtime are set only when no creator exists, so later edits keep the
        // original values. The modifier and modifytime are always overwritten with the current
        // user and the same timestamp.
        if(creator == null ){
            entity.set("creator", currUserId);
            entity.set("createtime", now);
        }
        entity.set("modifier", currUserId);
        entity.set("modifytime", now);
    }
}
