/*
 * SDK entry for creating an application file (流程档案) from a delivery. createAppfile links the
 * file to the delivered CV and the delivery record and saves the file through the "save" operation,
 * whose plug-in fills in employee, position, stage, status, number and creator. The result holds
 * the saved file, or the failure message.
 */
package kd.sdk.tsc.tsirm.business.helper;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.operation.OperationServiceImpl;
import kd.sdk.tsc.common.vo.BizResult;

public class TSIRMAppfileServiceHelper {

    private static final Log LOG = LogFactory.getLog(TSIRMAppfileServiceHelper.class);

    /**
     * 创建流程档案
     *
     * @param appfileArgs 流程档案、投递简历、投递记录
     * @return 成功时返回保存后的流程档案，失败时返回失败信息
     */
    public BizResult<DynamicObject> createAppfile(AppfileArgs appfileArgs) {
        DynamicObject appfile = appfileArgs.getAppfile();
        try {
            appfile.set("stdrsm", appfileArgs.getDelivCv());
            appfile.set("delivery", appfileArgs.getDelivery());

            OperateOption option = OperateOption.create();
            // Same as the other saves of tsirm_appfile in this module: the file is created on the
            // applicant's behalf, so the operator's function and data permissions are not checked.
            option.setVariableValue("ishasright", Boolean.TRUE.toString());
            option.setVariableValue("skipCheckDataPermission", Boolean.TRUE.toString());
            OperationResult operationResult = new OperationServiceImpl()
                    .localInvokeOperation("save", new DynamicObject[]{appfile}, option);
            if (!operationResult.isSuccess()) {
                return fail(operationResult.getMessage());
            }
        } catch (RuntimeException e) {
            LOG.error("TSIRMAppfileServiceHelper.createAppfile error", e);
            return fail(e.getMessage() == null ? e.toString() : e.getMessage());
        }
        BizResult<DynamicObject> result = new BizResult<>();
        result.setSuccess(true);
        result.setData(appfile);
        return result;
    }

    private static BizResult<DynamicObject> fail(String message) {
        BizResult<DynamicObject> result = new BizResult<>();
        result.setSuccess(false);
        result.setMessage(message);
        return result;
    }
}
