/*
 * Task that owns its own TaskObservable and hands registered observers to it. Subclasses report
 * progress and results through the two final notify methods, which pass this task together with
 * the values.
 */
package com.eltenex.pkuie.netease.common.infra;

/**
 * Typical observable task.
 *
 */
public abstract class ObservableTask extends Task {

    private TaskObservable obs;

    public ObservableTask() {
        obs = new TaskObservable();
    }

    public void registerObserver(TaskObserver obs) {
        this.obs.registerObserver(obs);
    }

    public void unregisterObserver(TaskObserver obs) {
        this.obs.unregisterObserver(obs);
    }

    protected final void notifyTaskResult(Object[] result) {
        obs.onTaskResult(this, result);
    }

    protected final void notifyTaskProgress(Object[] progress) {
        obs.onTaskProgress(this, progress);
    }

}
