// Stand-in for the host platform: the sibling app's business exception wrapping a cause.
package kd.tsc.tsrbd.common.constants;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;

public class TSCBizException extends KDBizException {

    private static final long serialVersionUID = 1L;

    public TSCBizException(Throwable cause) {
        super(cause, new ErrorCode("TSCBizException", cause == null ? null : cause.getMessage()));
    }
}
