/*
 * Singleton dispatcher that ignores the ExecContext and hands each runnable to
 * DefaultScheduler.instance with BLOCKING_POLICY and a false flag.
 */
package app.scheduling;

import app.context.ExecContext;

import app.dispatch.BaseDispatcher;

import app.checks.ArgChecks;

final class TaskDispatcher extends BaseDispatcher {

    public static final TaskDispatcher instance = new TaskDispatcher();

    private TaskDispatcher() {
    }

    @Override
    public void dispatch(ExecContext executionContext, Runnable runnable) {
        DefaultScheduler.instance.dispatchWithContext(runnable, SchedulerDefaults.BLOCKING_POLICY, false);
    }

    @Override
    public BaseDispatcher limitedParallelism(int parallelism) {
        ArgChecks.checkParallelism(parallelism);
        // After ArgChecks has checked the value, a parallelism at or above MAX_POOL_SIZE returns
        // this dispatcher; smaller values get the base class's limited dispatcher.
        if (parallelism >= SchedulerDefaults.MAX_POOL_SIZE) {
            return this;
        } else {
            return super.limitedParallelism(parallelism);
        }
    }
}
