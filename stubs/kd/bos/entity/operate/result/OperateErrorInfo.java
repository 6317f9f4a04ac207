// Stand-in for the host platform: an error of one record in an operation.
package kd.bos.entity.operate.result;

import java.io.Serializable;

import kd.bos.entity.validate.ErrorLevel;

public class OperateErrorInfo implements IOperateInfo, Serializable {
    private Object pkValue;
    private String message;
    private ErrorLevel level = ErrorLevel.Error;

    public OperateErrorInfo() {
    }

    public OperateErrorInfo(Object pkValue, String message) {
        this.pkValue = pkValue;
        this.message = message;
    }

    @Override
    public Object getPkValue() {
        return pkValue;
    }

    public void setPkValue(Object pkValue) {
        this.pkValue = pkValue;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLevel(ErrorLevel level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return pkValue + ": " + message;
    }
}
