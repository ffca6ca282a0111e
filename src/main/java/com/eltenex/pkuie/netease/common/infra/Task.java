package com.eltenex.pkuie.netease.common.infra;

/**
 * A unit of work that a task worker runs.
 */
public abstract class Task {

    public static class TaskInfo {
        /** Runs on the worker's task host when it has one. */
        public boolean background;
    }

    public final TaskInfo info = new TaskInfo();

    /**
     * Runs the task; returns whether it was executed.
     */
    public abstract boolean schedule();
}
