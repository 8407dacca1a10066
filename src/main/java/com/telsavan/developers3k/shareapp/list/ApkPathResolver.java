/*
 * Copies an installed app's APK, read from publicSourceDir, to ShareApp/<package>.apk under
 * external storage in 8 KB chunks and returns the copy's path. An earlier copy for the same
 * package is overwritten, because FileOutputStream truncates the file it opens.
 */
package com.telsavan.developers3k.shareapp.list;

import android.content.pm.ApplicationInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an app's APK into the ShareApp folder of external storage, the folder the FileProvider
 * shares.
 */
public class ApkPathResolver {

    /**
     * Returns the copy's path. Throws when the APK can't be read, so the task's onError runs.
     */
    public String resolve(ApplicationInfo appInfo) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "ShareApp");
        // The result of mkdirs is ignored; if the folder cannot be made, opening the output stream
        // throws IOException.
        folder.mkdirs();
        File apkFile = new File(folder, appInfo.packageName + ".apk");
        // Try-with-resources closes both streams even when a read or write throws.
        try (InputStream in = new FileInputStream(appInfo.publicSourceDir);
             OutputStream out = new FileOutputStream(apkFile)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        return apkFile.getPath();
    }
}
