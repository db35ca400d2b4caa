/*
 * Starts a timer for each running piece of work, identified by its StartStopToken. If the timer
 * fires before it is cancelled, the work is stopped through the launcher. startTimeout and
 * cancelTimeout share the runnables map, which only changes while holding lock. Posting and
 * cancelling on the RunnableScheduler happen outside the lock. The two-argument constructor goes
 * through the mask-taking constructor with mask 4, so it always gets the 90 minute timeout.
 */
package scheduling;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import androidx.work.RunnableScheduler;
import androidx.work.WorkInfo;

import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkLauncher;

/**
 * Calls launcher.stopWork(token, STOP_REASON_TIMEOUT) for a token whose timeout expires before cancelTimeout removes it.
 */
public final class WorkTimeoutScheduler {
    private final RunnableScheduler runnableScheduler;
    private final WorkLauncher launcher;
    private final long timeoutMillis;
    private final Object lock;
    /**
     * Token-to-runnable entries leave the map only through cancelTimeout or a later startTimeout
     * with an equal token.
     */
    private final Map runnables;

    public WorkTimeoutScheduler(RunnableScheduler runnableScheduler, WorkLauncher launcher) {
        // Mask 4 makes the next constructor ignore the 0L and use 90 minutes instead.
        this(runnableScheduler, launcher, 0L, 4, null);
    }

    /**
     * Static helper that the runnable built in startTimeout calls once the delay runs out.
     */
    private static final void stopWorkAfterTimeout(WorkTimeoutScheduler workTimeoutScheduler, StartStopToken token) {
        workTimeoutScheduler.launcher.stopWork(token, WorkInfo.STOP_REASON_TIMEOUT);
    }

    public final void cancelTimeout(StartStopToken token) {
        Intrinsics.checkNotNullParameter(token, "token");
        Runnable runnable;
        // Only the map removal is guarded; the cancel on the scheduler runs after the lock is
        // released.
        synchronized (lock) {
            runnable = (Runnable) runnables.remove(token);
        }
        // Null when no timeout was started for this token or it was already cancelled.
        if (runnable != null) {
            runnableScheduler.cancel(runnable);
        }
    }

    public final void startTimeout(final StartStopToken token) {
        Intrinsics.checkNotNullParameter(token, "token");
        Runnable runnable = () -> stopWorkAfterTimeout(this, token);
        synchronized (lock) {
            runnables.put(token, runnable);
        }
        // The entry is stored before the timer is posted, so a cancelTimeout called after
        // startTimeout returns always finds the runnable.
        runnableScheduler.scheduleWithDelay(timeoutMillis, runnable);
    }

    public WorkTimeoutScheduler(RunnableScheduler runnableScheduler, WorkLauncher launcher, long timeoutMillis) {
        Intrinsics.checkNotNullParameter(runnableScheduler, "runnableScheduler");
        Intrinsics.checkNotNullParameter(launcher, "launcher");
        this.runnableScheduler = runnableScheduler;
        this.launcher = launcher;
        this.timeoutMillis = timeoutMillis;
        this.lock = new Object();
        this.runnables = new LinkedHashMap();
    }

    // Uses a 90 minute timeout when bit 4 of the mask marks the timeout as not given
    public WorkTimeoutScheduler(RunnableScheduler runnableScheduler, WorkLauncher launcher, long timeoutMillis, int mask, DefaultConstructorMarker marker) {
        // With mask 4 the timeout is 90 × 60,000 = 5,400,000 ms; with mask 0 the passed
        // timeoutMillis is used.
        this(runnableScheduler, launcher, (mask & 4) != 0 ? TimeUnit.MINUTES.toMillis(90L) : timeoutMillis);
    }
}
