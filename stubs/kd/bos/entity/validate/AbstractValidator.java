// Stand-in for the host platform: the base of an operation's validator; errors are kept per record.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;

public abstract class AbstractValidator {
    private ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];
    private OperateOption option = OperateOption.create();
    private String operateKey;
    private final List<OperateErrorInfo> errors = new ArrayList<>();

    public abstract void validate();

    /** Called by the operation service before validate(). */
    public void initialize(String operateKey, OperateOption option, ExtendedDataEntity[] dataEntities) {
        this.operateKey = operateKey;
        this.option = option;
        this.dataEntities = dataEntities;
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public OperateOption getOption() {
        return option;
    }

    /** The operation's name (here its key). */
    public String getOperationName() {
        return operateKey;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        errors.add(new OperateErrorInfo(dataEntity.getBillPkId(), message));
    }

    public List<OperateErrorInfo> getErrors() {
        return errors;
    }
}
