// Stand-in for the host platform: the result of a service call, its data or its failure message.
package kd.sdk.tsc.common.vo;

public class BizResult<T> {

    private boolean success;
    private T data;
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
