// Stand-in for the host platform: takes several named locks at once, without waiting.
package kd.tsc.tsrbd.common.utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dlock.DLock;

public class DLockUtils {

    /**
     * Tries the lock prefix + key for every key. The result maps each key (without the prefix)
     * whose lock was acquired to its lock; keys held elsewhere are left out.
     */
    public static Map<String, DLock> lock(Set<String> keys, String prefix) {
        Map<String, DLock> acquired = new LinkedHashMap<>();
        for (String key : keys) {
            DLock lock = DLock.create(prefix + key);
            if (lock.tryLock()) {
                acquired.put(key, lock);
            }
        }
        return acquired;
    }

    /** Releases every lock of the map. */
    public static void unlock(Map<String, DLock> locks) {
        if (locks == null) {
            return;
        }
        for (DLock lock : locks.values()) {
            lock.unlock();
        }
    }
}
