// Stand-in for the host platform: sends a plain notice message through the message center.
package kd.tsc.tsrbd.business.application.service.impl;

import java.util.List;

import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;

/** The message is kept by the message center as a "msg_message" row. */
public class MsgCommonServiceImpl {

    /** Returns the id of the kept message. */
    public Long sendMessage(String title, String content, List<Long> userIds, Long senderId, String senderName,
            String url, String tag) {
        MessageInfo info = new MessageInfo();
        info.setType("message");
        info.setTitle(title);
        info.setContent(content);
        info.setUserIds(userIds);
        info.setSenderId(senderId);
        info.setSenderName(senderName);
        info.setContentUrl(url);
        info.setTag(tag);
        return MessageCenterServiceHelper.sendMessage(info);
    }
}
