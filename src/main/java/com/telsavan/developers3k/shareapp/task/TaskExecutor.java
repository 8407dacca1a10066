/*
 * Runs every task on one shared worker thread, so tasks execute one at a time in submission order.
 * For tasks that need progress, the dialog is shown in a MainThread post and the task is submitted
 * from inside that post, so the dialog exists before the work begins.
 */
package com.telsavan.developers3k.shareapp.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
   private static class SingletonHolder {

        private static TaskExecutor INSTANCE = new TaskExecutor();
    }
	
	public static TaskExecutor getInstance() {
        return TaskExecutor.SingletonHolder.INSTANCE;
    }
	public void execute(final BackgroundTask task) {
        if (task.needsProgress()) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    task.showProgress();
                    executor.submit(task);
                }
            });
        } else {
            executor.submit(task);
        }
    }

    
}
