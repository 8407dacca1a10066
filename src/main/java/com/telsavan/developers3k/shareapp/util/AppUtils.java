/*
 * Small static helpers: opening a package's store page, comparing two sizes, and telling whether
 * content URIs from FileProvider are needed for sharing.
 */
package com.telsavan.developers3k.shareapp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class AppUtils {

    /**
     * Opens the app's page in the store.
     */
    public static void openAppPage(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public static int compareSizes(long size1, long size2) {
        // Long.compare returns a negative value when size1 is smaller, and avoids the overflow
        // that subtracting two longs and casting to int could cause.
        return Long.compare(size1, size2);
    }

    /**
     * File URIs can't be shared from Android 7 (SDK 24) on, so content URIs come from FileProvider.
     */
    public static boolean supportsFileProvider() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
