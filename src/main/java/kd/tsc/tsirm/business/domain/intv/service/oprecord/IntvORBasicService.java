/*
 * Builds, words and sends operation records for the interview module. getORStructText fills a
 * localized template, getOpRecordModel wraps that text with the operator and the application file
 * concerned, and sendStdRsmOpRecord hands the models to OprecordMQ.
 */
package kd.tsc.tsirm.business.domain.intv.service.oprecord;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tsc.tsirm.common.constants.oprecord.ORStructText;
import kd.tsc.tsrbd.business.domain.oprecord.service.OprecordMQ;
import kd.tsc.tsrbd.common.entity.oprecord.OprecordMessageModel;
import kd.tsc.tsrbd.common.enums.OpDefEnum;
import kd.tsc.tsrbd.common.utils.DateUtils;

/**
 * 面试管理模块 - 操作记录基础服务
 */
public class IntvORBasicService {

    private static final Log logger = LogFactory.getLog(IntvORBasicService.class);

    public static IntvORBasicService getInstance() {
        return Instance.INTV_OR_BASIC_SERVICE;
    }

    private static class Instance {
        private static final IntvORBasicService INTV_OR_BASIC_SERVICE = new IntvORBasicService();
    }

    private IntvORBasicService() {
    }

    /**
     * 获取操作记录 Model对象
     *
     * @param operatorName 操作人
     * @param appFile      申请单
     * @param opDefEnum    操作记录操作编码
     * @param opText       操作日志描述
     * @return OprecordMessageModel
     */
    public OprecordMessageModel getOpRecordModel(String operatorName, DynamicObject appFile, OpDefEnum opDefEnum, String opText) {
        OprecordMessageModel model = new OprecordMessageModel();
        // The operator id always comes from the request context, even when operatorName names a
        // candidate or the system label.
        model.setOperator(RequestContext.get().getCurrUserId());
        model.setOperatorname(operatorName);
        // appFile must be an application file record: its id becomes bizobj under the tsirm_appfile
        // entity, and employee.name becomes the displayed object name.
        model.setBizobjname(appFile.getString("employee.name"));
        model.setBizentry("tsirm_appfile");
        model.setBizobj(appFile.getLong("id"));
        model.setOpnumber(opDefEnum.getCode());
        model.setOptime(DateUtils.nowDateTime());
        model.setOprtext(opText);
        return model;
    }

    /**
     * 获取 操作记录- 文本值
     *
     * @param orStructText 操作记录文本模版
     * @param values       数据
     * @return String
     */
    public String getORStructText(ORStructText orStructText, Object... values) {
        String text = orStructText.getText().loadKDString();
        // values fill the placeholders in order. Too few make String.format throw; extra ones are
        // ignored.
        return String.format(text, values);
    }

    public void sendStdRsmOpRecord(List<OprecordMessageModel> modelList) {
        try {
            OprecordMQ.sendOpRecordChangeMessage(modelList);
        } catch (KDException exception) {
            logger.error("sendStdRsm error:", exception);
            throw new KDException(exception, new ErrorCode("", exception.getMessage()));
        }
    }
}
