/*
 * Runnable carrying a delay and a CleanupPolicy for scheduling; the no-argument constructor uses
 * delay 0 and SchedulerDefaults.DEFAULT_POLICY.
 */
package app.scheduling;

public abstract class BaseTask implements Runnable {

    public long delay;
    public CleanupPolicy policy;

    public BaseTask() {
        this(0L, SchedulerDefaults.DEFAULT_POLICY);
    }

    public BaseTask(long delay, CleanupPolicy cleanupPolicy) {
        this.delay = delay;
        this.policy = cleanupPolicy;
    }
}
