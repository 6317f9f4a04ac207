/*
 * Shared operation handling for candidate pages. It turns confirmation dialog answers into lock,
 * unlock or archive operations, and opens the interview arrangement and message push pages with
 * the selected ids as custom parameters. It also builds the candidate list that heads an error
 * tip, and shows operation results either in a summary dialog or through the standard display.
 * validateAppFiles runs validateappfile with an opname variable that getOpName reads back, so
 * validators can report the caller's operation name.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.dataentity.serialization.DataEntitySerializerOption;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsrbd.common.util.ObjectUtils;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 候选人处理帮助类
 */

public class AppFileOpHelper {

    private AppFileOpHelper() {
    }

    /**
     * 处理确认之后的回调
     */
    public static void handleConfirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent, AbstractFormPlugin plugin) {
        // Only a Yes answer acts; any other result, or an unknown callback id, does nothing.
        if (MessageBoxResult.Yes == messageBoxClosedEvent.getResult()) {
            if ("lock".equals(messageBoxClosedEvent.getCallBackId())) {
                plugin.getView().invokeOperation("lock");
            } else if ("unlock".equals(messageBoxClosedEvent.getCallBackId())) {
                plugin.getView().invokeOperation("unlock");
            } else if ("archive".equals(messageBoxClosedEvent.getCallBackId())) {
                OperateOption operateOption = OperateOption.create();
                // Only archive carries an option: the onlyvalidate variable is set to false for
                // this invocation.
                operateOption.setVariableValue("onlyvalidate", "false");
                plugin.getView().invokeOperation("archive", operateOption);
            }
        }
    }

    /**
     * 跳转到面试安排表单
     */
    public static void showFormArrangeInterview(List<Long> appFileIds, AbstractFormPlugin plugin) {
        showFormArrangeInterview(appFileIds, plugin, null);
    }

    /**
     * 跳转到面试安排表单
     */
    public static void showFormArrangeInterview(List<Long> appFileIds, AbstractFormPlugin plugin, String errorTip) {
        // An empty id list opens nothing. Several ids open the batch form; a single id opens the
        // single form and is also passed as appfile.
        if (!appFileIds.isEmpty()) {
            BaseShowParameter formShowParameter = new BaseShowParameter();
            formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            if (appFileIds.size() > 1) {
                formShowParameter.setFormId("tsirm_argintvbatch");
            } else {
                formShowParameter.setFormId("tsirm_argintv");
                formShowParameter.setCustomParam("appfile", appFileIds.get(0));
            }
            formShowParameter.setCustomParam("appFileId", appFileIds);
            // Position and stage come from the first candidate only, so a batch form receives the
            // first candidate's position and stage.
            Map.Entry<Long, Long> positionAndStage = AppFileHelper.getPositionAndStageByAppFileId(appFileIds.get(0));
            formShowParameter.setCustomParam("position", positionAndStage.getKey());
            formShowParameter.setCustomParam("recrustg", positionAndStage.getValue());
            IFormView parentView = plugin.getView();
            // With no view, the method returns before any form is shown.
            if (null == parentView) {
                return;
            }
            // 支持面试日程再次安排面试
            if (HRStringUtils.equals(parentView.getFormShowParameter().getFormId(), "tsirm_intvcalendar")) {
                // When opened from the interview calendar, the page id passed on belongs to the
                // view two levels up, not the calendar itself.
                parentView = parentView.getParentView().getParentView();
            }
            formShowParameter.setCustomParam("pageId", parentView.getPageId());
            // chanrgrange is copied as is from this plugin's page cache and may be null.
            formShowParameter.setCustomParam("chanrgrange", plugin.getPageCache().get("chanrgrange"));
            formShowParameter.setCaption(ResManager.loadKDString("安排面试", "AppFileOpHelper_0", "tsc-tsirm-business"));
            formShowParameter.setCloseCallBack(new CloseCallBack(plugin, "tsirm_argintv"));
            formShowParameter.setShowTitle(true);
            formShowParameter.setCustomParam("errorTip", errorTip);
            // 支持面试日程再次安排面试
            long interviewId = ObjectUtils.getLongValOfObject(plugin.getView().getFormShowParameter().getCustomParam("interviewId"));
            if (interviewId != 0L) {
                formShowParameter.setCustomParam("interviewId", interviewId);
            }
            plugin.getView().showForm(formShowParameter);
        }
    }

    /**
     * 超过三条：取前三条的“编号: 姓名”与总条数填入提示模板。
     * 三条以内：以“、”连接全部的“编号: 姓名”。
     */
    public static String getErrorMulTipHead(List<DynamicObject> appFiles) {
        // Example: five candidates fill the tip template with the first three “number: name”
        // strings and 5; two candidates give “001: A”、“002: B”. An empty list gives an empty
        // string.
        if (appFiles.size() > 3) {
            String tip = AppFileResManagerHelper.getErrorMulTipHeadLocalDesc();
            String one = getNoName(appFiles.get(0));
            String two = getNoName(appFiles.get(1));
            String three = getNoName(appFiles.get(2));
            return String.format(tip, one, two, three, appFiles.size());
        }
        return String.format(Locale.ROOT, "%s", appFiles.stream().map(AppFileOpHelper::getNoName).collect(Collectors.joining("、")));
    }

    /**
     * 超过三条：取前三条（按需带编号）与总条数填入提示模板。
     * 三条以内：以“、”连接全部。
     */
    public static String getErrorMulTipHead(List<Pair<String, String>> numberNamePairList, boolean isShowNumber) {
        if (numberNamePairList.size() > 3) {
            String tip = AppFileResManagerHelper.getErrorMulTipHeadLocalDesc();
            String one;
            String two;
            String three;
            // Without isShowNumber, only the name on the right of each pair is used, both in the
            // template and in the joined list.
            if (isShowNumber) {
                one = getNoName(numberNamePairList.get(0).getLeft(), numberNamePairList.get(0).getRight());
                two = getNoName(numberNamePairList.get(1).getLeft(), numberNamePairList.get(1).getRight());
                three = getNoName(numberNamePairList.get(2).getLeft(), numberNamePairList.get(2).getRight());
            } else {
                one = numberNamePairList.get(0).getRight();
                two = numberNamePairList.get(1).getRight();
                three = numberNamePairList.get(2).getRight();
            }
            return String.format(tip, one, two, three, numberNamePairList.size());
        }
        if (isShowNumber) {
            return String.format(Locale.ROOT, "%s", numberNamePairList.stream().map(each -> getNoName(each.getLeft(), each.getRight())).collect(Collectors.joining("、")));
        }
        return String.format(Locale.ROOT, "%s", numberNamePairList.stream().map(Pair::getRight).collect(Collectors.joining("、")));
    }

    /**
     * 格式：“编号: 姓名”
     */
    public static String getNoName(DynamicObject appFile) {
        return getNoName(appFile.getString("number"), appFile.getString("stdrsm.name"));
    }

    /**
     * 格式：“编号: 姓名”
     */
    public static String getNoName(String number, String name) {
        // Both values are wrapped in curly quotes; a null number or name prints as null.
        return String.format(Locale.ROOT, "“%s: %s”", number, name);
    }

    /**
     * 界面显示操作结果
     */
    public static void showOperationResult(AbstractFormPlugin plugin, AfterDoOperationEventArgs args) {
        FormOperate operate = (FormOperate) args.getSource();
        String operateName = operate.getOperateName().getLocaleValue();
        OperationResult operationResult = args.getOperationResult();
        // Turns off automatic message display on the result, so it is shown only once, by one of
        // the two branches below.
        operationResult.setShowMessage(false);
        List<IOperateInfo> errorInfos = operationResult.getAllErrorOrValidateInfo();

        // The summary dialog opens only when more than one record was processed and at least one
        // succeeded. Example: 1 success and 2 errors total 3, so the dialog opens; 0 successes
        // with 5 errors fall back to the standard display.
        if (errorInfos.size() + operationResult.getSuccessPkIds().size() > 1 && !operationResult.getSuccessPkIds().isEmpty()) {
            FormShowParameter parameters = new FormShowParameter();
            parameters.getOpenStyle().setShowType(ShowType.Modal);
            parameters.setFormId("tsirm_appfileopresult");
            parameters.setShowTitle(false);

            parameters.setCustomParam("operateName", operateName);
            Map<Object, Object> pkNumbers = Maps.newHashMap();
            if (operationResult.getSuccessPkIds() != null && !operationResult.getSuccessPkIds().isEmpty()) {
                // Bill numbers keyed by primary key are used when present; otherwise each success
                // id maps to itself, so the dialog still has a label for every record.
                if (!operationResult.getBillNos().isEmpty()) {
                    pkNumbers.putAll(operationResult.getBillNos());
                } else {
                    pkNumbers = operationResult.getSuccessPkIds().stream().collect(Collectors.toMap(pkId -> pkId, pkId -> pkId, (existing, replacement) -> existing));
                }
            }
            parameters.setCustomParam("pkNumbers", pkNumbers);
            parameters.setCustomParam("successPkIds", operationResult.getSuccessPkIds());
            DataEntitySerializerOption option = new DataEntitySerializerOption();
            option.setIncludeComplexProperty(true);
            // The whole result, complex properties included, is serialized to a string for the
            // dialog.
            String serialResult = DataEntitySerializer.serializerToString(operationResult, option);
            parameters.setCustomParam("operationresult", serialResult);
            int successCount = operationResult.getSuccessPkIds().size();

            // The second placeholder gets an empty string, and failures are the bill count minus
            // successes. Example: 10 bills with 7 successes give 10, 7 and 3.
            String title = String.format(ResManager.loadKDString("共%1$s条数据，可继续进行%2$s%3$s条，失败%4$s条。", "AppFileOpHelper_1", "tsc-tsirm-business"), operationResult.getBillCount(), "", successCount, operationResult.getBillCount() - successCount);
            parameters.setCustomParam("title", title);

            List<String> errorMsgs = Lists.newArrayList();
            int len = errorInfos.size();
            // Only the first five error messages are passed; hasMore tells the dialog that more
            // exist.
            for (int index = 0; index < 5 && index < len; index++) {
                errorMsgs.add(errorInfos.get(index).getMessage());
            }
            parameters.setCustomParam("hasMore", errorInfos.size() > 5);
            parameters.setCustomParam("errorMsg", errorMsgs);

            // The close callback id is the operation key plus operateresult, so the plugin can
            // tell which operation's dialog closed.
            parameters.setCloseCallBack(new CloseCallBack(plugin, operate.getOperateKey() + "operateresult"));
            plugin.getView().showForm(parameters);
        } else {
            plugin.getView().showOperationResult(operationResult);
        }
    }


    /**
     * 候选人校验
     */
    public static ValidateResult validateAppFiles(List<Long> appFileIdList, String opName, boolean ignoreNumber) {
        ValidateResult validateResult = new ValidateResult();
        OperateOption operateOption = OperateOption.create();
        // ishasright is set to true, and opname and ignorenumber are passed as string variables
        // for the validators of validateappfile.
        operateOption.setVariableValue("ishasright", Boolean.TRUE.toString());
        operateOption.setVariableValue("opname", opName);
        operateOption.setVariableValue("ignorenumber", String.valueOf(ignoreNumber));
        // Runs the operation in-process on tsirm_appfile for the given ids. Bill numbers, errors,
        // success ids and bill count are then copied into the ValidateResult.
        OperationResult operationResult = new OperationServiceImpl().localInvokeOperation("validateappfile", "tsirm_appfile", appFileIdList.toArray(), operateOption);
        validateResult.setBillNos(operationResult.getBillNos());

        for (IOperateInfo iOperateInfo : operationResult.getAllErrorOrValidateInfo()) {
            // Each reported info is cast to OperateErrorInfo before it is added.
            validateResult.addErrorInfo((OperateErrorInfo) iOperateInfo);
        }
        validateResult.setSuccessPkIds(operationResult.getSuccessPkIds());
        validateResult.setBillCount(operationResult.getBillCount());
        return validateResult;
    }


    /**
     * 获取转换成的操作名称
     */
    public static String getOpName(OperateOption operateOption, AbstractValidator validator) {
        // A null option, or an empty opname, falls back to the validator's own operation name.
        if (operateOption != null) {
            String opName = operateOption.getVariableValue("opname", null);
            if (HRStringUtils.isNotEmpty(opName)) {
                return opName;
            }
        }
        return validator.getOperationName();
    }

    /**
     * 打开消息批量推送页面
     */
    public static void showFormSendMsg(List<Long> appFileIds, AbstractFormPlugin plugin) {
        // An empty id list opens nothing; otherwise the push page gets the ids, the cached
        // chanrgrange value and a tsirm_messagepush close callback.
        if (!appFileIds.isEmpty()) {
            BaseShowParameter formShowParameter = new BaseShowParameter();
            formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            formShowParameter.setFormId("tsirm_messagepush");
            formShowParameter.setCustomParam("appFileIdList", appFileIds);
            formShowParameter.setCustomParam("chanrgrange", plugin.getPageCache().get("chanrgrange"));
            formShowParameter.setCloseCallBack(new CloseCallBack(plugin, "tsirm_messagepush"));
            plugin.getView().showForm(formShowParameter);
        }
    }


}
