/*
 * Completes the message-center to-do tasks raised for recommendation-screening records, then
 * refreshes the badge counts of the people who handle them. A batch of recommendation IDs becomes
 * wf_task IDs by matching the tsirm_recommendself entity and the ID text as business key. That is
 * the same pair ResumeFilterHelper.sendTaskToPresentee writes when it creates the tasks. The
 * handler IDs read from tsirm_recommend serve twice: as the operators under which the tasks are
 * completed, and as the users whose badges are refreshed. Any failing step is logged and rethrown
 * as KDBizException, so later steps never run after an earlier one fails.
 */
package kd.tsc.tsirm.business.domain.recommend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * 推荐筛选业务任务辅助
 *
 * @ClassName RecommendBizTaskHelper
 */
public final class RecommendBizTaskHelper {
    private static final Log LOGGER = LogFactory.getLog(RecommendBizTaskHelper.class);
    /**
     * Entity number stored on each wf_task row when the task is created; filtering on it keeps
     * tasks of other entities with the same business key out of the result.
     */
    private static final String ENTITY_NUMBER = "tsirm_recommendself";
    private static final String WF_TASK = "wf_task";

    /**
     * Static utility; never instantiated.
     */
    private RecommendBizTaskHelper() {

    }

    /**
     * 根据推荐筛选ID完成对应的消息中心待处理任务
     *
     * @param recommendId 推荐筛选ID
     */
    public static void completeTaskByRecommendId(Long recommendId) {
        // A null ID returns at once instead of reaching the batch path as a one-element list
        // holding null.
        if (recommendId == null) {
            return;
        }

        // Delegates to the batch path, which does the task query, completion and badge refresh.
        completeTasksByRecommendIds(Collections.singletonList(recommendId));
    }

    /**
     * 批量根据推荐筛选ID列表完成对应的消息中心待处理任务
     *
     * @param recommendIds 推荐筛选ID列表
     */
    public static void completeTasksByRecommendIds(List<Long> recommendIds) {
        // Null or empty input does nothing, so no query is built with an empty "in" list.
        if (recommendIds == null || recommendIds.isEmpty()) {
            return;
        }

        List<Long> taskIds = queryTaskIds(recommendIds);
        // Without matching tasks there is nothing to complete or refresh, so the handler query is
        // skipped too.
        if (taskIds.isEmpty()) {
            LOGGER.info("未找到推荐筛选对应的消息中心待处理任务, recommendIds={}", recommendIds);
            return;
        }

        LOGGER.info("查到待处理推荐任务, taskIds={}", taskIds);

        // An empty handler list is allowed here; doCompleteTasks then falls back to operator 0 and
        // the badge refresh below is skipped.
        List<Long> handlerIds = queryHandlerIds(recommendIds);
        LOGGER.info("获取推荐筛选处理人IDs={}", handlerIds);

        // 执行完成任务
        try {
            // Per-task failures inside the returned result are only logged by doCompleteTasks;
            // only an exception thrown by the call reaches this catch.
            doCompleteTasks(taskIds, handlerIds);
        } catch (Exception e) {
            LOGGER.error("完成消息中心推荐任务失败", e);
            throw new KDBizException(e, new ErrorCode("completeRecommendTasks",
                    ResManager.loadKDString("完成消息中心推荐任务失败", "RecommendBizTaskHelper_1",
                            "tsc-tsirm-business")));
        }

        // 刷新消息中心待办数量
        if (!handlerIds.isEmpty()) {
            // Runs only after completion returned normally, so the refreshed counts already leave
            // out the closed tasks.
            try {
                MessageCenterServiceHelper.updateBadgeCount(handlerIds);
                LOGGER.info("刷新消息中心待办数量成功, handlerIds={}", handlerIds);
            } catch (Exception e) {
                LOGGER.error("刷新消息中心待办数量失败, handlerIds={}", handlerIds, e);
                throw new KDBizException(e, new ErrorCode("updateBadgeCount",
                        ResManager.loadKDString("刷新消息中心待办数量失败", "RecommendBizTaskHelper_2",
                                "tsc-tsirm-business")));
            }
        }
    }

    /**
     * 从wf_task表查询消息中心待处理任务ID列表
     *
     * @param recommendIds 推荐筛选ID列表
     * @return 任务ID列表
     */
    private static List<Long> queryTaskIds(List<Long> recommendIds) {
        // Returns an empty list, never null, when nothing matches; the caller relies on isEmpty().
        List<Long> taskIds = new ArrayList<>(10);
        try {
            // 将recommendIds转换为businesskey字符串列表
            List<String> bizKeyStrList = new ArrayList<>(10);
            // Business keys are compared as text, so recommendation 1001 matches a wf_task row
            // whose businesskey is "1001".
            for (Long id : recommendIds) {
                bizKeyStrList.add(String.valueOf(id));
            }

            // The two filters are ANDed: a task must belong to tsirm_recommendself and carry one
            // of the keys.
            QFilter entityFilter = new QFilter("entitynumber", "=", ENTITY_NUMBER);
            QFilter bizKeyFilter = new QFilter("businesskey", "in", bizKeyStrList);

            DynamicObjectCollection tasks = QueryServiceHelper.query(WF_TASK, "id",
                    new QFilter[]{entityFilter, bizKeyFilter});

            if (tasks != null && !tasks.isEmpty()) {
                for (int i = 0; i < tasks.size(); i++) {
                    Long taskId = tasks.get(i).getLong("id");
                    // Rows with a null id are dropped, so every returned value is a usable task
                    // ID.
                    if (taskId != null) {
                        taskIds.add(taskId);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("从wf_task查询消息中心任务失败, recommendIds={}", recommendIds, e);
            throw new KDBizException(e, new ErrorCode("queryTaskIds",
                    ResManager.loadKDString("从wf_task查询消息中心任务失败", "RecommendBizTaskHelper_0",
                            "tsc-tsirm-business")));
        }

        return taskIds;
    }

    /**
     * 查询推荐筛选处理人ID列表
     *
     * @param recommendIds 推荐筛选ID列表
     * @return 处理人ID列表
     */
    private static List<Long> queryHandlerIds(List<Long> recommendIds) {
        List<Long> handlerIds = new ArrayList<>(10);
        try {
            // Reads the handler of each recommendation through the filterhandlepeople reference,
            // one row per recommendation.
            QFilter idFilter = new QFilter("id", "in", recommendIds);
            DynamicObjectCollection recommends = QueryServiceHelper.query("tsirm_recommend",
                    "filterhandlepeople.id", new QFilter[]{idFilter});

            if (recommends != null && !recommends.isEmpty()) {
                for (int i = 0; i < recommends.size(); i++) {
                    Long handlerId = recommends.get(i).getLong("filterhandlepeople.id");
                    // Null and 0 count as no handler, and repeats are skipped, so a handler of
                    // several recommendations gets one completion pass and one badge refresh; e.g.
                    // [5, 5, 0, 7] becomes [5, 7].
                    if (handlerId != null && handlerId != 0L && !handlerIds.contains(handlerId)) {
                        handlerIds.add(handlerId);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("从推荐记录查询处理人ID失败, recommendIds={}", recommendIds, e);
            throw new KDBizException(e, new ErrorCode("queryHandlerIds",
                    ResManager.loadKDString("从推荐记录查询处理人ID失败", "RecommendBizTaskHelper_3",
                            "tsc-tsirm-business")));
        }

        return handlerIds;
    }

    /**
     * 执行完成任务操作
     *
     * @param taskIds     任务ID列表
     * @param assigneeIds 操作人ID列表
     */
    private static void doCompleteTasks(List<Long> taskIds, List<Long> assigneeIds) {
        // With no handler the tasks are completed once under operator 0; otherwise the full task
        // list is completed once per handler, so handlers [5, 7] mean two completeBizTask calls
        // with the same task IDs.
        List<Long> operatorIds = (assigneeIds == null || assigneeIds.isEmpty())
                ? Collections.singletonList(0L) : assigneeIds;

        for (Long operatorId : operatorIds) {
            // 构造完成任务参数
            CompleteOperationParam param = new CompleteOperationParam();
            param.setTaskIds(taskIds);
            param.setOperaterId(operatorId);
            // 提交按钮编码
            param.setDecOptionNumber("Consent");
            // 审批意见
            param.setAuditMessage("pass");
            Map<String, Object> variables = new HashMap<>(16);
            param.setVariables(variables);

            LOGGER.info("调用completeBizTask, taskIds={}, operaterId={}", taskIds, operatorId);
            BatchOperateResult result = MessageCenterServiceHelper.completeBizTask(param);
            // A null result is skipped; failed entries are only logged, never thrown, so the
            // caller sees success unless completeBizTask itself throws.
            if (result != null) {
                List<OperateResult> operateResults = result.getOperateResults();
                if (operateResults != null) {
                    for (int i = 0; i < operateResults.size(); i++) {
                        OperateResult operateResult = operateResults.get(i);
                        // Any status other than exactly "success" is logged as a failure.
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
