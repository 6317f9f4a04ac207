// Stand-in for the host platform: runs an operation through the operation service.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.service.operation.OperationServiceImpl;

public class OperationServiceHelper {

    /**
     * The entityNumber argument is ignored here; the real helper runs the named entity's
     * operation.
     */
    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities, OperateOption option) {
        return new OperationServiceImpl().localInvokeOperation(operationKey, dataEntities, option);
    }

    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] pks, OperateOption option) {
        return new OperationServiceImpl().localInvokeOperation(operationKey, entityNumber, pks, option);
    }
}
