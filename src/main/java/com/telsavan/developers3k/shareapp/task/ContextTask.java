/*
 * Holds the context weakly so a queued task does not keep a closed screen alive; getContext then
 * returns null.
 */
package com.telsavan.developers3k.shareapp.task;

import java.lang.ref.WeakReference;

public abstract class ContextTask<W> extends BackgroundTask {

   private final WeakReference<W> contextRef;

   public ContextTask(W context) {
    this.contextRef = new WeakReference<>(context);
   }

   public W getContext() {
    return contextRef.get();
}
}
