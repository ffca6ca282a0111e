package com.eltenex.pkuie.netease.common.infra;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TaskManagerRegistry {

	   private static List<WeakReference<TaskManager>> managers = new ArrayList<WeakReference<TaskManager>>();

	    /**
	     * Registers a task manager for the following cancelAll operation.
	     *
	     * @param mgr the manager to be registered
	     */
	    public static void register(TaskManager mgr) {
	        // Every register, cancel and idle check locks on the list itself.
	        synchronized (managers) {
	            // All dead references are removed during cancelAll
	            managers.add(new WeakReference<TaskManager>(mgr));
	        }
	    }

	    /**
	     * Wait all tasks to finish(a Shutdown) by polling all registered task managers
	     * counter.
	     *
	     * @param context context used to post delayed runnables
	     * @param finished the action executed after all tasks finish
	     * @param maxIntervals max times the counter will be checked
	     * @param intervalInMills interval between two polling checks
	     */
	    public static void waitAll(final Context context, final Runnable finished,
	            final int maxIntervals, final int intervalInMills) {
	        cancelAll(false);
	        Handlers.sharedHandler(context).postDelayed(new Runnable() {
	            int count = 0;

	            @Override
	            public void run() {
	                // The count only grows while tasks are still busy. With maxIntervals 3 and a
	                // 500 ms interval, finished runs by the fourth check, about 2000 ms after the
	                // call.
	                if (idle() || count++ >= maxIntervals) {
	                    finished.run();
	                    return;
	                }

	                // Re-posts this same runnable, so the count is kept across checks.
	                Handlers.sharedHandler(context).postDelayed(this, intervalInMills);
	            }
	        }, intervalInMills);
	    }

	    private static void cancelAll(boolean force) {
	        synchronized (managers) {
	            for (int i = 0; i < managers.size(); i++) {
	                TaskManager mgr = managers.get(i).get();
	                if (mgr != null) {
	                    mgr.shutdown();
	                } else {
	                    // Removes a cleared reference, then steps the index back so the element
	                    // that shifted into this slot is still checked.
	                    managers.remove(i);
	                    i--;
	                }
	            }
	            // With force, every registration is dropped after shutdown, and a manager must
	            // register again to be tracked.
	            if (force)
	                managers.clear();
	        }
	    }

	    private static boolean idle() {
	        synchronized (managers) {
	            for (int i = 0; i < managers.size(); i++) {
	                TaskManager mgr = managers.get(i).get();
	                if (mgr != null) {
	                    // Managers with a count of zero or less are treated as idle. A single busy
	                    // manager makes the whole check false.
	                    if (mgr.count() <= 0) {
	                        continue;
	                    } else {
	                        return false;
	                    }
	                } else {
	                    managers.remove(i);
	                    i--;
	                }
	            }
	            return true;
	        }
	    }

}
