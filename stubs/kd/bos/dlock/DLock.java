// Stand-in for the host platform: a named lock shared by everything in this JVM.
package kd.bos.dlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One holder per key at a time: the DLock object that acquired the key. Acquiring again through
 * the same object succeeds; through another object it fails until the holder unlocks.
 */
public class DLock {

    private static final Map<String, DLock> HOLDERS = new ConcurrentHashMap<>();

    private final String key;

    private DLock(String key) {
        this.key = key;
    }

    public static DLock create(String key) {
        return new DLock(key);
    }

    /** Takes the key if no other lock holds it. */
    public boolean tryLock() {
        DLock holder = HOLDERS.putIfAbsent(key, this);
        return holder == null || holder == this;
    }

    /** Frees the key if this lock holds it. */
    public void unlock() {
        HOLDERS.remove(key, this);
    }
}
