// Stand-in for the host platform: creates named thread pools.
package kd.bos.threads;

import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    private ThreadPools() {
    }

    /** A pool of size daemon threads named "name-1", "name-2" ... */
    public static ThreadPool newFixedThreadPool(String name, int size) {
        AtomicInteger count = new AtomicInteger();
        return new ThreadPool(Executors.newFixedThreadPool(size, runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }));
    }
}
