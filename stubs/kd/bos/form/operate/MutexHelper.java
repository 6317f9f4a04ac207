// Stand-in for the host platform: the page lock on a record for an operation, held by the page that took it.
package kd.bos.form.operate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.form.IFormView;

public class MutexHelper {

    /** entity/pk/operation -> page id holding the lock. */
    private static final Map<String, String> LOCKS = new ConcurrentHashMap<>();

    private MutexHelper() {
    }

    /**
     * Takes the lock for the view's page; true if the page now holds it (also when it held it already).
     * When another page holds it, the reason goes into errMsg and false comes back.
     */
    public static boolean require(IFormView view, String entityId, Object pkId, String operationKey, boolean isStrict,
            StringBuilder errMsg) {
        String lockKey = entityId + "/" + pkId + "/" + operationKey;
        String holder = LOCKS.putIfAbsent(lockKey, view.getPageId());
        if (holder == null || holder.equals(view.getPageId())) {
            return true;
        }
        errMsg.append("The record ").append(pkId).append(" of ").append(entityId)
                .append(" is locked for ").append(operationKey).append(" by another page.");
        return false;
    }
}
