/*
 * Tests DelayedWorkTracker and WorkTimeoutScheduler with a RunnableScheduler that holds runnables
 * and their delays instead of running them. A test can read the delays and then fire everything at
 * once with runAll. The tracker gets a fixed clock returning 7000 and a Scheduler that only
 * records what it is asked to schedule. The timeout scheduler gets a WorkLauncher that records
 * each stop as "id:reason".
 */
package scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.RunnableScheduler;
import androidx.work.WorkerParameters;
import androidx.work.impl.Scheduler;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkLauncher;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SchedulingTest {
    /** Keeps the pending runnables with their delays, as a RunnableScheduler caller hands them in. */
    static class PendingRunnables implements RunnableScheduler {
        /**
         * Keyed by the runnable object in insertion order, so scheduling the same runnable again
         * replaces its delay and cancel removes it.
         */
        final Map<Runnable, Long> pending = new LinkedHashMap<>();

        @Override
        public void scheduleWithDelay(long delayInMillis, Runnable runnable) {
            pending.put(runnable, delayInMillis);
        }

        @Override
        public void cancel(Runnable runnable) {
            pending.remove(runnable);
        }

        void runAll() {
            // Iterates over a copy and removes each runnable before running it, so a runnable that
            // reschedules or cancels cannot break the loop.
            for (Runnable runnable : new ArrayList<>(pending.keySet())) {
                pending.remove(runnable);
                runnable.run();
            }
        }
    }

    @Test
    public void delayedWorkTrackerSchedulesAfterTheClocksDelayReplacesAndCancels() {
        PendingRunnables runnables = new PendingRunnables();
        List<WorkSpec> scheduled = new ArrayList<>();
        Scheduler scheduler = new Scheduler() {
            @Override
            public void schedule(WorkSpec... workSpecs) {
                scheduled.addAll(List.of(workSpecs));
            }

            @Override
            public void cancel(String workSpecId) {
            }

            @Override
            public boolean hasLimitedSchedulingSlots() {
                return false;
            }
        };
        // The clock is fixed at 7000, so a run time of T should be scheduled with delay T - 7000.
        DelayedWorkTracker tracker = new DelayedWorkTracker(scheduler, runnables, () -> 7_000L);
        WorkSpec work = new WorkSpec("work-1", "Worker");

        tracker.schedule(work, 10_000L);
        tracker.schedule(work, 12_000L);
        // The second schedule replaces the first, leaving one runnable whose delay is 12000 - 7000
        // = 5000.
        assertEquals(List.of(5_000L), new ArrayList<>(runnables.pending.values()));
        runnables.runAll();
        assertEquals(List.of(work), scheduled);

        tracker.schedule(work, 9_000L);
        // Cancelling by work id must remove the pending runnable for the 9000 schedule.
        tracker.cancel("work-1");
        assertTrue(runnables.pending.isEmpty());
    }

    @Test
    public void workTimeoutSchedulerStopsTheWorkOnceTheTimeoutPasses() {
        PendingRunnables runnables = new PendingRunnables();
        List<String> stopped = new ArrayList<>();
        WorkLauncher launcher = new WorkLauncher() {
            @Override
            public void startWork(StartStopToken token, WorkerParameters.RuntimeExtras extras) {
            }

            @Override
            public void stopWork(StartStopToken token, int reason) {
                stopped.add(token.getId().getWorkSpecId() + ":" + reason);
            }
        };
        StartStopToken first = new StartStopToken(new WorkGenerationalId("first", 0));
        StartStopToken second = new StartStopToken(new WorkGenerationalId("second", 0));

        WorkTimeoutScheduler byDefault = new WorkTimeoutScheduler(runnables, launcher);
        byDefault.startTimeout(first);
        // The default timeout is 90 minutes, 5,400,000 ms.
        assertEquals(Long.valueOf(90 * 60 * 1000L), runnables.pending.values().iterator().next());
        runnables.runAll();
        // On timeout the work is stopped with reason 3.
        assertEquals(List.of("first:3"), stopped);

        WorkTimeoutScheduler given = new WorkTimeoutScheduler(runnables, launcher, 1_000L);
        given.startTimeout(second);
        assertEquals(Long.valueOf(1_000L), runnables.pending.values().iterator().next());
        // Cancelled before runAll, so "second" is never stopped and the list still holds only the
        // first stop.
        given.cancelTimeout(second);
        runnables.runAll();
        assertEquals(List.of("first:3"), stopped);
    }
}
