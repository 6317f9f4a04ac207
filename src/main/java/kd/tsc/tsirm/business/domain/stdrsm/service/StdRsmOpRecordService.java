/*
 * Builds operation-record messages for standard resumes and sends them through OprecordMQ.
 * commonOpRecord builds one model per record, with text from StdRsmORStructText that uses the
 * current user's name, then sends them all in one batch. getStdRsmORModel fills in the operator,
 * the business object (mid, fullname, entity "tstpm_stdrsm"), the operation code and the current
 * time.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.stdrsm.oprecord.StdRsmORStructText;
import kd.tsc.tsrbd.business.domain.oprecord.service.OprecordMQ;
import kd.tsc.tsrbd.common.entity.oprecord.OprecordMessageModel;
import kd.tsc.tsrbd.common.enums.OpDefEnum;
import kd.tsc.tsrbd.common.utils.DateUtils;

/**
 *
 * 标准简历业务
 */
public class StdRsmOpRecordService {

    private static final Log logger = LogFactory.getLog(StdRsmOpRecordService.class);
    public static StdRsmOpRecordService getInstance() {
        return Instance.STDRSM_INSTANCE;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that thread-safe.
     */
    private static class Instance {
        private static final StdRsmOpRecordService STDRSM_INSTANCE = new StdRsmOpRecordService();
    }

    private StdRsmOpRecordService() {

    }

    /**
     * 记录标准简历操作日志
     */
    public void commonOpRecord(DynamicObject[] rsmDys, OpDefEnum opDefEnum){
        final List<OprecordMessageModel> modelList = Lists.newArrayListWithExpectedSize(16);
        // This name feeds only the operation text; since operate is passed as null, the model's
        // operator name is read again in getStdRsmORModel.
        final String operatorName = RequestContext.get().getUserName();
        // An empty array still sends an empty list.
        for (DynamicObject rsmDy : rsmDys) {
            final String bizObjName = rsmDy.getString("fullname");
            final String opText = StdRsmORStructText.getInstance().getCommonORText(opDefEnum, operatorName, bizObjName);
            modelList.add(getStdRsmORModel(rsmDy, opDefEnum, opText, null));
        }
        sendStdRsmOpRecord(modelList);
    }

    public OprecordMessageModel getStdRsmORModel(DynamicObject resume, OpDefEnum opDefEnum, String opText, String operate) {
        final OprecordMessageModel model = new OprecordMessageModel();
        model.setOperator(RequestContext.get().getCurrUserId());
        // A non-empty operate overrides the operator name; null or empty falls back to the request
        // user's name.
        if (HRStringUtils.isNotEmpty(operate)) {
            model.setOperatorname(operate);
        } else {
            model.setOperatorname(RequestContext.get().getUserName());
        }
        model.setBizobjname(resume.getString("fullname"));
        model.setBizentry("tstpm_stdrsm");
        // The business object id is the record's mid, not its id.
        model.setBizobj(resume.getLong("mid"));
        model.setOpnumber(opDefEnum.getCode());
        model.setOptime(DateUtils.nowDateTime());
        model.setOprtext(opText);
        return model;
    }

    public void sendStdRsmOpRecord(List<OprecordMessageModel> modelList) {
        try {
            OprecordMQ.sendOpRecordChangeMessage(modelList);
        } catch (KDException exception)  {
            logger.error("sendStdRsm error:", exception);
            // The failure is logged and rethrown, wrapped with the original message, so callers
            // still see it.
            throw new KDException(exception,new ErrorCode("", exception.getMessage()));
        }
    }
}
