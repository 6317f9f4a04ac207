/*
 * Declares form-view operations that fill a message-channel panel and then send messages through
 * the chosen channels, using receiver parameter maps and the target container key.
 */
package kd.tsc.tsirm.business.application.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tsc.tsirm.business.application.service.impl.SendMsgFormServiceImpl;

/**
 * @description 发送消息的服务
 */
public interface ISendMsgFormService {

    /**
     * Returns the shared SendMsgFormServiceImpl instance held by InstanceGenUtil.
     */
    static ISendMsgFormService getInstance() {
        return (ISendMsgFormService) InstanceGenUtil.getSingletonInstance(SendMsgFormServiceImpl.class);
    }

    /**
     * 初始化消息表格
     * @param view
     * @param channels
     * @param extendParam
     */
    void setMsgChannelsPanel(IFormView view, DynamicObjectCollection channels, Map<String,Object> extendParam);

    /**
     * 发送信息
     * @param view
     * @param channelsFromPerm
     */
    void sendMsgNew(IFormView view, DynamicObjectCollection channelsFromPerm, List<Map<String,String>> receiverList, String targetKey);
}
