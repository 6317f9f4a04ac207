// Stand-in for the host platform: the message center, which keeps messages and to-dos as store rows.
package kd.bos.servicehelper.workflow;

import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.bos.workflow.engine.msg.info.ParticipantInfo;
import kd.bos.workflow.engine.msg.info.TaskEntityInfo;
import kd.bos.workflow.engine.task.BatchOperateResult;
import kd.bos.workflow.engine.task.OperateResult;
import kd.bos.workflow.engine.task.operation.CompleteOperationParam;

/**
 * Rows this class writes (and a test can read back):
 * <ul>
 * <li>"msg_message": one per sendMessage: type, title, tag, content, templatenumber, contenturl,
 * senderid, sendername, sendtime, entitynumber, bizdataid, notifytype, messagetitle,
 * messagecontent, params (JSON text), and the entry "receivers" (userid).</li>
 * <li>"wf_task": one per to-do: entitynumber, businesskey, number, subject, description, category,
 * billtype, formkey, source, sourcename, endtype, display, starterid, biztype, createtime,
 * status ("open", "completed" or "abandoned"), the entry "participants" (userid); completing it
 * adds handlerid, decision, auditmessage, completetime.</li>
 * <li>"msg_badge": one per user whose to-do count was refreshed: userid, count (open to-dos the
 * user takes part in), updatetime.</li>
 * </ul>
 */
public class MessageCenterServiceHelper {

    static final String STATUS_OPEN = "open";
    static final String STATUS_COMPLETED = "completed";
    static final String STATUS_ABANDONED = "abandoned";

    private MessageCenterServiceHelper() {
    }

    /** Keeps the message as a "msg_message" row and returns its id. */
    public static Long sendMessage(MessageInfo info) {
        DynamicObject msg = new DynamicObject("msg_message");
        msg.set("type", info.getType());
        msg.set("title", info.getTitle());
        msg.set("tag", info.getTag());
        msg.set("content", info.getContent());
        msg.set("templatenumber", info.getTemplateNumber());
        msg.set("contenturl", info.getContentUrl());
        msg.set("senderid", info.getSenderId());
        msg.set("sendername", info.getSenderName());
        msg.set("sendtime", info.getSendTime() == null ? new Date() : info.getSendTime());
        msg.set("entitynumber", info.getEntityNumber());
        msg.set("bizdataid", info.getBizDataId());
        msg.set("notifytype", info.getNotifyType());
        msg.set("messagetitle", info.getMessageTitle() == null ? null : info.getMessageTitle().getLocaleValue());
        msg.set("messagecontent", info.getMessageContent() == null ? null : info.getMessageContent().getLocaleValue());
        msg.set("params", info.getParams() == null ? null : JSON.toJSONString(info.getParams()));
        DynamicObjectCollection receivers = msg.getDynamicObjectCollection("receivers");
        if (info.getUserIds() != null) {
            for (Long userId : info.getUserIds()) {
                receivers.addNew().set("userid", userId);
            }
        }
        MemoryStore.insertOrUpdate(msg);
        return (Long) msg.getPkValue();
    }

    /** Keeps the to-do as an open "wf_task" row and returns its id. */
    public static Long createBizTask(TaskEntityInfo info) {
        DynamicObject task = new DynamicObject("wf_task");
        task.set("entitynumber", info.getEntityNumber());
        task.set("businesskey", info.getBusinessKey());
        task.set("number", info.getNumber());
        task.set("subject", info.getSubject() == null ? null : info.getSubject().getLocaleValue());
        task.set("description", info.getDescription() == null ? null : info.getDescription().getLocaleValue());
        task.set("category", info.getCategory());
        task.set("billtype", info.getBillType());
        task.set("formkey", info.getFormKey());
        task.set("source", info.getSource());
        task.set("sourcename", info.getSourceName() == null ? null : info.getSourceName().getLocaleValue());
        task.set("endtype", info.getEndType());
        task.set("display", info.getDisplay());
        task.set("starterid", info.getStarterId());
        task.set("biztype", info.getBizType() == null ? null : info.getBizType().getNumber());
        task.set("createtime", new Date());
        task.set("status", STATUS_OPEN);
        DynamicObjectCollection participants = task.getDynamicObjectCollection("participants");
        if (info.getParticipantInfos() != null) {
            for (ParticipantInfo participant : info.getParticipantInfos()) {
                participants.addNew().set("userid", participant.getUserId());
            }
        }
        MemoryStore.insertOrUpdate(task);
        return (Long) task.getPkValue();
    }

    /** Completes each open to-do; a missing or no longer open one is reported as failed. */
    public static BatchOperateResult completeBizTask(CompleteOperationParam param) {
        BatchOperateResult result = new BatchOperateResult();
        if (param.getTaskIds() == null) {
            return result;
        }
        for (Long taskId : param.getTaskIds()) {
            DynamicObject task = MemoryStore.loadSingle("wf_task", taskId);
            if (task == null) {
                result.getOperateResults().add(new OperateResult(taskId, "failed", "task not found"));
                continue;
            }
            if (!STATUS_OPEN.equals(task.getString("status"))) {
                result.getOperateResults().add(new OperateResult(taskId, "failed",
                        "task is " + task.getString("status")));
                continue;
            }
            DynamicObject done = new DynamicObject("wf_task");
            done.set("id", taskId);
            done.set("status", STATUS_COMPLETED);
            done.set("handlerid", param.getOperaterId());
            done.set("decision", param.getDecOptionNumber());
            done.set("auditmessage", param.getAuditMessage());
            done.set("completetime", new Date());
            MemoryStore.insertOrUpdate(done);
            result.getOperateResults().add(new OperateResult(taskId, "success", ""));
        }
        return result;
    }

    /** Recounts each user's open to-dos into their "msg_badge" row. */
    public static void updateBadgeCount(List<Long> userIds) {
        if (userIds == null) {
            return;
        }
        for (Long userId : userIds) {
            int count = MemoryStore.query("wf_task", new QFilter[]{
                    new QFilter("status", "=", STATUS_OPEN), new QFilter("participants.userid", "=", userId)}).size();
            List<DynamicObject> old = MemoryStore.query("msg_badge", new QFilter[]{new QFilter("userid", "=", userId)});
            DynamicObject badge = new DynamicObject("msg_badge");
            if (!old.isEmpty()) {
                badge.set("id", old.get(0).getPkValue());
            }
            badge.set("userid", userId);
            badge.set("count", count);
            badge.set("updatetime", new Date());
            MemoryStore.insertOrUpdate(badge);
        }
    }
}
