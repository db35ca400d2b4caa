/*
 * Delays handing a WorkSpec to the Scheduler until a given wall-clock time. It uses the Clock to
 * turn that absolute time into a delay and the RunnableScheduler to run it. schedule and cancel
 * share the runnables map keyed by work id, so cancel can only stop a runnable that is still in
 * the map.
 */
package scheduling;

import java.util.HashMap;
import java.util.Map;

import androidx.work.Clock;
import androidx.work.Logger;
import androidx.work.RunnableScheduler;

import androidx.work.impl.Scheduler;
import androidx.work.impl.model.WorkSpec;

/**
 * Holds at most one pending runnable per work id (work.id). A later schedule call for the same id
 * replaces the earlier one.
 */
public class DelayedWorkTracker {
    static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    final Scheduler scheduler;
    private final RunnableScheduler runnableScheduler;
    private final Clock clock;
    /**
     * Maps work id to its runnable; entries are removed only by cancel or by a later schedule for
     * the same id, not when the runnable runs.
     */
    private final Map runnables = new HashMap();

    public DelayedWorkTracker(Scheduler scheduler, RunnableScheduler runnableScheduler, Clock clock) {
        this.scheduler = scheduler;
        this.runnableScheduler = runnableScheduler;
        this.clock = clock;
    }

    /**
     * triggerAtMillis is absolute: with 5000 and a clock reading 3000, the runnable runs after
     * 2000 ms.
     */
    public void schedule(final WorkSpec work, long triggerAtMillis) {
        // Taking the old runnable out and cancelling it before posting the new one keeps the same
        // work from reaching the scheduler twice.
        Runnable runnable = (Runnable) this.runnables.remove(work.id);
        if (runnable != null) {
            this.runnableScheduler.cancel(runnable);
        }
        Runnable runnable2 = new Runnable() {
            @Override
            public void run() {
                Logger.get().debug(TAG, "Scheduling work " + work.id);
                // When the delay ends, the work goes to the wrapped scheduler unchanged.
                scheduler.schedule(work);
            }
        };
        this.runnables.put(work.id, runnable2);
        // Delay is measured from the clock's current time
        this.runnableScheduler.scheduleWithDelay(triggerAtMillis - this.clock.currentTimeMillis(), runnable2);
    }

    /**
     * An id with no entry, including one already cancelled, finds null and does nothing.
     */
    public void cancel(String id) {
        Runnable runnable = (Runnable) this.runnables.remove(id);
        if (runnable != null) {
            this.runnableScheduler.cancel(runnable);
        }
    }
}
