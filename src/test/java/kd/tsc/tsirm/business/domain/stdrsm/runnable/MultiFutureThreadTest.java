/*
 * Checks a runner that takes callables through addCallable and returns their results from execute.
 * The first test collects five results, and an empty runner gives an empty list; the second shows
 * that with arguments (3, 1) no two tasks ever overlap.
 */
package kd.tsc.tsirm.business.domain.stdrsm.runnable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class MultiFutureThreadTest {

    @Test
    void runsEveryTaskInBatchesAndReturnsAllResults() {
        MultiFutureThread<Integer> threads = new MultiFutureThread<>(2, 2);
        for (int i = 1; i <= 5; i++) {
            int n = i;
            threads.addCallable(() -> n * 10);
        }

        List<Integer> results = threads.execute();

        // Sorting removes any dependence on the order in which tasks finish.
        Collections.sort(results);
        assertEquals(Arrays.asList(10, 20, 30, 40, 50), results);
        assertEquals(0, new MultiFutureThread<Integer>(2, 2).execute().size());
    }

    @Test
    void aBatchFinishesBeforeTheNextStarts() {
        MultiFutureThread<Integer> threads = new MultiFutureThread<>(3, 1);
        AtomicInteger running = new AtomicInteger();
        List<Integer> peaks = Collections.synchronizedList(new ArrayList<>());
        for (int i = 0; i < 5; i++) {
            threads.addCallable(() -> {
                peaks.add(running.incrementAndGet());
                Thread.sleep(10);
                return running.decrementAndGet();
            });
        }

        // Each task reports the running count after its own decrement, so five zeros mean no task
        // ended while another ran, and peaks holds the count just after each start.
        assertEquals(Arrays.asList(0, 0, 0, 0, 0), threads.execute());
        assertEquals(1, (int) Collections.max(peaks));
    }
}
