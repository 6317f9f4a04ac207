// Stand-in for the host platform: the outcome of a validation.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.operate.result.OperateErrorInfo;

public class ValidateResult {
    private final List<OperateErrorInfo> errors = new ArrayList<>();
    private List<Object> successPkIds = new ArrayList<>();
    private Map<Object, String> billNos = new HashMap<>();
    private int billCount;

    public List<OperateErrorInfo> getAllErrorInfo() {
        return errors;
    }

    public void setAllErrorInfo(List<OperateErrorInfo> infos) {
        errors.clear();
        errors.addAll(infos);
    }

    public void addErrorInfo(OperateErrorInfo info) {
        errors.add(info);
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public void setSuccessPkIds(List<Object> successPkIds) {
        this.successPkIds = successPkIds;
    }

    public void setBillNos(Map<Object, String> billNos) {
        this.billNos = billNos;
    }

    public int getBillCount() {
        return billCount;
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }
}
