/*
 * Runs a task only if at least the given number of seconds has passed since the last run with the
 * same key; otherwise it skips the task and returns the default or false. Times are kept in one
 * static map keyed by class name, "#" and tag, in whole seconds. reset clears every stored time.
 */
package com.eltenex.pkuie.netease.common.infra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Limits how often a task runs, keyed by its class name and tag.
 *
 */
public class TaskFrequencyController {

    private static interface IControllableTask {
        public String tag();
    }

    /**
     * The real controlled task.
     *
     */
    public static abstract class ControllableTask<T> implements IControllableTask {

        public abstract T run();

        @Override
        public String tag() {
            // The default tag is the simple class name, so all instances of one subclass share a
            // key unless tag is overridden.
            return getClass().getSimpleName();
        }

    }

    /**
     * The real controlled task that has no return value.
     *
     * @see ControllableTask
     */
    public static abstract class VoidControllableTask implements IControllableTask {

        public abstract void run();

        @Override
        public String tag() {
            return getClass().getSimpleName();
        }

    }

    /**
     * Holds the last run time per key in seconds since the epoch. Entries are removed only by
     * reset.
     */
    private static Map<String, Long> taskTime = new HashMap<String, Long>();

    public static <T> T runTask(ControllableTask<T> task, int secondsInterval, T defaultValue) {
        String key = makeKey(task);
        Long lastTime = taskTime.get(key);
        long now = new Date().getTime() / 1000;
        // A key with no entry always runs. With an interval of 60 and a last run at 1000, a call
        // at 1059 gives 59 < 60 and is skipped; a call at 1060 runs.
        if (lastTime != null && now - lastTime < secondsInterval) {
            return defaultValue;
        }
        // The time is stored before run is called, so the interval counts from the start of the
        // call, and a run that throws still blocks the next attempt.
        taskTime.put(key, now);

        return task.run();
    }

    public static boolean runTask(VoidControllableTask task, int secondsInterval) {
        String key = makeKey(task);
        Long lastTime = taskTime.get(key);
        long now = new Date().getTime() / 1000;
        if (lastTime != null && now - lastTime < secondsInterval) {
            return false;
        }
        taskTime.put(key, now);

        task.run();
        return true;
    }

    public static void reset() {
        taskTime.clear();
    }

    private static String makeKey(IControllableTask task) {
        // The key is the full class name followed by "#" and the tag, for example
        // "a.b.MyTask#MyTask" with the default tag.
        return new StringBuilder().append(task.getClass().getName()).append("#").append(
                task.tag()).toString();
    }

}
