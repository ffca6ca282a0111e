package com.eltenex.pkuie.netease.common.infra;

/**
 * Keeps tasks; registered with TaskManagerRegistry so they can be awaited.
 */
public abstract class TaskManager {

    /** Number of tasks not yet finished. */
    public abstract int count();

    /** Cancels the tasks not yet started. */
    public abstract void shutdown();
}
