/*
 * Checks license certificates for people identified by person index ids, and supplies person
 * lookups and localized license messages. verifyCertByPid rejects an empty pid list and asks
 * HRCertCommonHelper for the license-count state. It then resolves the group id, loads
 * tsirm_certdetail rows for that group and those pids, and recomputes each row's signature to
 * compare it with the stored shastr. A mismatching signature, a requested pid without a row, and a
 * FORBIDDEN count state each turn STATE to FAIL; the result map also carries DATA and MSG. The
 * remaining public methods are independent lookups and message builders.
 */
package kd.tsc.tsirm.business.application.service.impl;

import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.bussiness.cert.HRBizCertSignHelper;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertPromptInfoTypeEnum;
import kd.tsc.tsirm.business.application.service.ITSIRMCertCommonService;

import org.apache.commons.lang.StringUtils;

public final class TSIRMCertCommonServiceImpl implements ITSIRMCertCommonService {
    private static final Log LOGGER = LogFactory.getLog(TSIRMCertCommonServiceImpl.class);


    private static final String TSIRM_CERTENTITY = "tsirm_certdetail";

    /**
     * Helper bound to tsirm_certdetail, which loadCertDetail queries through.
     */
    private HRBaseServiceHelper HRTI_CERTHELPER =
            new HRBaseServiceHelper(TSIRM_CERTENTITY);

    @Override
    public Map<String, Object> verifyCertByPid(String bizAppID,
            String bizObjID, List<Long> pids) {
        LOGGER.info("kd.tsc.tsirmold.business.domain.license.TSIRMCertCommonHelper.verifyCert-1: bizAppID = {},bizObjID = {} ,pids={}", bizAppID, bizObjID, pids);
        Map<String, Object> resultMap = new HashMap<>();
        // A null or empty pids list throws before any lookup is made.
        validateParameter(bizAppID, bizObjID, pids);
        Map<String, String> verifyCertMap = HRCertCommonHelper.verifyCertCount(bizAppID, bizObjID);
        String state = "NORMAL";
        String errorMessage = "";
        String groupId = getGroupId(bizAppID, bizObjID);
        DynamicObject[] certDetails = loadCertDetail(groupId, pids);
        // Every row whose signature check fails lands here, and its pid is reported under
        // EXCEPTID.
        DynamicObject[] exceptionCertDetails = batchCheckSignStr(certDetails);
        if (exceptionCertDetails != null && exceptionCertDetails.length > 0) {
            state = "FAIL";
            resultMap.put("EXCEPTID", getPidByCertDetail(exceptionCertDetails));
        }
        // For pids [1, 2, 3] and rows for pids 1 and 3, NEXISTID is [2]. A row that fails its
        // signature still counts as existing, so a pid can appear under EXCEPTID without appearing
        // under NEXISTID.
        List<Long> unCertDetails = getUnCertDetailDiffPids(pids, certDetails);
        if (unCertDetails != null && unCertDetails.size() > 0) {
            state = "FAIL";
            resultMap.put("NEXISTID", unCertDetails);
        }
        // The three checks only ever set FAIL and never restore NORMAL, so any one of them fails
        // the whole call. MSG always carries the empty errorMessage.
        if (HRCertPromptInfoTypeEnum.FORBIDDEN.getName().equals(verifyCertMap.get("infoType"))) {
            state = "FAIL";
            String htmlMessage = getForbiddenHtmlMessage();
            // The forbidden HTML is added to the count map itself, so callers find it under DATA.
            verifyCertMap.put("FD_HTML_MESSAGE", htmlMessage);
        }
        resultMap.put("STATE", state);
        resultMap.put("DATA", verifyCertMap);
        resultMap.put("MSG", errorMessage);
        LOGGER.info("kd.tsc.tsirmold.business.domain.license.TSIRMCertCommonHelper.verifyCert-2: resultMap={}", resultMap);
        return resultMap;
    }

    @Override
    public Map<Long, Long> convertPidByIds(List<Long> personIds) {
        // A null list, or one with more than 100000 ids, throws before any query runs.
        if (personIds == null) {
            throw  new KDBizException("convertPidById parameter personId is null,please check!");
        }
        if (personIds.size() > 100000) {
            throw  new KDBizException("convertPidById parameter personId size > 100000,please check!");
        }
        QFilter qFilter = new QFilter("id", "in", personIds);
        DynamicObject[] hrpiPerson = BusinessDataServiceHelper.load("hrpi_person", "id,personindexid", new QFilter[]{qFilter});
        // Keys are person ids and values are their personindexid. Ids with no hrpi_person row are
        // absent, and duplicate ids collapse into one entry.
        Map<Long, Long> pidMap = new HashMap<>();
        if (hrpiPerson != null) {
            for (DynamicObject person : hrpiPerson) {
                Long id = person.getLong("id");
                Long personindexid = person.getLong("personindexid");
                pidMap.put(id, personindexid);
            }
        }
        return pidMap;
    }

    @Override
    public Map<String, String> getPersonInfoMap(List<Long> personIds) {
        Map<String, String> resultMap = Maps.newHashMapWithExpectedSize(2);
        StringBuilder names = new StringBuilder();
        StringBuilder numbers = new StringBuilder();
        QFilter qFilter = new QFilter("id", "in", personIds);
        DynamicObject[] personObjs = BusinessDataServiceHelper.load("hrpi_person", "id,name,number", qFilter.toArray());
        if (personObjs != null && personObjs.length > 0) {
            // Names and numbers are joined with the same separator in load order, so their
            // positions line up; for example two people give names A、B and numbers 001、002. With
            // no rows, both values are empty strings.
            for (int i = 0; i < personObjs.length; i++) {
                names.append(personObjs[i].getString("name"));
                numbers.append(personObjs[i].getString("number"));
                if(i != personObjs.length - 1) {
                    names.append("、");
                    numbers.append("、");
                }
            }
        }
        resultMap.put("name", names.toString());
        resultMap.put("number", numbers.toString());
        return resultMap;
    }

    @Override
    public Map<Long, DynamicObject> getPersonByPids(List<Long> pids) {
        // pids must be non-null, because its size is read first.
        Map<Long, DynamicObject> result = new HashMap<>(pids.size());
        QFilter qFilter = new QFilter("personindexid", "in", pids);
        // Only current-version rows are loaded. If several rows share a personindexid, the last
        // one loaded replaces the earlier ones in the map.
        qFilter.and(new QFilter("iscurrentversion", "=", "1"));
        DynamicObject[] personObjs = BusinessDataServiceHelper.load("hrpi_person", "id,personindexid,name,number", qFilter.toArray());
        if (personObjs != null && personObjs.length > 0) {
            for (DynamicObject dynamicObject : personObjs) {
                result.put(dynamicObject.getLong("personindexid"), dynamicObject);
            }
        }
        return result;
    }

    @Override
    public String getExceptionMsg(String name) {
        // The {0} placeholder takes the given name.
        return ResManager.loadKDString("{0}许可校验异常，无法执行该操作，请联系系统管理员确认许可信息。",
                "TSIRMCertCommonServiceImpl_0",
                "tsc-tsirm-business",
                new Object[]{name});
    }

    private void validateParameter(String bizAppID, String bizObjID,
                                   List<Long> pids) {
        if (pids == null || pids.size() == 0) {
            throw  new KDBizException("Call parameter pids is null or empty,please check!");
        }
    }

    private String getGroupId(String appId, String formId) {
        return HRCertCommonHelper.getGroupIdByBizObjID(appId, formId);
    }

    private String generateSignStr(String pidStr, String groupId) {
        RequestContext requestContext = RequestContext.get();
        String accountId = requestContext.getAccountId();
        // The salt joins the group id and the current request's account id; for example group G1
        // and account 100 give G1-100. So the comparison depends on the account of the current
        // request as well as on the row's group.
        String salt = MessageFormat.format("{0}-{1}", groupId, accountId);
        return HRBizCertSignHelper.getSignData(pidStr, salt);
    }

    private DynamicObject[] batchCheckSignStr(DynamicObject[] certDetails) {
        DynamicObject[] exceptionCertDetails = null;
        // A null input yields null; otherwise the result is an array of failing rows, which may be
        // empty. verifyCertByPid treats both cases as having no exception rows.
        if (certDetails != null) {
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

    private boolean checkSignStr(DynamicObject certDetail) {
        long pid = certDetail.getLong("pid");
        String pidStr = String.valueOf(pid);
        String groupId = certDetail.getString("groupid");
        String oldShaStr = certDetail.getString("shastr");
        String newShaStr = generateSignStr(pidStr, groupId);

        LOGGER.error("kd.tsc.tsirmold.business.domain.license.TSIRMCertCommonHelper.checkSignStr pid={}", pid);
        // StringUtils.equals is null-safe, so a null stored shastr fails unless the recomputed
        // value is also null.
        if (!StringUtils.equals(newShaStr, oldShaStr)) {
            return false;
        }
        return true;
    }

    private DynamicObject[] loadCertDetail(String groupId, List<Long> pids) {
        String selectProperties = "id,pid,groupid,shastr,holdtime,modifytime";
        QFilter groupFilter = QFilter.of("groupid=?",new Object[]{groupId});
        // verifyCertByPid always passes a non-empty list, so its calls take this branch; the
        // group-only branch loads every row of the group.
        if (pids != null && pids.size() > 0){
            QFilter pidFilter = new QFilter("pid", "in", pids);
            QFilter[] qFilters = new QFilter[2];
            qFilters[0] = pidFilter;
            qFilters[1] = groupFilter;
            return HRTI_CERTHELPER.query(selectProperties, qFilters);
        } else {
            DynamicObject[] objects = HRTI_CERTHELPER.query(selectProperties, groupFilter.toArray());
            return objects;
        }
    }

    private List<Long> getUnCertDetailDiffPids(List<Long> sourcePids, DynamicObject[] existPids) {
        // Working on a copy leaves the caller's list untouched. removeAll drops every occurrence
        // of a pid that has a row, while all duplicates of a missing pid stay.
        List<Long> resultPidList = new ArrayList<>(sourcePids);
        resultPidList.removeAll(getPidByCertDetail(existPids));
        return resultPidList;
    }

    private List<Long> getPidByCertDetail(DynamicObject[] certDetail) {
        // A null array gives an empty list, so removeAll then removes nothing.
        if (certDetail == null) {
            return Collections.emptyList();
        }
        return Arrays.stream(certDetail).map(row -> row.getLong("pid")).collect(Collectors.toList());
    }

    @Override
    public String getForbiddenHtmlMessage() {
        // Fixed localized HTML that verifyCertByPid stores as FD_HTML_MESSAGE when the count state
        // is FORBIDDEN.
        return ResManager.loadKDString("<p>许可占用数量<font color=\"#FB2323\"> 已超出 </font>购买数量上限，系统功能限制使用，请联系系统管理员补充许可购买数量。</p>", "TSIRMCertCommonServiceImpl_1", "tsc-tsirm-business", new Object[0]);
    }

    @Override
    public String getSinglePersonErrorHtmlMessage(String personNames, String personNumbers) {
        // {0} takes the names and {1} the numbers, for example the joined values from
        // getPersonInfoMap.
        return ResManager.loadKDString("<p>{0}（{1}）<font color=\"#FF5F1F\">许可校验异常</font>，无法执行该操作，请联系系统管理员确认许可信息。</p>", "TSIRMCertCommonServiceImpl_2", "tsc-tsirm-business", new Object[]{personNames, personNumbers});
    }

    @Override
    public String getMulPersonErrorHtmlMessage(String names) {
        // The names are placed in a bordered second paragraph below the fixed notice.
        return ResManager.loadKDString("<p><font color=\"#FF5F1F\">许可校验异常</font>，无法执行该操作，请联系系统管理员确认许可信息：</p><p style=\"border: 1px solid #EEEEEE; font-size: 12px; color: #666666; border-radius: 2px; padding: 5px;\">{0}</p>", "TSIRMCertCommonServiceImpl_3", "tsc-tsirm-business",new Object[]{names});
    }

}
