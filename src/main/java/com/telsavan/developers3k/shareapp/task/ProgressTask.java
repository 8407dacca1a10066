/*
 * Adds a modal wait dialog to context-bound tasks: showProgress opens it before the work and
 * hideProgress closes it afterwards. Both quietly do nothing when the context or dialog is gone,
 * or when the window call throws.
 */
package com.telsavan.developers3k.shareapp.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.apkshare.shareapp.bluetooth.R;

import java.lang.ref.WeakReference;

public abstract class ProgressTask extends ContextTask<Context> {

    /**
     * Held weakly, like the context.
     */
    private WeakReference<ProgressDialog> progressDialog;

    public ProgressTask(Context context) {
        super(context);
    }

   @Override
    public void hideProgress() {
        if (progressDialog != null) {
            ProgressDialog dialog = this.progressDialog.get();
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Throwable thr) {
                    ;
                }
            }
        }
    }

    @Override
    public void showProgress() {
        Context context = getContext();
        if (context != null) {
            try {
                progressDialog = new WeakReference<>(ProgressDialog.show(context, null, context.getString(getMessageResId())));
            } catch (Throwable thr) {
               ;
            }
        }
    }

   @Override
   public boolean needsProgress() {
    return true;
}

    
/**
 * Subclasses override this to change the dialog text.
 */
public int getMessageResId() {
    return R.string.please_wait;
}
}
