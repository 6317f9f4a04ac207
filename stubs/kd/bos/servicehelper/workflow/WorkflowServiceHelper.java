// Stand-in for the host platform: the workflow service; abandoning is kept as store rows.
package kd.bos.servicehelper.workflow;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

/**
 * abandonByBusienssKey keeps a "wf_abandon" row (businesskey, operatorid, time) and sets every
 * open "wf_task" row of that business key to "abandoned".
 */
public class WorkflowServiceHelper {

    private WorkflowServiceHelper() {
    }

    public static void abandonByBusienssKey(String businessKey) {
        DynamicObject call = new DynamicObject("wf_abandon");
        call.set("businesskey", businessKey);
        call.set("operatorid", RequestContext.get().getCurrUserId());
        call.set("time", new Date());
        MemoryStore.insertOrUpdate(call);
        for (DynamicObject task : MemoryStore.query("wf_task", new QFilter[]{
                new QFilter("businesskey", "=", businessKey),
                new QFilter("status", "=", MessageCenterServiceHelper.STATUS_OPEN)})) {
            DynamicObject abandoned = new DynamicObject("wf_task");
            abandoned.set("id", task.getPkValue());
            abandoned.set("status", MessageCenterServiceHelper.STATUS_ABANDONED);
            MemoryStore.insertOrUpdate(abandoned);
        }
    }
}
