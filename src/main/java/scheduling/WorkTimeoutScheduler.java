package scheduling;

import M4.g_2;
import M4.l_2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import l0.F_2;

import m0.M_2;
import m0.y_2;

/**
 * Calls launcher.c(token, 3) for a token whose timeout expires before cancelTimeout removes it.
 */
public final class WorkTimeoutScheduler {
    private final F_2 runnableScheduler;
    private final M_2 launcher;
    private final long timeoutMillis;
    private final Object lock;
    private final Map runnables;

    public WorkTimeoutScheduler(F_2 runnableScheduler, M_2 launcher) {
        // Mask 4 selects the 90 minute default, so the 0L passed here is never used.
        this(runnableScheduler, launcher, 0L, 4, null);
    }

    private static final void stopWorkAfterTimeout(WorkTimeoutScheduler workTimeoutScheduler, y_2 token) {
        workTimeoutScheduler.launcher.c(token, 3);
    }

    public final void cancelTimeout(y_2 token) {
        l_2.e(token, "token");
        Runnable runnable;
        // Only the map access is locked. The scheduler is called after the lock is released.
        synchronized (lock) {
            runnable = (Runnable) runnables.remove(token);
        }
        if (runnable != null) {
            runnableScheduler.b(runnable);
        }
    }

    public final void startTimeout(final y_2 token) {
        l_2.e(token, "token");
        Runnable runnable = () -> stopWorkAfterTimeout(this, token);
        // The runnable is stored before it is scheduled, so a cancelTimeout that follows can find
        // and remove it.
        synchronized (lock) {
            runnables.put(token, runnable);
        }
        runnableScheduler.a(timeoutMillis, runnable);
    }

    public WorkTimeoutScheduler(F_2 runnableScheduler, M_2 launcher, long timeoutMillis) {
        l_2.e(runnableScheduler, "runnableScheduler");
        l_2.e(launcher, "launcher");
        this.runnableScheduler = runnableScheduler;
        this.launcher = launcher;
        this.timeoutMillis = timeoutMillis;
        this.lock = new Object();
        this.runnables = new LinkedHashMap();
    }

    // Uses a 90 minute timeout when bit 4 of the mask marks the timeout as not given
    public WorkTimeoutScheduler(F_2 runnableScheduler, M_2 launcher, long timeoutMillis, int mask, g_2 marker) {
        // Masks 4 and 5 both give 5,400,000 ms. Mask 0 keeps the value passed in.
        this(runnableScheduler, launcher, (mask & 4) != 0 ? TimeUnit.MINUTES.toMillis(90L) : timeoutMillis);
    }
}
