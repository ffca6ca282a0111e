/*
 * Keeps a set of observers and forwards each task result or progress event to every one of them.
 * Registration is locked, while dispatch runs on a copy taken under the lock.
 */
package com.eltenex.pkuie.netease.common.infra;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a task's results and progress to its registered observers.
 */
public class TaskObservable {

    private final List<TaskObserver> observers = new ArrayList<TaskObserver>();

    public synchronized void registerObserver(TaskObserver observer) {
        // Duplicates, compared by equals, are ignored, so each observer receives an event only
        // once.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(TaskObserver observer) {
        observers.remove(observer);
    }

    public void onTaskResult(Task task, Object[] results) {
        // Dispatch iterates a snapshot, so an observer may register or unregister during its
        // callback; the change applies from the next event. Callbacks run on the calling thread
        // without the lock held.
        for (TaskObserver observer : copy()) {
            observer.onTaskResult(task, results);
        }
    }

    public void onTaskProgress(Task task, Object[] params) {
        for (TaskObserver observer : copy()) {
            observer.onTaskProgress(task, params);
        }
    }

    private synchronized List<TaskObserver> copy() {
        return new ArrayList<TaskObserver>(observers);
    }
}
