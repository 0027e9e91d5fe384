/*
 * Each runner keeps its own FIFO queue and runs its tasks strictly one at a time, on threads from
 * one pool that all runners share; the next task is submitted only after the previous one returns.
 * Results reach the main thread through mainHandler, which a subclass must set before the first
 * execute.
 */
package com.jaltavex.netwa.async;

import android.os.Handler;

import com.jaltavex.netwa.async.task.RequestTask;

import java.util.ArrayDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs its tasks one after another off the main thread; answers arrive on the main thread.
 */
public class TaskRunner {

    /**
     * Daemon threads, so busy or idle workers never keep the process from exiting.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "TaskRunner");
        thread.setDaemon(true);
        return thread;
    });

    protected Handler mainHandler;

    private final ArrayDeque<RequestTask> queue = new ArrayDeque<>();
    /**
     * Null only when no task is in flight; execute starts the queue only in that state.
     */
    private RequestTask running;

    public synchronized void execute(RequestTask task) {
        queue.add(task);
        if (running == null) {
            runNext();
        }
    }

    /** Drops the tasks that have not started. */
    public synchronized void clear() {
        queue.clear();
    }

    /** Drops the queued tasks and cancels the running one; cancelled tasks deliver nothing. */
    public synchronized void cancelAll() {
        queue.clear();
        if (running != null) {
            running.cancel();
        }
    }

    private synchronized void runNext() {
        running = queue.poll();
        if (running != null) {
            RequestTask task = running;
            WORKERS.execute(() -> {
                task.run(mainHandler);
                runNext();
            });
        }
    }
}
