/*
 * Wraps a Runnable with the delay and cleanup policy from BaseTask.
 */
package app.scheduling;

import app.dispatch.DebugStrings;

public final class RunnableTask extends BaseTask {

    public final Runnable task;

    public RunnableTask(Runnable runnable, long delay, CleanupPolicy cleanupPolicy) {
        super(delay, cleanupPolicy);
        this.task = runnable;
    }

    @Override
    public void run() {
        try {
            task.run();
        } finally {
            // Inside finally, so afterTask runs even when the wrapped task throws.
            policy.afterTask();
        }
    }

    @Override
    public String toString() {
        // Shows the task's simple name and hex address, then delay and policy.
        return "Task[" + DebugStrings.simpleName(task) + "@" + DebugStrings.hexAddress(task) + ", " + delay + ", " + policy + "]";
    }
}
