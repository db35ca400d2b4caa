package scheduling;

import java.util.HashMap;
import java.util.Map;

import l0.F_2;
import l0.b_2;
import l0.t_2;

import m0.v_2;

/**
 * Holds at most one pending runnable per work id (work.a). A later schedule call for the same id
 * replaces the earlier one.
 */
public class DelayedWorkTracker {
    static final String TAG = t_2.i("DelayedWorkTracker");
    final v_2 scheduler;
    private final F_2 runnableScheduler;
    private final b_2 clock;
    private final Map runnables = new HashMap();

    public DelayedWorkTracker(v_2 scheduler, F_2 runnableScheduler, b_2 clock) {
        this.scheduler = scheduler;
        this.runnableScheduler = runnableScheduler;
        this.clock = clock;
    }

    public void schedule(final u0.v_2 work, long triggerAtMillis) {
        // The old runnable is cancelled first, so the work is not handed to the scheduler twice.
        Runnable runnable = (Runnable) this.runnables.remove(work.a);
        if (runnable != null) {
            this.runnableScheduler.b(runnable);
        }
        Runnable runnable2 = new Runnable() {
            @Override
            public void run() {
                t_2.e().a(TAG, "Scheduling work " + work.a);
                scheduler.c(work);
            }
        };
        // A trigger at 10,000 ms with the clock at 7,000 ms gives a 3,000 ms delay. A past trigger
        // gives a negative delay.
        this.runnables.put(work.a, runnable2);
        // Delay is measured from the clock's current time
        this.runnableScheduler.a(triggerAtMillis - this.clock.a(), runnable2);
    }

    public void cancel(String id) {
        Runnable runnable = (Runnable) this.runnables.remove(id);
        if (runnable != null) {
            this.runnableScheduler.b(runnable);
        }
    }
}
