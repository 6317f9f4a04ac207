/*
 * Validation routines for interview scheduling data. checkIntvObject compares every pair of
 * IntvCheckEntity objects through compareCheckObj. compareCheckObj uses compareTime for overlap,
 * then address equality and receiveCollectionList for shared interviewers, to build a localized
 * conflict message. The other methods load interview (tsirm_argintv) or application records and
 * return an IntvCheckResultEntity or CancelIntvResultEntity saying whether candidate status,
 * interview status, start time or evaluation status allows the action. Every method is static and
 * keeps no state of its own.
 */
package kd.tsc.tsirm.business.domain.intv.service.intvcheck;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.intv.service.ArgIntvHelper;
import kd.tsc.tsirm.business.domain.intv.service.CancelIntvResultEntity;
import kd.tsc.tsirm.business.domain.intv.service.util.TsrbsHelper;
import kd.tsc.tsirm.common.util.IntvDateUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class IntvCheckHelper {

    private static final Log logger = LogFactory.getLog(IntvCheckHelper.class);

    public static List<IntvCheckResultEntity> checkIntvObject(List<IntvCheckEntity> checkObjs) {
        List<IntvCheckResultEntity> checkRes = new ArrayList<>();
        // Each object is compared, as the outer side, against inner objects that are not yet
        // checked and have a different name. It becomes checked after its first comparison. For A,
        // B, C this yields A-B, A-C, then B-C, each pair once. Names must be non-null, and
        // entities sharing a name are never compared. The flags stay set on the caller's list, so
        // a second call on the same list returns fewer results. Passing pairs are included too,
        // with checkResult true.
        for (int i = 0; i < checkObjs.size(); i++) {
            for (IntvCheckEntity checkObj : checkObjs) {
                String objNameOne = checkObjs.get(i).getObjName();
                String objNameTwo = checkObj.getObjName();
                if (checkObj.isCheck() || objNameOne.equals(objNameTwo)) {
                    continue;
                } else {
                    checkRes.add(compareCheckObj(checkObjs.get(i), checkObj));
                    checkObjs.get(i).setCheck(true);

                }
            }
        }
        return checkRes;
    }

    public static IntvCheckResultEntity compareCheckObj(IntvCheckEntity checkObjOne, IntvCheckEntity checkObjTwo) {
        IntvCheckResultEntity checkRes = new IntvCheckResultEntity();
        // Starts as passing and is set to failing only when the times overlap and an address or
        // interviewer clash is found.
        checkRes.setCheckResult(true);
        String textAnd = ResManager.loadKDString("与", "IntvCheckHelper_0",
                "tsc-tsirm-business");
        String checkFalseAddressAndPerson = ResManager.loadKDString("面试地址和面试官时间冲突,建议重新调整。", "IntvCheckHelper_1",
                "tsc-tsirm-business");
        String checkFalsePerson = ResManager.loadKDString("面试官时间冲突，建议重新调整。", "IntvCheckHelper_6",
                "tsc-tsirm-business");
        String checkFalseAddress = ResManager.loadKDString("面试地址冲突，建议重新调整。", "IntvCheckHelper_3",
                "tsc-tsirm-business");
        if (compareTime(checkObjOne,checkObjTwo)) {
            String objNameOne = checkObjOne.getObjName();
            String objNameTwo = checkObjTwo.getObjName();
            boolean checkAddress = false;
            // An address clashes only when both sides have a non-empty address and the two are
            // equal. A missing address never counts.
            if (HRStringUtils.isNotEmpty(checkObjOne.getIntvAddress()) && HRStringUtils.isNotEmpty(checkObjTwo.getIntvAddress())) {
                checkAddress = checkObjOne.getIntvAddress().equals(checkObjTwo.getIntvAddress());
            }
            List<String> checkIntvers = receiveCollectionList(checkObjOne.getIntvers(), checkObjTwo.getIntvers());
            // Messages read nameOne, the localized word for "and", nameTwo, then the reason. A
            // shared interviewer plus a shared address gives the combined message; either one
            // alone gives its own message.
            if (checkAddress && checkIntvers.size() > 0) {
                checkRes.setCheckResult(false);
                checkRes.setCheckMessage(objNameOne + textAnd + objNameTwo + checkFalseAddressAndPerson);
            } else if (!checkAddress && checkIntvers.size() > 0) {
                checkRes.setCheckResult(false);
                checkRes.setCheckMessage(objNameOne + textAnd + objNameTwo + checkFalsePerson);
            } else if (checkAddress) {
                checkRes.setCheckResult(false);
                checkRes.setCheckMessage(objNameOne + textAnd + objNameTwo + checkFalseAddress);
            }
        }
        return  checkRes;
    }


    public static boolean compareTime(IntvCheckEntity checkObjOne, IntvCheckEntity checkObjTwo) {
        boolean res = false;
        Date leftStartDate = checkObjOne.getIntvStartTime();
        Date leftEndDate = checkObjOne.getIntvEndTime();
        Date rightStartDate = checkObjTwo.getIntvStartTime();
        Date rightEndDate = checkObjTwo.getIntvEndTime();
        // Two ranges overlap when they start at the same moment, or when either start lies
        // strictly inside the other range. For example, 10:00-11:00 and 10:30-11:30 overlap because
        // 10:30 is after 10:00 and before 11:00. 10:00-11:00 and 11:00-12:00 do not overlap, since
        // they only touch. If either start is null the result is false; when the starts differ,
        // both ends must be set or compareTo throws.
        if (leftStartDate != null && rightStartDate != null) {
            if (leftStartDate.compareTo(rightStartDate) == 0) {
                res = true;
            }
            if (leftStartDate.compareTo(rightStartDate) > 0 && leftStartDate.compareTo(rightEndDate) < 0) {
                res = true;
            }
            if (rightStartDate.compareTo(leftStartDate) > 0 && rightStartDate.compareTo(leftEndDate) < 0) {
                res = true;
            }
        }
        return  res;
    }


    // 返回两个list<String>中的相同元素
    public static List<String> receiveCollectionList(List<String> firstArrayList, List<String> secondArrayList) {

        if (CollectionUtils.isEmpty(firstArrayList) || CollectionUtils.isEmpty(secondArrayList)) {
            return Lists.newArrayList();
        }
        // Keeps the order and any duplicates of the first list, matching by equals through
        // contains, so the cost grows with the product of the two sizes.
        return firstArrayList.stream()
                .filter(str -> secondArrayList.contains(str))
                .collect(Collectors.toList());
    }

    public static List<String> getIntvers(DynamicObjectCollection intversDyc) {
        List<String> intverNames = new ArrayList<>(intversDyc.size());
        for (DynamicObject dynamicObject : intversDyc) {
            // Each row of the multi-select collection holds the referenced record under
            // fbasedataid. Its name is collected, so the conflict check compares interviewers by
            // name, and a row with no referenced record fails here.
            intverNames.add(dynamicObject.getDynamicObject("fbasedataid").getString("name"));
        }
        return intverNames;
    }

    public static List<IntvCheckResultEntity> checkIntvCandateState(DynamicObject intvDy) {
        List<IntvCheckResultEntity> checkRes = new ArrayList<>();
        List<Long> appFileIds = new ArrayList<>();
        appFileIds.add(intvDy.getDynamicObject("appfile").getLong("id"));
        DynamicObject[] appFiles = ArgIntvHelper.INSTANCE.getAppFile(appFileIds);

        // Status B yields the eliminated message and status C the invalid message, each prefixed
        // with the candidate name. Any other status adds nothing, so an empty list means
        // scheduling may go ahead. filestatus must be non-null.
        for (DynamicObject appFile : appFiles) {
            String appFileStatus = appFile.getString("filestatus");
            String appFileName = appFile.getString("stdrsm.name");
            if (appFileStatus.equals("B")) {
                IntvCheckResultEntity intvCheckResult = new IntvCheckResultEntity();
                intvCheckResult.setCheckResult(false);
                intvCheckResult.setCheckMessage(appFileName + ResManager.loadKDString("已淘汰不可安排面试",
                        "IntvCheckHelper_4", "tsc-tsrbs-opplugin"));
                checkRes.add(intvCheckResult);
            }
            if (appFileStatus.equals("C")) {
                IntvCheckResultEntity intvCheckResult = new IntvCheckResultEntity();
                intvCheckResult.setCheckResult(false);
                intvCheckResult.setCheckMessage(appFileName + ResManager.loadKDString("已失效，不可安排面试",
                        "IntvCheckHelper_5",
                        "tsc-tsrbs-opplugin"));
                checkRes.add(intvCheckResult);
            }
        }
        return checkRes;
    }

    public static CancelIntvResultEntity checkAppFileIntv(List<Long> argIntvIdList) {
        // 查询所有的面试任务
        final CancelIntvResultEntity entity = new CancelIntvResultEntity();
        if (CollectionUtils.isEmpty(argIntvIdList)) {
            return entity.setResultEntity(Boolean.FALSE);
        }
        // An empty id list, no loaded tasks, no task still pending, or no task left after the time
        // check each give a FALSE result with no data.
        final List<DynamicObject> argIntvList = TsrbsHelper.selectByFilter(new QFilter[]{new QFilter("id", "in", argIntvIdList)},"tsirm_argintv");
        if (kd.bos.util.CollectionUtils.isEmpty(argIntvList)) {
            return entity.setResultEntity(Boolean.FALSE);
        }
        // 过滤任务状态为待面试的record
        final List<DynamicObject> suitAppFileTaskList = argIntvList.stream()
                .filter((argIntv) -> {
                    // An empty intverstatus is treated as A. A task therefore qualifies when
                    // taskstatus is A and the interviewer status is empty or A.
                    String intverStatus = StringUtils.isEmpty(argIntv.getString("intverstatus")) ? "A" : argIntv.getString("intverstatus");
                    return  "A".equals(argIntv.getString("taskstatus")) && "A".equals(intverStatus);
                }).collect(Collectors.toList());
        if (kd.bos.util.CollectionUtils.isEmpty(suitAppFileTaskList)) {
            return entity.setResultEntity(Boolean.FALSE);
        }

        // 以面试任务id建立映射，id重复时保留第一个
        final Map<Long, DynamicObject> groupAndAppFileTaskMap = suitAppFileTaskList.stream()
                .collect(Collectors.toMap((appFileTask) -> appFileTask.getLong("id"), (appFileTask) -> appFileTask, (v1, v2) -> v1));


        final List<DynamicObject> passList = new ArrayList<>(groupAndAppFileTaskMap.size());

        // Walks the full loaded list and keeps a task only if it passed the status filter, found
        // through the id map. It must also either have no intvdate or not be reported as before
        // now by IntvDateUtil.intvTimeIsBeforeNow. The output order follows the loaded list.
        argIntvList.forEach((argIntv) -> {
            Date intvDate = argIntv.getDate("intvdate");
            Long intvStartTime = argIntv.getLong("intvstarttime");
            if (null == intvDate || !IntvDateUtil.intvTimeIsBeforeNow(intvDate,intvStartTime)) {
                final DynamicObject value = groupAndAppFileTaskMap.get(argIntv.getLong("id"));
                // 只保留待面试的任务
                if (value != null) {
                    passList.add(value);
                }
            }

        });

        if (kd.bos.util.CollectionUtils.isEmpty(passList)) {
            return entity.setResultEntity(Boolean.FALSE);
        }
        return entity.setResultEntity(Boolean.TRUE,passList);
    }

    public static CancelIntvResultEntity checkAppFileIntv(DynamicObject argIntvDyn) {
        final CancelIntvResultEntity entity = new CancelIntvResultEntity();
        if (Objects.isNull(argIntvDyn)) {
            return entity.setResultEntity(Boolean.FALSE);
        }

        // Applies the same status and time rules as the list overload to one task. A pending task
        // with no intvdate is accepted without any time check.
        String intverStatus = StringUtils.isEmpty(argIntvDyn.getString("intverstatus")) ? "A" : argIntvDyn.getString("intverstatus");
        if ("A".equals(argIntvDyn.getString("taskstatus")) && "A".equals(intverStatus)){
            Date intvDate = argIntvDyn.getDate("intvdate");
            if (Objects.isNull(intvDate)) {
                return entity.setResultEntity(Boolean.TRUE,argIntvDyn);
            }

            Long intvStartTime = argIntvDyn.getLong("intvstarttime");
            boolean startTimeIsBeforeNow = IntvDateUtil.intvTimeIsBeforeNow(intvDate, intvStartTime);
            return startTimeIsBeforeNow ? entity.setResultEntity(Boolean.FALSE):entity.setResultEntity(Boolean.TRUE,argIntvDyn);
        }
        return  entity.setResultEntity(Boolean.FALSE);
    }



    /**
     * 判断面试资料状态
     *
     * @param intvid 面试资料表id
     * @return 面试状态为A时为true，否则为false
     */
    public static IntvCheckResultEntity checkIntvState(Long intvid) {
        IntvCheckResultEntity checkRes = new IntvCheckResultEntity();
        // A null or zero id passes. A missing record is logged and the result is returned without
        // checkResult being set. Otherwise the check passes only for interviewstatus A.
        if (intvid != null && intvid != 0L) {
            DynamicObject newEntity = ArgIntvHelper.INSTANCE.selectIntvStatusById(intvid);

            if (HRObjectUtils.isEmpty(newEntity)) {
                logger.error("intv business object is null:{}", intvid.toString());
                return checkRes;
            }

            String interviewstatus = newEntity.getString("interviewstatus");
            checkRes.setCheckResult("A".equals(interviewstatus));
            return checkRes;
        } else {
            checkRes.setCheckResult(true);
        }
        return checkRes;
    }

    /**
     * 判断面试开始时间
     *
     * @param intvid 面试资料表id
     * @return true-未到开始时间  false-开始时间已到
     */
    public static IntvCheckResultEntity checkIntvStartTime(Long intvid) {
        IntvCheckResultEntity intvCheckResult = new IntvCheckResultEntity();
        intvCheckResult.setCheckResult(true);
        // A null or zero id passes. Otherwise the record must exist, and the result fails once
        // IntvDateUtil.intvTimeIsBeforeNow reports intvdate plus intvstarttime as before now.
        if (intvid != null && intvid != 0L) {
            DynamicObject interview = ArgIntvHelper.selectById(intvid, "tsirm_argintv");
            Date intvDate = interview.getDate("intvdate");
            Long intvStartTime = interview.getLong("intvstarttime");

            // 判断开始时间
            boolean checktime = IntvDateUtil.intvTimeIsBeforeNow(intvDate, intvStartTime);
            if (checktime) {
                intvCheckResult.setCheckResult(false);
            }
            return intvCheckResult;
        } else {
            return intvCheckResult;
        }

    }

    /**
     * 判断面试评价状态
     *
     * @param intvid 面试id
     * @return 面试评价状态为A时为true，否则为false
     */
    public static IntvCheckResultEntity checkIntvevlState(Long intvid) {
        IntvCheckResultEntity intvCheckResult = new IntvCheckResultEntity();
        intvCheckResult.setCheckResult(true);
        if (intvid != null && intvid != 0L) {
            // A null or zero id passes. Otherwise the record must exist and intvevlsts must be
            // non-null, and any value other than A fails.
            DynamicObject interview = ArgIntvHelper.selectById(intvid, "tsirm_argintv");
            String intvevlsts = interview.getString("intvevlsts");
            if (!intvevlsts.equals("A")) {
                intvCheckResult.setCheckResult(false);
            }
            return intvCheckResult;
        } else {
            return intvCheckResult;
        }

    }

}
