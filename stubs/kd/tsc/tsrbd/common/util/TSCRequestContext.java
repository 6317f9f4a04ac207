// Stand-in for the host platform: the sibling app's view of the current request.
package kd.tsc.tsrbd.common.util;

import kd.bos.context.RequestContext;

public class TSCRequestContext {

    public static Long getUserId() {
        return RequestContext.get().getCurrUserId();
    }
}
