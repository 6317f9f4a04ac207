// Stand-in for the host platform: a named pool of worker threads that carry the caller's request context.
package kd.bos.threads;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import kd.bos.context.RequestContext;

public class ThreadPool {

    private final ExecutorService executor;

    ThreadPool(ExecutorService executor) {
        this.executor = executor;
    }

    /** Runs the task on a worker under the request context of the submitting thread. */
    public <T> Future<T> submit(Callable<T> task) {
        RequestContext ctx = RequestContext.get();
        return executor.submit(() -> {
            RequestContext previous = RequestContext.get();
            RequestContext.set(ctx);
            try {
                return task.call();
            } finally {
                RequestContext.set(previous);
            }
        });
    }

    /** Lets the submitted tasks finish and takes no new ones. */
    public void close() {
        executor.shutdown();
    }
}
