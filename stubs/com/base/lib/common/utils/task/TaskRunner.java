/* Stand-in for the maker's common library (com.base.lib), which no registry serves: a background pool. */
package com.base.lib.common.utils.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        pool.execute(task);
    }
}
