/*
 * Runs a list of Callable tasks on a fixed thread pool in batches of singleSize, waits for each
 * batch to finish before submitting the next, and returns all results. A new pool is created for
 * each execute call and is always closed in finally.
 */
package kd.tsc.tsirm.business.domain.stdrsm.runnable;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;

public class MultiFutureThread<T> {

    private final int threadSize;

    private final int singleSize;

    private final List<Callable<T>> callableList = Lists.newArrayListWithExpectedSize(16);

    /**
     * @param threadSize 线程池数
     * @param singleSize 单次执行任务量
     */
    public MultiFutureThread(int threadSize, int singleSize) {
        this.threadSize = threadSize;
        // A singleSize below 1 falls back to threadSize; if both are 0, the division in execute
        // throws ArithmeticException.
        this.singleSize = singleSize < 1 ? threadSize : singleSize;
    }

    public MultiFutureThread<T> addCallable(Callable<T> callable) {
        callableList.add(callable);
        return this;
    }

    public List<T> execute() {
        List<T> list = Lists.newArrayListWithExpectedSize(this.singleSize);
        ThreadPool pools = ThreadPools.newFixedThreadPool("MultiFutureThread", this.threadSize);
        List<Future<T>> batchFutureList = new ArrayList<>(this.singleSize);
        try {
            // One batch per singleSize tasks, the last one possibly shorter.
            int count = (callableList.size() + this.singleSize - 1) / this.singleSize;
            for (int j = 0; j < count; j++) {
                // 算出起始位置
                int index = j * this.singleSize;
                // 算出结束位置
                int endIndex = index + this.singleSize;
                int runSize = Math.min(callableList.size(), endIndex);
                for (int i = index; i < runSize; i++) {
                    Future<T> future = pools.submit(callableList.get(i));
                    batchFutureList.add(future);
                }

                // 轮询等待本批任务全部完成并收集结果
                while (!batchFutureList.isEmpty()) {
                    Iterator<Future<T>> iterator = batchFutureList.iterator();
                    while (iterator.hasNext()) {
                        Future<T> next = iterator.next();
                        if (next.isDone()) {
                            list.add(next.get());
                            iterator.remove();
                        }
                    }
                }
            }
        } catch (InterruptedException | ExecutionException e) {
            // A task failure or an interruption is rethrown unchecked, and the results collected
            // so far are discarded.
            throw new RuntimeException(e);
        } finally {
            pools.close();
        }
        return list;
    }

}
