// Stand-in for the host platform: a named lock shared by everything in this JVM.
package kd.bos.dlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One holder per key at a time: the DLock object that acquired the key. Acquiring again through
 * the same object succeeds; through another object it fails until the holder unlocks.
 */
public class DLock implements AutoCloseable {

    private static final Map<String, DLock> HOLDERS = new ConcurrentHashMap<>();

    private final String key;

    private DLock(String key) {
        this.key = key;
    }

    public static DLock create(String key) {
        return new DLock(key);
    }

    public String getKey() {
        return key;
    }

    /** Takes the key if no other lock holds it. */
    public boolean tryLock() {
        DLock holder = HOLDERS.putIfAbsent(key, this);
        return holder == null || holder == this;
    }

    /** Tries for up to waitMillis milliseconds. */
    public boolean tryLock(long waitMillis) {
        long deadline = System.currentTimeMillis() + waitMillis;
        while (!tryLock()) {
            if (System.currentTimeMillis() >= deadline) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** Frees the key if this lock holds it. */
    public void unlock() {
        HOLDERS.remove(key, this);
    }

    @Override
    public void close() {
        unlock();
    }
}
