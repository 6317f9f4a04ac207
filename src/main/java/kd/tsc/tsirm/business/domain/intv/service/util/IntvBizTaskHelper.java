/*
 * Closes message-center workflow tasks once interview evaluations are done. The public entry turns
 * evaluation ids into wf_task ids, matched by business key under either evaluation entity number,
 * and looks up the distinct interviewers on those evaluations. It then completes each
 * interviewer's tasks under that interviewer with a fixed consent decision and refreshes those
 * interviewers' badge counts.
 * Query or completion failures are logged and rethrown as KDBizException, and the badge refresh
 * runs only after completion succeeds. Failures of single tasks inside a completion batch are only
 * logged.
 */
package kd.tsc.tsirm.business.domain.intv.service.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.task.BatchOperateResult;
import kd.bos.workflow.engine.task.OperateResult;
import kd.bos.workflow.engine.task.operation.CompleteOperationParam;

/**
 * 面试消息中心业务任务辅助类
 * <p>
 * 处理面试评价完成后消息中心业务任务的状态更新
 */
public final class IntvBizTaskHelper {

    private static final Log LOGGER = LogFactory.getLog(IntvBizTaskHelper.class);


    /**
     * These are the current and legacy evaluation entity numbers, and tasks are searched under
     * both.
     */
    private static final String ENTITY_NUMBER = "tsirm_intveranswer_layout";
    private static final String ENTITY_NUMBER_LEGACY = "tsirm_intvevl";
    private static final String WF_TASK = "wf_task";

    private IntvBizTaskHelper() {
    }

    /**
     * 根据面试评价ID完成消息中心任务
     */
    public static void completeTaskByIntvevlId(Long intvevlId) {
        // A null id does nothing. Otherwise the id is wrapped as a one-element list so the batch
        // path does all the work.
        if (intvevlId == null) {
            return;
        }
        completeTasksByIntvevlIds(Collections.singletonList(intvevlId));
    }


    /**
     * 根据面试评价ID列表完成消息中心任务
     */
    public static void completeTasksByIntvevlIds(List<Long> intvevlIds) {
        if (intvevlIds == null || intvevlIds.isEmpty()) {
            return;
        }
        LOGGER.info("开始完成面试消息中心任务, intvevlIds={}", intvevlIds);

        // Tasks are looked up first, and with no matching task the method returns before any
        // interviewer query or badge refresh.
        List<Long> taskIds = queryTaskIds(intvevlIds);
        if (taskIds.isEmpty()) {
            LOGGER.info("未找到面试评价对应的消息中心待处理任务, intvevlIds={}", intvevlIds);
            return;
        }
        LOGGER.info("查到待处理任务, taskIds={}", taskIds);
        // Interviewer ids may come back empty, and doCompleteTasks then falls back to operator 0.
        List<Long> interviewerIds = queryInterviewerIds(intvevlIds);
        LOGGER.info("获取面试官IDs={}", interviewerIds);
        try {
            doCompleteTasks(intvevlIds, taskIds, interviewerIds);
        } catch (Exception e) {
            LOGGER.error("完成消息中心面试任务失败", e);
            throw new KDBizException(e, new ErrorCode("completeInterviewTasks",
                    ResManager.loadKDString("完成消息中心面试任务失败", "IntvBizTaskHelper_1",
                            "tsc-tsirm-business")));
        }
        // Badge counts are refreshed only for real interviewer ids, so under the operator-0
        // fallback nothing is refreshed.
        if (!interviewerIds.isEmpty()) {
            try {
                MessageCenterServiceHelper.updateBadgeCount(interviewerIds);
                LOGGER.info("刷新消息中心待办数量成功, interviewerIds={}", interviewerIds);
            } catch (Exception e) {
                LOGGER.error("刷新消息中心待办数量失败, interviewerIds={}", interviewerIds, e);
                throw new KDBizException(e, new ErrorCode("updateBadgeCount",
                        ResManager.loadKDString("刷新消息中心待办数量失败", "IntvBizTaskHelper_2",
                                "tsc-tsirm-business")));
            }
        }
    }

    private static List<Long> queryTaskIds(List<Long> intvevlIds) {
        List<Long> taskIds = new ArrayList<>(10);

        try {
            // 将intvevlIds转换为字符串列表
            List<String> bizKeyStrList = new ArrayList<>(10);
            // Business keys are matched as strings, so each Long id becomes its decimal text; for
            // example, 12345L becomes "12345".
            for (Long id : intvevlIds) {
                bizKeyStrList.add(String.valueOf(id));
            }
            // 添加过滤条件：entitynumber in 面试评价实体, businesskey in bizKeyStrList
            QFilter entityFilter = new QFilter("entitynumber", "in",
                    Arrays.asList(ENTITY_NUMBER, ENTITY_NUMBER_LEGACY));
            // Both filters must hold, so a task must belong to one of the two evaluation entities
            // and carry one of the keys. Only the id column is fetched.
            QFilter bizKeyFilter = new QFilter("businesskey", "in", bizKeyStrList);
            // 查询wf_task表，获取对应的任务
            DynamicObjectCollection tasks = QueryServiceHelper.query(WF_TASK,
                    "id",
                    new QFilter[]{entityFilter, bizKeyFilter});
            if (tasks != null && !tasks.isEmpty()) {
                for (int i = 0; i < tasks.size(); i++) {
                    DynamicObject task = tasks.get(i);
                    Long taskId = task.getLong("id");
                    if (taskId != null) {
                        taskIds.add(taskId);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("从wf_task查询消息中心任务失败, intvevlIds={}", intvevlIds, e);
            throw new KDBizException(e, new ErrorCode("queryTaskIds",
                    ResManager.loadKDString("从wf_task查询消息中心任务失败", "IntvBizTaskHelper_0",
                            "tsc-tsirm-business")));
        }
        return taskIds;
    }

    /**
     * 从面试评价中查询面试官ID列表
     *
     * @param intvevlIds 面试评价ID列表
     * @return 面试官ID列表
     */
    private static List<Long> queryInterviewerIds(List<Long> intvevlIds) {
        List<Long> interviewerIds = new ArrayList<>(10);

        try {
            // Interviewers are read only from tsirm_intvevl, even for tasks found under
            // tsirm_intveranswer_layout, and ids are matched as Longs here, not strings.
            QFilter idFilter = new QFilter("id", "in", intvevlIds);
            DynamicObjectCollection intvevls = QueryServiceHelper.query(
                    ENTITY_NUMBER_LEGACY, "interviewer.id",
                    new QFilter[]{idFilter});

            if (intvevls != null && !intvevls.isEmpty()) {
                for (int i = 0; i < intvevls.size(); i++) {
                    DynamicObject intvevl = intvevls.get(i);
                    Long interviewerId = intvevl.getLong("interviewer.id");
                    // Null and 0 ids are skipped, and repeats are dropped by a list lookup that
                    // keeps first-seen order; for example, [7, 0, 7, 9] yields [7, 9].
                    if (interviewerId != null && interviewerId != 0
                            && !interviewerIds.contains(interviewerId)) {
                        interviewerIds.add(interviewerId);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("从tsirm_intvevl查询面试官ID失败, intvevlIds={}", intvevlIds, e);
            throw new KDBizException(e, new ErrorCode("queryInterviewerIds",
                    ResManager.loadKDString("从tsirm_intvevl查询面试官ID失败", "IntvBizTaskHelper_3",
                            "tsc-tsirm-business")));
        }

        return interviewerIds;
    }

    private static void doCompleteTasks(List<Long> intvevlIds, List<Long> taskIds, List<Long> assigneeIds) {
        // With no assignees a single pass runs under operator 0 over all tasks. Otherwise each
        // interviewer completes only the tasks of the evaluations he or she owns.
        List<Long> operatorIds = (assigneeIds != null && !assigneeIds.isEmpty())
                ? assigneeIds : Collections.singletonList(0L);

        for (Long operatorId : operatorIds) {
            List<Long> operatorTaskIds = operatorId == 0L ? taskIds : queryTaskIds(QueryServiceHelper.query(ENTITY_NUMBER_LEGACY, "id",
                    new QFilter[]{new QFilter("id", "in", intvevlIds), new QFilter("interviewer.id", "=", operatorId)})
                    .stream().map(intvevl -> intvevl.getLong("id")).collect(Collectors.toList()));

            CompleteOperationParam param = new CompleteOperationParam();
            param.setTaskIds(operatorTaskIds);
            param.setOperaterId(operatorId);
            // Every completion uses the Consent decision with the message "pass" and an empty
            // variable map.
            param.setDecOptionNumber("Consent");
            param.setAuditMessage("pass");

            Map<String, Object> variables = new HashMap<>(16);
            param.setVariables(variables);

            LOGGER.info("调用completeBizTask, taskIds={}, operaterId={}", operatorTaskIds, operatorId);
            BatchOperateResult result = MessageCenterServiceHelper.completeBizTask(param);

            // A null result is passed over without logging. Entries that are not "success" are
            // logged per task but never raise, so the caller treats the call as done.
            if (result != null) {
                List<OperateResult> operateResults = result.getOperateResults();
                if (operateResults != null) {
                    for (int i = 0; i < operateResults.size(); i++) {
                        OperateResult operateResult = operateResults.get(i);
                        if (!"success".equals(operateResult.getOperateStatus())) {
                            LOGGER.error("completeBizTask单条失败, taskId={}, msg={}",
                                    operateResult.getTaskId(), operateResult.getOperateMsg());
                        }
                    }
                }
                LOGGER.info("completeBizTask完成, operaterId={}, successCount={}, failedCount={}",
                        operatorId, result.getSucessCount(), result.getFailedCount());
            }
        }
    }


}
