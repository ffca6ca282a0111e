package com.eltenex.pkuie.netease.common.infra;

/**
 * Receives a task's results and progress.
 */
public interface TaskObserver {

    public void onTaskResult(Task task, Object[] results);

    public void onTaskProgress(Task task, Object[] params);

}
