package com.lanreza.vidmate.utils;

import android.os.AsyncTask;

/**
 * Starts AsyncTasks: in parallel on the shared thread pool, or one after another.
 */
public class AsyncTaskExecutor<Params, Progress, Result> {
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(AsyncTask<Params, Progress, Result> task, boolean parallel, Params... params) {
        return parallel ? task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params) : task.execute(params);
    }
}
