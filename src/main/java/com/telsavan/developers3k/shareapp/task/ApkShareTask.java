/*
 * Turns a package's ApplicationInfo into its APK file and hands that file to other apps. The
 * executor runs doInBackground off the UI to resolve the path into apkFile. onSuccess then acts on
 * the action code: it shows an extract-done dialog that offers to share, opens a share chooser, or
 * targets the Bluetooth app. Any failure shows an extract-failed toast.
 */
package com.telsavan.developers3k.shareapp.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.Html;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.telsavan.developers3k.shareapp.util.AppUtils;
import com.telsavan.developers3k.shareapp.list.ApkPathResolver;
import com.apkshare.shareapp.bluetooth.R;

import java.io.File;

public class ApkShareTask extends ProgressTask {

    private final ApplicationInfo appInfo;
    private final int action;
	/**
	 * Set in doInBackground and read in onSuccess, which runs only after doInBackground has
	 * returned.
	 */
	private File apkFile;

    public ApkShareTask(Context context, ApplicationInfo appInfo, int action) {
        super(context);  
        this.appInfo = appInfo;
        this.action = action;
    }

	/**
	 * When AppUtils.supportsFileProvider is true, a content URI is used, and its authority must
	 * match a FileProvider declared as "<package>.provider". The read-grant flag lets the
	 * receiving app open that URI.
	 */
	private void shareApkFile(Context context, File src) {
    Intent shareIntent = new Intent();
    shareIntent.setAction(Intent.ACTION_SEND);
    Uri uri;
    if (AppUtils.supportsFileProvider()) {
        String shareAuthority = context.getPackageName() + ".provider";
        uri = FileProvider.getUriForFile(context, shareAuthority, src);
    } else {
        uri = Uri.fromFile(src);
    }
    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
    shareIntent.setType("application/vnd.android.package-archive");
    context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_apk_dialog_title)));
}
   // action 0: extract and offer to share, 1: share, 2: send over Bluetooth
   @Override
public void onSuccess() {
    final Context context = getContext();
    if (context != null) {
        switch (action) {
            case 0:
                new AlertDialog.Builder(context)
                    .setTitle(R.string.success)
                    .setMessage(Html.fromHtml(context.getString(R.string.app_extract_success, apkFile.getPath())))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            shareApkFile(context, apkFile);                            
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .create()
                    .show();
                break;
            case 1:
                shareApkFile(context, apkFile);
                break;
				case 2:
				shareZipToBluetooth(context, apkFile);	
        }
    }
}

   @Override
   public void doInBackground() throws Exception {
    Context context = getContext();
    if (context != null) {
        // This method writes nothing itself; apkFile simply wraps whatever path ApkPathResolver
        // returns.
        ApkPathResolver resolver = new ApkPathResolver();
        String archivePath = resolver.resolve(appInfo);
        apkFile = new File(archivePath);
    }

}
/**
 * Unlike shareApkFile, this restricts the intent to the com.android.bluetooth package and labels
 * the file application/zip.
 */
private void shareZipToBluetooth(Context context, File src) {
    Intent shareIntent = new Intent();
    shareIntent.setAction(Intent.ACTION_SEND);
    Uri uri;
    if (AppUtils.supportsFileProvider()) {
        String shareAuthority = context.getPackageName() + ".provider";
        uri = FileProvider.getUriForFile(context, shareAuthority, src);
    } else {
        uri = Uri.fromFile(src);
    }
    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
    shareIntent.setType("application/zip");
    shareIntent.setPackage("com.android.bluetooth");
    context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_apk_dialog_title)));
}
    @Override
    public void onError(Throwable error) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, R.string.app_extract_failed, Toast.LENGTH_SHORT).show();
        }
    }

}
