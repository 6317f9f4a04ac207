/*
 * Tracks which people hold a license within a license group, as detail rows in tsirm_certdetail
 * keyed by global person id (pid) and group id. Callers pass employee record ids, which are mapped
 * to pids through hrpi_employee; the group id comes from the app id and form id. Each row carries
 * a signature built from its pid and group id, so a row whose stored shastr no longer matches is
 * reported as an exception. The public calls pre-check, occupy, verify, release and re-sign;
 * occupy and pre-check ask HRCertCommonHelper only about pids that have no row yet. Results come
 * back as string-keyed maps (STATE, DATA, MSG, EXISTID, NEXISTID, EXCEPTID), with pids converted
 * back to employee ids before they are returned.
 */
package kd.tsc.tsirm.business.license;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.id.IDService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.bussiness.cert.HRBizCertSignHelper;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertPromptInfoTypeEnum;

import org.apache.commons.lang.StringUtils;

/**
 * @Description 招聘领域系统许可自定义类
 */
@SuppressWarnings("unchecked")
public final class TSIRMCertCommonHelper {

    private static final Log logger = LogFactory.getLog(TSIRMCertCommonHelper.class);

    /**
     * 招聘领域-系统许可控件明细实体 & 服务对象
     */
    private static final String TSIRM_CERTENTITY = "tsirm_certdetail";
    /**
     * Single static service object bound to the detail entity; every query, insert, update and
     * delete of detail rows in this class goes through it.
     */
    private static final HRBaseServiceHelper HRTI_CERTHELPER = new HRBaseServiceHelper(TSIRM_CERTENTITY);

    /**
     * 执行预校验服务
     *
     * @param bizAppID    - 单据所在的应用Id
     * @param bizObjID    - 单据Id
     * @param employeeIds - 人员Id集合,即员工任职经历Id
     * @return 校验结果Map集合
     */
    public static Map<String, Object> prepareVerifyCertCount(String bizAppID, String bizObjID,
                                                             List<Long> employeeIds) {
        Map<String, Object> resultMap = new HashMap<>();
        // Only the id list is checked: a null or empty list throws KDBizException, and bizAppID
        // and bizObjID are passed on unchecked.
        validateParameter(bizAppID, bizObjID, employeeIds);

        String groupId = getGroupId(bizAppID, bizObjID);
        // 任职经历Id -> Pid
        Map<Long, Long> employeeIdToPidMap = convertPidByEmployeeIds(employeeIds);
        // Employee ids with no hrpi_employee record are missing from the map and drop out here;
        // two employee ids of the same person give the same pid twice.
        List<Long> pidList = new ArrayList<>(employeeIdToPidMap.values());

        // Pid->任职经历Id
        Map<Long, Long> pidEmployeeIdMap = new HashMap<>(employeeIdToPidMap.size());
        // Reverses the mapping so pid results can be reported as employee ids; when several
        // employee ids share a pid, the last one iterated wins.
        for (Map.Entry<Long, Long> entry : employeeIdToPidMap.entrySet()) {
            pidEmployeeIdMap.put(entry.getValue(), entry.getKey());
        }

        // 获取某人员、某单据下的许可比较明细
        DynamicObject[] certDetails = loadCertDetail(groupId, pidList);
        // Rows whose stored signature differs from the recomputed one; null only if certDetails is
        // null.
        DynamicObject[] exceptionCertDetails = batchCheckSignStr(certDetails);

        // 不在比较明细表里的人员(出具预检许可证结果)
        List<Long> unCertPids = getUnCertDetailDiffPids(pidList, certDetails);
        // Only pids without a row are counted, because pids with a row already hold a license.
        // Example: pids [1,2,3] with rows for 2 and 3 asks HRCertCommonHelper about 1 new license.
        Map<String, String> preVerifyCertMap = HRCertCommonHelper.verifyCertCount(bizAppID, bizObjID, unCertPids.size());

        // 不存在比较明细数据的任职经历Id
        resultMap.put("NEXISTID", convertEmployeeId(unCertPids, pidEmployeeIdMap));

        // 校验异常的比较明细数据
        List<Long> exceptionPids = getPidByCertDetail(exceptionCertDetails);
        // Exception rows are reported separately so the caller can block those people even though
        // they have a row.
        resultMap.put("EXCEPTID", convertEmployeeId(exceptionPids, pidEmployeeIdMap));

        // 已存在的比较明细数据剔除有问题数据
        List<Long> existCertPids = getPidByCertDetail(certDetails);
        // Removing exception pids keeps each pid in exactly one of EXISTID or EXCEPTID. Example:
        // rows for [2,3] with 3 tampered gives EXISTID [2] and EXCEPTID [3].
        existCertPids.removeAll(exceptionPids);
        resultMap.put("EXISTID", convertEmployeeId(existCertPids, pidEmployeeIdMap));
        // No detail rows are written by this method; DATA carries the verification map for the
        // caller to read.
        resultMap.put("DATA", preVerifyCertMap);

        // Logs pids, not the employee ids placed in the result.
        logger.info("TSIRMCertCommonHelper.prepareVerifyCertCount: unCertDetail={},existCertPid={},preVerifyCertMap={}",
                unCertPids, existCertPids, preVerifyCertMap);
        return resultMap;
    }

    /**
     * 执行更新服务
     *
     * @param bizAppID    - 单据所在的应用Id
     * @param bizObjID    - 单据Id
     * @param employeeIds - 员工任职经历Id
     * @return 操作结果Map集合,值为TRUE或FALSE，返回结果示例->{"STATE":"TRUE"}
     */
    public static Map<String, Object> updateUsedCertCount(String bizAppID, String bizObjID, List<Long> employeeIds) {
        logger.info("TSIRMCertCommonHelper.updateUsedCertCount-1: bizAppID = {},bizObjID = {} ,employeeIds={}",
                bizAppID, bizObjID, employeeIds);
        Map<String, Object> resultMap = new HashMap<>();
        // 1.参数校验
        validateParameter(bizAppID, bizObjID, employeeIds);

        // ID集合转换->Pid、Pid集合
        Map<Long, Long> employeeIdToPidMap = convertPidByEmployeeIds(employeeIds);
        List<Long> pidList = new ArrayList<>(employeeIdToPidMap.values());
        String groupId = getGroupId(bizAppID, bizObjID);

        // 获取许可比较明细信息
        DynamicObject[] certDetails = loadCertDetail(groupId, pidList);
        // 获取不在许可比较明细表里的Pid集合
        List<Long> unCertDetails = getUnCertDetailDiffPids(pidList, certDetails);
        // When every pid already has a row no new license is requested; only modifytime is
        // refreshed and STATE is TRUE.
        if (unCertDetails.size() == 0) {
            // 不存在新增的Pid集合
            batchUpdateUsedCertDetails(certDetails);
            resultMap.put("STATE", "TRUE");
        } else {
            // 预占用许可数量
            Map<String, String> preVerifyCertMap = HRCertCommonHelper.verifyCertCount(bizAppID, bizObjID,
                    unCertDetails.size());
            // 若超出许可购买数量上限,则无法操作数据
            if (HRCertPromptInfoTypeEnum.FORBIDDEN.getName().equals(preVerifyCertMap.get("infoType"))) {
                // STATE FALSE with the verification map as DATA tells the caller nothing was
                // occupied.
                resultMap.put("DATA", preVerifyCertMap);
                resultMap.put("STATE", "FALSE");
            } else {
                // 真实占用许可数量
                Map<String, String> usedCertMap = HRCertCommonHelper.updateUsedCertCount(bizAppID, bizObjID,
                        unCertDetails.size());
                // 更新已存在Pid,对新增Pid,使用真实占用逻辑
                batchUpdateUsedCertDetails(certDetails);
                // Rows are inserted after the update so only the pre-existing rows get the touched
                // modifytime call.
                batchInsertCertDetails(unCertDetails, groupId);
                resultMap.put("DATA", usedCertMap);
                resultMap.put("STATE", "TRUE");
            }
        }
        logger.info("TSIRMCertCommonHelper.updateUsedCertCount-2: resultMap={}", resultMap);
        return resultMap;
    }

    /**
     * 任职经历Id -> Pid 集合
     *
     * @param employeeIds - 任职经历Id集合
     * @return 任职经历Id->Pid Map
     */
    public static Map<Long, Long> convertPidByEmployeeIds(List<Long> employeeIds) {
        // Null input and lists over 100000 ids throw KDBizException; an empty list is not rejected
        // here and reaches the query.
        if (Objects.isNull(employeeIds)) {
            throw new KDBizException("convertPidById parameter employeeIds is null,please check!");
        } else if (employeeIds.size() > 100000) {
            throw new KDBizException("convertPidById parameter employeeIds size > 100000,please check!");
        }
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_employee");
        // Reads each employee's global person id; ids not found in hrpi_employee are silently
        // absent from the result.
        DynamicObject[] employeeDys = serviceHelper.queryOriginalArray("id,globalperson.id",
                new QFilter[]{new QFilter("id", "in", employeeIds)});
        // Guards a null query result by returning an empty map.
        if (Objects.isNull(employeeDys)) {
            return new HashMap<>(0);
        }

        // Keys are employee ids, so duplicate ids in the input collapse to one entry.
        Map<Long, Long> pidMap = new HashMap<>(employeeDys.length);
        for (DynamicObject employee : employeeDys) {
            Long id = employee.getLong("id");
            Long globalPersonId = employee.getLong("globalperson.id");
            pidMap.put(id, globalPersonId);
        }
        return pidMap;
    }

    public static Map<String, Object> verifyCert(String bizAppID, String bizObjID) {
        // Checks the group's overall license count without adding any new people; the raw Map is
        // returned under an unchecked conversion.
        Map verifyCertMap = HRCertCommonHelper.verifyCertCount(bizAppID, bizObjID);
        logger.info("TSIRMCertCommonHelper.verifyCert: bizAppID={},bizObjID={},verifyCertMap={}", bizAppID, bizObjID,
                verifyCertMap);
        return verifyCertMap;
    }

    /**
     * 校验许可信息
     *
     * @param bizAppID 应用标识
     * @param bizObjID 业务实体标识
     * @return 校验结果Map集合
     */
    private static Map<String, Object> verifyCertByPid(String bizAppID, String bizObjID, List<Long> pids) {
        logger.info("TSIRMCertCommonHelper.verifyCert-1: bizAppID = {},bizObjID = {} ,pids={}", bizAppID, bizObjID,
                pids);
        Map<String, Object> resultMap = new HashMap<>();
        // Throws KDBizException for a null or empty pid list, so callers must supply at least one
        // pid.
        validateParameter(bizAppID, bizObjID, pids);
        // Overall count check for the group, with no extra licenses requested.
        Map<String, String> verifyCertMap = HRCertCommonHelper.verifyCertCount(bizAppID, bizObjID);
        String state = "NORMAL";
        String errorMessage = "";
        String groupId = getGroupId(bizAppID, bizObjID);

        // 验证单据对应Pid是否存在对应比较明细数据，签名数据是否被改变
        DynamicObject[] certDetails = loadCertDetail(groupId, pids);
        DynamicObject[] exceptionCertDetails = batchCheckSignStr(certDetails);
        // A tampered row sets FAIL and its pid goes to EXCEPTID.
        if (Objects.nonNull(exceptionCertDetails) && exceptionCertDetails.length > 0) {
            state = "FAIL";
            resultMap.put("EXCEPTID", getPidByCertDetail(exceptionCertDetails));
        }

        // Pids with no row also set FAIL; these values are pids, which the caller converts to
        // employee ids.
        List<Long> unCertDetails = getUnCertDetailDiffPids(pids, certDetails);
        if (Objects.nonNull(unCertDetails) && unCertDetails.size() > 0) {
            state = "FAIL";
            resultMap.put("NEXISTID", unCertDetails);
        }

        // 若校验出来多于已经占用的许可数量,则当前批处理的影响数据禁止操作
        if (HRCertPromptInfoTypeEnum.FORBIDDEN.getName().equals(verifyCertMap.get("infoType"))) {
            state = "FORBID";
            String htmlMessage = getForbiddenHtmlMessage();
            // Adds the forbidden HTML text into the verification map itself, which is then
            // returned as DATA.
            verifyCertMap.put("FD_HTML_MESSAGE", htmlMessage);
        }
        resultMap.put("STATE", state);
        resultMap.put("DATA", verifyCertMap);
        // MSG keeps its initial value here; verifyCertByEmployeeIds replaces it when any person is
        // abnormal.
        resultMap.put("MSG", errorMessage);
        logger.info("TSIRMCertCommonHelper.verifyCert-2: resultMap={}", resultMap);
        return resultMap;
    }

    /**
     * 校验许可信息
     *
     * @param bizAppID    - 应用标识
     * @param bizObjID    - 业务实体标识
     * @param employeeIds - 任职经历Id集合
     * @return 校验结果Map集合
     */
    public static Map<String, Object> verifyCertByEmployeeIds(String bizAppID, String bizObjID,
                                                              List<Long> employeeIds) {
        logger.info("TSIRMCertCommonHelper.verifyCertByEmployeeIds: bizAppID = {},bizObjID = {} ,employeeIds={}",
                bizAppID, bizObjID, employeeIds);

        // 任职经历Id->Pid Map、Pid->任职经历Id Map
        Map<Long, Long> employedIdPidMap = convertPidByEmployeeIds(employeeIds);
        Map<Long, Long> pidEmployeeIdMap = new HashMap<>(employedIdPidMap.size());
        for (Map.Entry<Long, Long> entry : employedIdPidMap.entrySet()) {
            pidEmployeeIdMap.put(entry.getValue(), entry.getKey());
        }

        // ID集合转换->Pid、Pid集合
        List<Long> pids = new ArrayList<Long>(employedIdPidMap.values());
        // Verification runs on pids, and the lists it returns are rewritten below into employee
        // ids.
        Map<String, Object> result = verifyCertByPid(bizAppID, bizObjID, pids);
        List<Long> abnormalityPids = Lists.newArrayList();

        // 比较明细 人员Pid不存在的任职经历Id，转换为任职经历Id
        if (result.containsKey("NEXISTID")) {
            // The stored list holds pids; they are kept in abnormalityPids before the entry is
            // replaced, because the name lookup queries by global person id.
            List<Long> notExistPids = (List<Long>) result.get("NEXISTID");
            abnormalityPids.addAll(notExistPids);
            // Replaces the pid list with employee ids, so callers of this method see only employee
            // ids under NEXISTID.
            result.put("NEXISTID", convertEmployeeId(notExistPids, pidEmployeeIdMap));
        }

        // 校验异常的比较明细人员Pid集合，转换为任职经历Id
        if (result.containsKey("EXCEPTID")) {
            List<Long> exceptionPids = (List<Long>) result.get("EXCEPTID");
            abnormalityPids.addAll(exceptionPids);
            // Same replacement for tampered rows; a pid cannot appear in both lists, since one has
            // a row and the other does not.
            result.put("EXCEPTID", convertEmployeeId(exceptionPids, pidEmployeeIdMap));
        }

        // Names and employee numbers are only looked up when at least one person failed.
        if (abnormalityPids.size() > 0) {
            Map<String, String> personInfoMap = getEmployeeInfoMap(abnormalityPids);
            String personNames = personInfoMap.get("name");
            String personNumbers = personInfoMap.get("number");

            String errorMessage = getExceptionMsg(personNames);
            String errorHtmlMessage;
            // 出现校验异常单人报错，多人汇总报错
            if (abnormalityPids.size() == 1) {
                errorHtmlMessage = getSinglePersonErrorHtmlMessage(personNames, personNumbers);
            } else {
                errorHtmlMessage = getMulPersonErrorHtmlMessage(personNames);
            }
            result.put("MSG", errorMessage);
            // FAIL_HTML_MESSAGE sits beside MSG; STATE was already set by verifyCertByPid.
            result.put("FAIL_HTML_MESSAGE", errorHtmlMessage);
        }
        return result;
    }

    /**
     * 获取许可占用数量已超出购买数量上限、系统功能限制使用的提示信息
     *
     * @return HTML提示信息
     */
    public static String getForbiddenHtmlMessage() {
        // The literal is the default text for resource key TSIRMCertCommonHelper_0 in
        // tsc-tsirm-business; the message loader may return a translated version.
        return ResManager.loadKDString(
                "<p>许可占用数量<font color=\"#FB2323\"> 已超出 </font>购买数量上限，系统功能限制使用，请联系系统管理员补充许可购买数量。</p>",
                "TSIRMCertCommonHelper_0", "tsc-tsirm-business", new Object[0]);
    }

    /**
     * 获取许可占用数量即将达到购买数量上限的提示信息
     *
     * @return HTML提示信息
     */
    public static String getWarningHtmlMessage() {
        // Resource key TSIRMCertCommonHelper_1; no placeholders, so no arguments are passed.
        return ResManager.loadKDString(
                "<p>许可占用数量<font color=\"#FF5F1F\"> 即将达到 </font>购买数量上限，请联系系统管理员及时补充许可购买数量。</p>", "TSIRMCertCommonHelper_1",
                "tsc-tsirm-business", new Object[0]);
    }

    /**
     * 获取许可占用数量已超过购买数量上限的提示信息
     *
     * @return HTML提示信息
     */
    public static String getExceedHtmlMessage() {
        // Resource key TSIRMCertCommonHelper_2; no placeholders.
        return ResManager.loadKDString(
                "<p>许可占用数量<font color=\"#FF5F1F\"> 已超过 </font>购买数量上限，请联系系统管理员及时补充许可购买数量。</p>", "TSIRMCertCommonHelper_2",
                "tsc-tsirm-business", new Object[0]);
    }

    /**
     * 单人异常操作的HTML提示信息
     *
     * @param personNames   选中查询人员名称
     * @param personNumbers 选中人员工号
     * @return HTML提示信息
     */
    public static String getSinglePersonErrorHtmlMessage(String personNames, String personNumbers) {
        // {0} receives the name and {1} the employee number, as joined strings from
        // getEmployeeInfoMap.
        return ResManager.loadKDString(
                "<p>{0}（{1}）<font color=\"#FF5F1F\">许可校验异常</font>，无法执行该操作，请联系系统管理员确认许可信息。</p>",
                "TSIRMCertCommonHelper_3", "tsc-tsirm-business", new Object[]{personNames, personNumbers});
    }

    /**
     * 多人异常操作的HTML提示信息
     *
     * @param names 选中查询人员名称集合
     * @return HTML提示信息
     */
    public static String getMulPersonErrorHtmlMessage(String names) {
        // {0} receives the joined names, shown in the bordered paragraph.
        return ResManager.loadKDString(
                "<p><font color=\"#FF5F1F\">许可校验异常</font>，无法执行该操作，请联系系统管理员确认许可信息：</p>"
                        + "<p style=\"border: 1px solid #EEEEEE; font-size: 12px; color: #666666; border-radius: 2px; "
                        + "padding: 5px;\">{0}</p>",
                "TSIRMCertCommonHelper_4", "tsc-tsirm-business", new Object[]{names});
    }

    /**
     * 释放许可->通过用户选择集合
     *
     * @param bizAppID    - 应用标识
     * @param bizObjID    - 业务实体标识
     * @param employeeIds - 任职经历Id
     */
    public static void releaseCertByEmployeeIds(String bizAppID, String bizObjID, List<Long> employeeIds) {
        logger.info("TSIRMCertCommonHelper.releaseCertByEmployeeIds: bizAppID={},bizObjID={},employeeIds={}", bizAppID,
                bizObjID, employeeIds);
        // ID集合转换->Pid集合
        Map<Long, Long> personIdPidMap = convertPidByEmployeeIds(employeeIds);
        List<Long> pids = new ArrayList<Long>(personIdPidMap.values());

        // 释放许可
        releaseCertByPid(bizAppID, bizObjID, pids);
    }

    /**
     * 释放许可->通过多人Pid
     *
     * @param bizAppID - 应用标识
     * @param bizObjID - 业务实体标识
     * @param pids     - 人员Pid集合
     */
    private static void releaseCertByPid(String bizAppID, String bizObjID, List<Long> pids) {
        // Throws on a null or empty pid list before any rows are loaded.
        validateParameter(bizAppID, bizObjID, pids);
        String groupId = getGroupId(bizAppID, bizObjID);
        // Pids without a row in this group are ignored; release consists solely of deleting the
        // matching rows.
        DynamicObject[] certDetails = loadCertDetail(groupId, pids);
        releaseCertDetails(certDetails);
        logger.info("TSIRMCertCommonHelper.releaseCertByPid:bizAppID={},bizObjID={},pids={}", bizAppID, bizObjID, pids);
    }

    /**
     * 更新控件签名数据
     *
     * @param groupId 许可控件分组定义配置Id
     */
    public static void updateCertDetailShaStr(String groupId) {
        // Uses the group-only count check; a forbidden group is left with its signatures
        // unchanged.
        Map<String, String> map = HRCertCommonHelper.verifyCertCount(groupId);
        if (StringUtils.equals(map.get("infoType"), HRCertPromptInfoTypeEnum.FORBIDDEN.getName())) {
            logger.info("TSIRMCertCommonHelper.updateCertDetailShaStr is FORBIDDEN!");
            return;
        }

        // 查询分组下所有比较明细数据
        DynamicObject[] dynamicObjects = loadCertDetail(groupId, null);
        List<DynamicObject> rows = new ArrayList<>(dynamicObjects.length);
        for (DynamicObject detail : dynamicObjects) {
            // 生成新的签名信息
            String pidStr = detail.getString("pid");
            // Signs the pid as stored in the row; checkSignStr builds the same string from the
            // long value, so both must give the same digits.
            String newShaStr = generateSignStr(pidStr, groupId);
            String oldShaStr = detail.getString("shastr");
            // Only rows whose signature actually changed are collected, so unchanged rows keep
            // their modifytime.
            if (!StringUtils.equals(newShaStr, oldShaStr)) {
                detail.set("shastr", newShaStr);
                detail.set("modifytime", new Date());
                rows.add(detail);
            }
        }

        // Skips the update call entirely when nothing changed.
        if (!rows.isEmpty()) {
            HRTI_CERTHELPER.updateDatas(rows.toArray(new DynamicObject[0]));
        }
        logger.info("TSIRMCertCommonHelper.updateCertDetailShaStr count is {}", rows.size());
    }

    /**
     * Collects the names and employee numbers of the current-version primary employee records of
     * the given global persons, each joined into one string.
     */
    public static Map<String, String> getEmployeeInfoMap(List<Long> personIds) {

        Map<String, String> resultMap = Maps.newHashMapWithExpectedSize(2);
        StringBuilder names = new StringBuilder();
        StringBuilder empNumbers = new StringBuilder();

        // The ids are global person ids, not employee record ids.
        QFilter globlePersonFilter = new QFilter("globalperson.id", "in", personIds);
        QFilter currentVersionFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter primaryFilter = new QFilter("isprimary", "=", "1");
        DynamicObject[] employeeDyns = BusinessDataServiceHelper.load("hrpi_employee", "id,name,empnumber",
                new QFilter[]{globlePersonFilter, currentVersionFilter, primaryFilter});

        // A null or empty result leaves both strings empty rather than throwing.
        if (Objects.nonNull(employeeDyns) && employeeDyns.length > 0) {
            for (int i = 0; i < employeeDyns.length; i++) {
                names.append(employeeDyns[i].getString("name"));
                empNumbers.append(employeeDyns[i].getString("empnumber"));
                // The separator goes between items only. Example: records A and B give name "A、B".
                if (i != employeeDyns.length - 1) {
                    names.append("、");
                    empNumbers.append("、");
                }
            }
        }
        resultMap.put("name", names.toString());
        resultMap.put("number", empNumbers.toString());
        return resultMap;

    }

    public static String getExceptionMsg(String name) {
        // Resource key TSIRMCertCommonHelper_5; {0} receives the joined person names.
        return ResManager.loadKDString("{0}许可校验异常，无法执行该操作，请联系系统管理员确认许可信息。", "TSIRMCertCommonHelper_5",
                "tsc-tsirm-business", new Object[]{name});
    }

    //**************************************** > Private 方法 < *****************************

    /**
     * 校验调用方法传入参数
     *
     * @param bizAppID 应用标识
     * @param bizObjID 业务实体标识
     * @param pids     人员(Pid)集合,即人员"人综"实体的人员Id
     */
    private static void validateParameter(String bizAppID, String bizObjID, List<Long> pids) {
        // Shared guard for every public entry that takes an id list; the two id strings are not
        // checked.
        if (Objects.isNull(pids) || pids.size() == 0) {
            throw new KDBizException("Call parameter pids is null or empty,please check!");
        }
    }

    /**
     * 根据应用标识、业务实体标识获取许可控件分组定义配置Id
     *
     * @param appId  当前单据所在应用标识
     * @param formId 当前单据标识
     * @return 许可控件分组定义配置Id
     */
    private static String getGroupId(String appId, String formId) {
        // Resolves the license group for an app and form; every detail row and signature is scoped
        // by this id.
        return HRCertCommonHelper.getGroupIdByBizObjID(appId, formId);
    }

    /**
     * 根据pid生成签名字符串
     *
     * @param pidStr  - pid
     * @param groupId - 分组定义配置Id
     * @return 签名字符串
     */
    private static String generateSignStr(String pidStr, String groupId) {
        // pid+分组定义配置Id 组合字段，生成密钥
        String salt = MessageFormat.format("{0}-{1}", pidStr, groupId);
        // shaStr为pid和密钥的拼接的后续进行比较的字符串
        return HRBizCertSignHelper.getSignData(pidStr, salt);
    }

    /**
     * 批量检验许可比较明细签名串
     *
     * @param certDetails 待检验的比较明细数据
     * @return 签名不合法的比较明细数据集合
     */
    private static DynamicObject[] batchCheckSignStr(DynamicObject[] certDetails) {
        // Returns null for null input and otherwise an array, possibly empty, of rows that fail
        // the signature check.
        DynamicObject[] exceptionCertDetails = null;
        if (Objects.nonNull(certDetails)) {
            List<DynamicObject> exceptionCertList = new ArrayList<>(certDetails.length);
            for (DynamicObject certDetail : certDetails) {
                if (!checkSignStr(certDetail)) {
                    exceptionCertList.add(certDetail);
                }
            }
            exceptionCertDetails = exceptionCertList.toArray(new DynamicObject[0]);
        }
        return exceptionCertDetails;
    }

    /**
     * 校验签名串是否合法
     *
     * @param certDetail 许可比较明细数据
     * @return true-合法, false-非法
     */
    private static boolean checkSignStr(DynamicObject certDetail) {
        // Converts the pid the same way batchInsertCertDetails does, so the recomputed signature
        // matches an untouched row.
        long pid = certDetail.getLong("pid");
        String pidStr = String.valueOf(pid);
        String groupId = certDetail.getString("groupid");
        String oldShaStr = certDetail.getString("shastr");
        String newShaStr = generateSignStr(pidStr, groupId);
        logger.error("TSIRMCertCommonHelper.checkSignStr pid={}", pid);
        // StringUtils.equals returns true when both values are null and false when only one is
        // null.
        return StringUtils.equals(newShaStr, oldShaStr);
    }

    /**
     * 加载人员许可比较明细表
     *
     * @param groupId - 许可分组Id
     * @param pids    - 人员Pid集合
     * @return 人员许可比较明细数据集合
     */
    private static DynamicObject[] loadCertDetail(String groupId, List<Long> pids) {

        String selectProperties = "id,pid,groupid,shastr,holdtime,modifytime";
        QFilter groupFilter = QFilter.of("groupid=?", groupId);
        DynamicObject[] objects = null;
        // A null or empty pid list removes the pid filter and loads the whole group, which is why
        // callers validate their lists first.
        if (Objects.nonNull(pids) && pids.size() > 0) {
            // 存在人员集合，加载指定人员数据
            QFilter pidFilter = new QFilter("pid", "in", pids);
            QFilter[] qFilters = {pidFilter, groupFilter};
            objects = HRTI_CERTHELPER.query(selectProperties, qFilters);
        } else {
            // 不存在人员集合，加载所有数据
            objects = HRTI_CERTHELPER.query(selectProperties, groupFilter.toArray());
        }
        return objects;
    }

    /**
     * 批量新增人员许可比较明细
     *
     * @param pids    - 人员Pid集合
     * @param groupId 许可分组Id
     */
    private static void batchInsertCertDetails(List<Long> pids, String groupId) {
        if (Objects.nonNull(pids) && pids.size() > 0) {
            // One batch of primary keys, matched to the pids by index.
            long[] pkIds = IDService.get().genLongIds(pids.size());
            DynamicObject[] certDetails = new DynamicObject[pids.size()];
            for (int i = 0; i < pids.size(); i++) {
                DynamicObject certDetail = HRTI_CERTHELPER.generateEmptyDynamicObject();
                // Holdtime and modifytime start with the same value on insert.
                Date currentDate = new Date();
                certDetail.set("id", pkIds[i]);
                certDetail.set("pid", pids.get(i));
                certDetail.set("shastr", generateSignStr(String.valueOf(pids.get(i)), groupId));
                certDetail.set("groupid", groupId);
                certDetail.set("holdtime", currentDate);
                certDetail.set("modifytime", currentDate);
                certDetails[i] = certDetail;
            }
            // Saved as one batch.
            HRTI_CERTHELPER.save(certDetails);
        }
    }

    /**
     * 批量更新许可比较明细
     *
     * @param certDetails 待更新人员数据
     */
    private static void batchUpdateUsedCertDetails(DynamicObject[] certDetails) {
        if (Objects.nonNull(certDetails) && certDetails.length > 0) {
            for (DynamicObject certDetail : certDetails) {
                // Only modifytime changes; pid, group and signature stay as loaded.
                certDetail.set("modifytime", new Date());
            }
            HRTI_CERTHELPER.updateDatas(certDetails);
        }
    }

    /**
     * 释放许可->直接删除比较明细数据
     *
     * @param certDetails 待释放许可的人员比较明细
     */
    private static void releaseCertDetails(DynamicObject[] certDetails) {
        if (Objects.nonNull(certDetails) && certDetails.length > 0) {
            // Deletes by primary key, collecting the id of every loaded row.
            List<Long> preDeleteDetailPks = Arrays.stream(certDetails).map(row -> row.getLong("id")).collect(
                    Collectors.toList());
            HRTI_CERTHELPER.delete(preDeleteDetailPks.toArray());
        }
    }

    /**
     * 获取不在人员许可比较明细表里的Pid集合
     *
     * @param sourcePids - 待查人员Pid集合
     * @param existPids  -已存在的人员许可比较明细数据
     * @return 不在人员许可比较明细表里的的人员Pid集合
     */
    private static List<Long> getUnCertDetailDiffPids(List<Long> sourcePids, DynamicObject[] existPids) {
        // Copies the source so the caller's list is not modified.
        List<Long> resultPidList = new ArrayList<>(sourcePids);
        // removeAll drops every occurrence of a matching pid. Example: source [1,2,2,3] with rows
        // for 2 gives [1,3]; a null row array removes nothing.
        resultPidList.removeAll(getPidByCertDetail(existPids));
        return resultPidList;
    }

    /**
     * 获取人员许可比较明细表中人员Pid
     *
     * @param certDetail 人员许可比较明细数据集合
     * @return 人员Pid集合
     */
    private static List<Long> getPidByCertDetail(DynamicObject[] certDetail) {
        // Null gives an immutable empty list; callers that call removeAll on this result only
        // remove from it, never add to it.
        if (Objects.isNull(certDetail)) {
            return Collections.emptyList();
        }
        return Arrays.stream(certDetail).map(row -> row.getLong("pid")).collect(Collectors.toList());
    }

    /**
     * Pid集合转ID集合
     *
     * @param pids             - 待转换Pid集合
     * @param pidEmployeeIdMap - Pid->人员ID Map集合
     * @return ID集合
     */
    private static List<Long> convertEmployeeId(List<Long> pids, Map<Long, Long> pidEmployeeIdMap) {
        // Null or empty input returns an immutable empty list.
        List<Long> list = Collections.emptyList();
        if (Objects.nonNull(pids) && pids.size() > 0) {
            list = new ArrayList<>(pids.size());
            for (Long row : pids) {
                // A pid missing from the map adds a null element rather than being skipped.
                list.add(pidEmployeeIdMap.get(row));
            }
        }
        return list;
    }

}
