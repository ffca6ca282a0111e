package com.eltenex.pkuie.netease.common.infra;

import java.util.concurrent.Executor;

/**
 * Executors for tasks.
 */
public class TaskExecutor {

    /** Runs the command at once on the calling thread. */
    public static final Executor IMMEDIATE_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };
}
