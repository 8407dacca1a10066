/*
 * Posts a Runnable to run later on the main thread's looper, so work done on another thread can
 * hand its result to the UI.
 */
package com.telsavan.developers3k.shareapp.task;

import android.os.Handler;
import android.os.Looper;

public class MainThread {

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
