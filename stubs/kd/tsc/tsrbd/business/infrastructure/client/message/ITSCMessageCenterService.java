// Stand-in for the host platform: the sibling app's client of the message center.
package kd.tsc.tsrbd.business.infrastructure.client.message;

import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.TaskEntityInfo;

/** A to-do goes to the message center, which keeps it as an open "wf_task" row. */
public interface ITSCMessageCenterService {

    static ITSCMessageCenterService getInstance() {
        return MessageCenterServiceHelper::createBizTask;
    }

    Long createBizTask(TaskEntityInfo taskEntityInfo);
}
