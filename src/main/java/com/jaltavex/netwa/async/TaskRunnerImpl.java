/*
 * Makes a new runner on every call, with its Handler bound to the Context's main looper, so
 * separate callers never share a queue.
 */
package com.jaltavex.netwa.async;

import android.content.Context;
import android.os.Handler;

/**
 * A task runner of its own for each caller. Built only through getInstance.
 */
public final class TaskRunnerImpl extends TaskRunner {

    private Context context;

    private TaskRunnerImpl(Context context) {
        this.context = context;
        init();
    }

    public static TaskRunnerImpl getInstance(Context context) {
        return new TaskRunnerImpl(context);
    }

    private void init() {
        mainHandler = new Handler(context.getMainLooper());
    }
}
