/*
 * Checks application files against existing hire approval bills and turns the outcome into
 * platform validation results. Each verify method builds a filter of the given application file
 * ids plus a set of bill statuses. verifyHire then splits those ids into successes and failures,
 * depending on whether a matching bill exists. mergeVerifyAppFileConditionResult combines several
 * results so that a file succeeds only if no check failed it, and it concatenates the failure
 * reasons. filterAppFileByEvent routes an event to handleApproval, which runs the add check and
 * converts the result into one error entry per reason, prefixed with the file number.
 * checkAppFileStatusOfPro is a separate test for files currently in process.
 */
package kd.tsc.tsirm.business.domain.hire.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileHireHelper;
import kd.tsc.tsirm.common.constants.hire.HireVerifyResult;
import kd.tsc.tsirm.common.enums.AppFileStatusEnum;
import kd.tsc.tsrbd.business.domain.common.service.ServiceHelperCache;

/**
 * @Description: 人员入职审批业务实现
 */
public class HireApprovalService {

    /**
     * Event key matched by filterAppFileByEvent; any other key yields an empty result.
     */
    public static final String EVENT_HIRE_APPROVAL = "hireApproval";
    /*
     * 人员入职审批单据状态
     */
    protected static final List<String> AUDIT_STATUSLIST = Arrays.asList("B", "C", "D", "E");
    /**
     * Contains every status of AUDIT_STATUSLIST plus "A" and "G", so the add and save checks block
     * on more existing bills than the submit check does.
     */
    protected static final List<String> AUDIT_STATUSADD = Arrays.asList("A", "G", "B", "C", "D", "E");


    /**
     * 入职审批--校验数据合法性
     *
     * @param idList 人员档案ID集合
     * @return 入职审批校验返回结果
     */
    public static HireVerifyResult verifyAddData(List<Long> idList) {
        HireVerifyResult hireVerifyAdd = verifyHireAdd(idList);
        // Merging with an empty result returns a fresh result whose success ids exclude every
        // failed id.
        HireVerifyResult hireVerifyResult = new HireVerifyResult();
        return mergeVerifyAppFileConditionResult(hireVerifyAdd, hireVerifyResult);
    }

    /**
     * 提交时，校验数据的合法性
     *
     * @param idList 人员档案ID集合
     * @return 入职审批校验返回结果
     */
    public static HireVerifyResult verifySubmitList(List<Long> idList) {
        // On submit, a file fails if it already has a bill in any AUDIT_STATUSLIST status.
        QFilter qFilter = new QFilter("appfile", "in", idList);
        qFilter.and("billstatus", "in", HireApprovalService.AUDIT_STATUSLIST);
        ArrayList<String> msg = Lists.newArrayList(HireCommonKDStringHelper.verifySubmitListForError());
        return verifyHire(idList, qFilter, msg);
    }


    /**
     * 入职审批--添加场景下校验数据合法性
     *
     * @param idList 人员档案ID集合
     * @return 入职审批校验返回结果
     */
    public static HireVerifyResult verifyHireAdd(List<Long> idList) {
        QFilter qFilter = new QFilter("appfile", "in", idList);
        qFilter.and("billstatus", "in", HireApprovalService.AUDIT_STATUSADD);
        ArrayList<String> msg = Lists.newArrayList(HireCommonKDStringHelper.verifyAddForError());
        return verifyHire(idList, qFilter, msg);
    }

    /**
     * 入职审批--保存场景下校验数据合法性
     *
     * @param idList     人员档案ID集合
     * @param hireIdList 入职审批ID集合
     * @return 入职审批校验返回结果
     */
    public static HireVerifyResult verifyHireSave(List<Long> idList, List<Long> hireIdList) {
        QFilter qFilter = new QFilter("appfile", "in", idList);
        // Excludes the bills being saved, so that re-saving an existing approval does not count
        // itself as a conflicting bill; a null or empty list adds no exclusion.
        if (CollectionUtils.isNotEmpty(hireIdList)) {
            qFilter.and(new QFilter("id", "not in", hireIdList));
        }
        qFilter.and(new QFilter("billstatus", "in", HireApprovalService.AUDIT_STATUSADD));
        ArrayList<String> msg = Lists.newArrayList(HireCommonKDStringHelper.verifyAddForError());
        return verifyHire(idList, qFilter, msg);
    }

    /**
     * 入职审批--判断人员档案是否存在符合过滤条件的入职审批记录
     *
     * @param idList  人员档案ID集合
     * @param qFilter 过滤器
     * @param msg     提示信息
     * @return 入职审批校验返回结果
     */
    public static HireVerifyResult verifyHire(List<Long> idList, QFilter qFilter, ArrayList<String> msg) {
        // One entry is added to hireList per matching bill, so a file that has several bills
        // appears several times.
        DynamicObject[] hireApprovalSingleDys = ServiceHelperCache.getHrBaseServiceHelper("tsirm_hireapproval").loadDynamicObjectArray(qFilter.toArray());
        List<Long> hireList = Arrays.stream(hireApprovalSingleDys).map(dyn -> dyn.getDynamicObject("appfile").getLong("id")).collect(Collectors.toList());
        HireVerifyResult hireVerifyResult = new HireVerifyResult();
        // For example, with idList [1, 2] and a matching bill only for file 1, the result has
        // failures {1} mapped to msg and successes {2}.
        for (Long appFileId : idList) {
            if (hireList.contains(appFileId)) {
                if (hireVerifyResult.getFailAppFileId().contains(appFileId)) {
                    List<String> strList = hireVerifyResult.getFailReason().get(appFileId);
                    strList.addAll(msg);
                    hireVerifyResult.getFailReason().put(appFileId, strList);
                }
                hireVerifyResult.getFailAppFileId().add(appFileId);
                hireVerifyResult.getFailReason().put(appFileId, msg);
            } else {
                hireVerifyResult.getSuccessAppFileId().add(appFileId);
            }
        }
        return hireVerifyResult;
    }

    /**
     * 根据事件预过滤人员档案数据
     *
     * @param event      事件类型
     * @param appFileIds 人员档案ID集合
     * @return 验证结果包含成功信息和错误信息及对应的任人员档案数据
     */
    public static ValidateResult filterAppFileByEvent(String event, List<Long> appFileIds) {
        // A null event throws NullPointerException, because a Java switch on a String dereferences
        // it.
        switch (event) {
            case EVENT_HIRE_APPROVAL:
                return handleApproval(appFileIds);
            default:
                return new ValidateResult();
        }
    }

    /**
     * 处理入职审批事件预过滤
     *
     * @param appFileIds 人员档案ID集合
     * @return 验证结果包含成功信息和错误信息及对应的任人员档案数据
     */
    private static ValidateResult handleApproval(List<Long> appFileIds) {
        // The files are loaded only to supply their numbers for the error messages.
        DynamicObject[] appFileDys = ServiceHelperCache.getHrBaseServiceHelper("tsirm_appfile").loadDynamicObjectArray(appFileIds.toArray());
        List<DynamicObject> appFileList = Lists.newArrayList(appFileDys);

        HireVerifyResult allVerify = verifyAddData(appFileIds);

        // 在全部验证完成后，转换最终的验证结果
        return convertHireVerifyResultToValidateResult(allVerify, appFileList);
    }

    /**
     * 将多个校验结果合并成一个返回结果
     *
     * @param hireVerifyResults 入职审批校验信息
     * @return 合并后的入职审批校验信息
     */
    public static HireVerifyResult mergeVerifyAppFileConditionResult(HireVerifyResult... hireVerifyResults) {
        HireVerifyResult allVerify = new HireVerifyResult();
        Set<Long> successAppFileIds = Sets.newHashSetWithExpectedSize(hireVerifyResults.length);
        Set<Long> failAppFileIds = Sets.newHashSetWithExpectedSize(hireVerifyResults.length);
        Map<Long, List<String>> failReason = Maps.newHashMapWithExpectedSize(hireVerifyResults.length);
        // 先汇总所有校验成功的人员档案ID，再剔除任一校验失败的
        for (HireVerifyResult eachVerify : hireVerifyResults) {
            successAppFileIds.addAll(eachVerify.getSuccessAppFileId());
        }
        for (HireVerifyResult eachVerify : hireVerifyResults) {
            // For example, A with successes {1, 2} and B with failures {2} produce successes {1}
            // and failures {2}.
            successAppFileIds.removeAll(eachVerify.getFailAppFileId());
            failAppFileIds.addAll(eachVerify.getFailAppFileId());
            // failReason 需要合并
            Map<Long, List<String>> eachVerifyFailReason = eachVerify.getFailReason();
            for (Iterator<Map.Entry<Long, List<String>>> it = eachVerifyFailReason.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Long, List<String>> entry = it.next();
                Long appFileId = entry.getKey();
                List<String> reason = entry.getValue();
                // The first reason list stored for an id is the input result's own list, so later
                // reasons are appended to that same list in place.
                List<String> allReason = failReason.get(appFileId);
                if (allReason != null) {
                    allReason.addAll(reason);
                    failReason.put(appFileId, allReason);
                } else {
                    failReason.put(appFileId, reason);
                }
            }
        }
        allVerify.setSuccessAppFileId(successAppFileIds);
        allVerify.setFailAppFileId(failAppFileIds);
        allVerify.setFailReason(failReason);
        return allVerify;
    }

    /**
     * 将入职校验信息转换为校验结果
     *
     * @param appFileVerify 入职校验信息
     * @param appFileList   人员数据档案集合
     * @return 包含成功人员档案ID和失败信息的校验结果
     */
    public static ValidateResult convertHireVerifyResultToValidateResult(HireVerifyResult appFileVerify,
                                                                         List<DynamicObject> appFileList) {
        // Maps each loaded file id to its number for the message prefix.
        Map<Long, String> appFileIdAndNo = Maps.newHashMapWithExpectedSize(appFileList.size());
        for (DynamicObject appFileDy : appFileList) {
            appFileIdAndNo.put(appFileDy.getLong("id"), appFileDy.getString("number"));
        }
        ValidateResult validateResult = new ValidateResult();
        List<Object> successPkId = Lists.newArrayListWithExpectedSize(appFileVerify.getSuccessAppFileId().size());
        successPkId.addAll(appFileVerify.getSuccessAppFileId());
        validateResult.setSuccessPkIds(successPkId);
        List<OperateErrorInfo> operateErrorInfos = Lists.newArrayListWithExpectedSize(appFileVerify.getFailAppFileId().size());
        Map<Long, List<String>> failReason = appFileVerify.getFailReason();
        // One error entry is created per reason string, not per file. For example, file 7 with
        // number N and two reasons produces two Error-level entries, "N:reason1" and "N:reason2",
        // both keyed to 7.
        failReason.forEach((appFileId, reasonDetails) -> {
            // 拼录失败列表
            reasonDetails.forEach(reasonDetail -> {
                OperateErrorInfo errorInfo = new OperateErrorInfo();
                errorInfo.setPkValue(appFileId);
                errorInfo.setMessage(appFileIdAndNo.get(appFileId) + ":" + reasonDetail);
                errorInfo.setLevel(ErrorLevel.Error);
                operateErrorInfos.add(errorInfo);
            });
        });
        validateResult.setAllErrorInfo(operateErrorInfos);
        return validateResult;
    }

    /**
     * 校验人员档案的 文件状态 是否存在流程中
     *
     * @param appFileIds 人员档案id集合
     * @return 存在流程中的人员档案时返回 true
     */
    public static boolean checkAppFileStatusOfPro(List<Long> appFileIds) {
        // Status values are keyed by file id.
        Map<Long, String> statusMap = AppFileHireHelper.returnAppFileStatus(appFileIds);
        Collection<String> values = statusMap.values();
        List<AppFileStatusEnum> status = Collections.singletonList(AppFileStatusEnum.IN_PROCESS);
        List<String> statusStr = status.stream().map(AppFileStatusEnum::getValue).collect(Collectors.toList());
        // Returns true as soon as any file carries the IN_PROCESS value, and false when nothing
        // matches, including when the status map is empty.
        for (String statusString : statusStr) {
            if (values.contains(statusString)) {
                return true;
            }
        }
        return false;
    }


}
