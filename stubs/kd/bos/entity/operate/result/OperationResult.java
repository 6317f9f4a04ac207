// Stand-in for the host platform: the outcome of an operation.
package kd.bos.entity.operate.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationResult implements Serializable {
    private boolean success = true;
    private String message = "";
    private boolean showMessage = true;
    private int billCount;
    private final List<Object> successPkIds = new ArrayList<>();
    private final List<IOperateInfo> errors = new ArrayList<>();
    private final Map<Object, String> billNos = new HashMap<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    public int getBillCount() {
        return billCount;
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        return errors;
    }

    /** Adds an error; the result is then no longer a success. */
    public void addErrorInfo(OperateErrorInfo info) {
        errors.add(info);
        successPkIds.remove(info.getPkValue());
        success = false;
    }

    public Map<Object, String> getBillNos() {
        return billNos;
    }
}
