/*
 * Voids workflow to-do items tied to interview arrangements. The two batch overloads read each
 * record's "id" as a string and pass it to the single-key overload, which asks
 * WorkflowServiceHelper to abandon everything under that business key. Records are handled one
 * after another, so a failure on one key stops the loop and leaves later keys untouched.
 */
package kd.tsc.tsirm.business.domain.intv.service.task;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;

public class ArgIntvFreeFlowTask {
    private static final Log logger = LogFactory.getLog(ArgIntvFreeFlowTask.class);
    private static final String AGENTEVALUATE = "agentEvaluate";
    private static final String EVALUATE = "evaluate";

    /**
     * 作废相关的待办任务
     *
     * @param argIntvs
     */
    public static void abandon(DynamicObject[] argIntvs) {
        if (HRArrayUtils.isEmpty(argIntvs)) {
            return;
        }

        for (DynamicObject argIntv : argIntvs) {
            abandon(argIntv.getString("id"));
        }
    }

    /**
     * 作废相关的待办任务
     *
     * @param argIntvs
     */
    public static void abandon(DynamicObjectCollection argIntvs) {
        if (argIntvs.size() == 0) {
            return;
        }

        for (DynamicObject argIntv : argIntvs) {
            abandon(argIntv.getString("id"));
        }
    }

    /**
     * 作废相关的待办事项
     *
     * @param businessKey
     */
    public static void abandon(String businessKey) {
        try {
            WorkflowServiceHelper.abandonByBusienssKey(businessKey);
        } catch (Exception e) {
            logger.error("intv  task abandon failed businessKey {}", businessKey, e);
            // After logging the key, any workflow error is wrapped in a KDException with an empty
            // error code that carries the original message.
            throw new KDException(e, new ErrorCode("", e.getMessage()));
        }
    }
}
