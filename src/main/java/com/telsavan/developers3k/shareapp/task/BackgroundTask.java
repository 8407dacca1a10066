/*
 * Template for work run on the executor thread. doInBackground and then onWorkFinished run there.
 * On success or on any Throwable, a runnable posted through MainThread hides the progress and
 * calls onSuccess or onError. On failure, cleanup runs first, still on the worker thread.
 */
package com.telsavan.developers3k.shareapp.task;

public abstract class BackgroundTask implements Runnable {

    @Override
    public void run() {
        try {
            doInBackground();
            onWorkFinished();
            MainThread.post(new Runnable() {
                public void run() {
                    hideProgress();
                    onSuccess();
                }
            });
        } catch (final Throwable error) {
            cleanup();
            MainThread.post(new Runnable() {
                public void run() {
                    hideProgress();
                    onError(error);
                }
            });
        }
    }

    public abstract void doInBackground() throws Exception;

    public abstract void onSuccess();

    public abstract void onError(Throwable error);

    public abstract boolean needsProgress();
	
	 public void cleanup() {
        
    }
	public abstract void hideProgress();

    public abstract void showProgress();

    public void onWorkFinished() {

    }
}
