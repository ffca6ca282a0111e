package com.eltenex.pkuie.netease.common.infra;

import java.util.concurrent.Executor;

/**
 * Chooses where a task runs and reports whether task.schedule() accepted it.
 */
public abstract class AbstractTaskWorker {

    public static interface ExecuteCallback {

        public void onExecuted(Task task, boolean executed);

    }

    private ExecuteCallback executeCallback;

    public void setExecuteCallback(ExecuteCallback callback) {
        this.executeCallback = callback;
    }

    /**
     * Schedules a task to be executed.
     * <p>
     * Background tasks run on the task host if one is available; all others
     * run immediately on the calling thread.
     *
     * @param task the task to be executed
     */
    public void execute(Task task) {
        getExecutor(task).execute(getRunnable(task));
    }

    private final Executor getExecutor(Task task) {
        // A background task with no task host still runs at once on the calling thread, just like
        // a foreground task.
        if (task.info.background) {
            Executor taskHost = getTaskHost(task);
            if (taskHost != null) {
                return taskHost;
            }
        }
        return TaskExecutor.IMMEDIATE_EXECUTOR;
    }

    private final Runnable getRunnable(final Task task) {
        return new Runnable() {
            @Override
            public void run() {
                // The callback fires on the same thread that ran schedule(). For a background
                // task, that can be after execute has returned.
                boolean executed = task.schedule();
                if (executeCallback != null)
                    executeCallback.onExecuted(task, executed);
            }
        };
    }

    protected abstract Executor getTaskHost(Task task);

}
