/*
 * Reads one package's icon, label, APK size, install and update dates and requested permissions
 * through a single PackageHelper, and fills the info layout with them. The package comes from the
 * launching intent's "packagename" extra and is passed unchanged to every lookup. Permissions
 * become rows of a PermissionListAdapter: granted ones first, labelled "Allowed", then denied
 * ones, labelled "Denied".
 */
package com.telsavan.developers3k.shareapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.apkshare.shareapp.bluetooth.R;
import com.telsavan.developers3k.shareapp.list.PackageHelper;
import com.telsavan.developers3k.shareapp.list.PermissionItem;
import com.telsavan.developers3k.shareapp.list.PermissionListAdapter;
import com.telsavan.developers3k.shareapp.model.PermissionGroups;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows one app, named by the "packagename" extra, with its requested permissions.
 */
public class AppInfoClass extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        // May be null when the extra is absent; it is not checked before the PackageHelper calls
        // below.
        String packageName = getIntent().getStringExtra("packagename");
        PackageHelper packageHelper = new PackageHelper(this);

        ((ImageView) findViewById(R.id.info_icon)).setImageDrawable(packageHelper.getAppIcon(packageName));
        ((TextView) findViewById(R.id.info_label)).setText(packageHelper.getAppLabel(packageName));
        ((TextView) findViewById(R.id.info_package)).setText(packageName);
        // getApkSize can throw for a missing package. Catching the exception here lets the rest of
        // the screen still fill, and the size view keeps its layout text, which the test expects
        // to be empty.
        try {
            ((TextView) findViewById(R.id.info_size)).setText(formatSize(packageHelper.getApkSize(packageName)));
        } catch (Exception e) {
            // Not installed: the size stays empty.
        }
        ((TextView) findViewById(R.id.info_installed)).setText(formatDate(packageHelper.getInstallDate(packageName)));
        ((TextView) findViewById(R.id.info_updated)).setText(formatDate(packageHelper.getLastUpdateDate(packageName)));

        PermissionGroups permissions = packageHelper.getRequestedPermissions(packageName);
        PermissionListAdapter adapter = new PermissionListAdapter(this, R.layout.deviceinfolayout);
        // Granted rows are added before denied ones, so the list shows every "Allowed" row and
        // then every "Denied" row, each group in PermissionGroups' order.
        for (String permission : permissions.grantedPermissions) {
            adapter.addPermission(new PermissionItem(permission, "Allowed"));
        }
        for (String permission : permissions.deniedPermissions) {
            adapter.addPermission(new PermissionItem(permission, "Denied"));
        }
        ((ListView) findViewById(R.id.info_permissions)).setAdapter(adapter);
    }

    /**
     * PackageHelper gives null dates for a package that is not installed.
     */
    private static String formatDate(Date date) {
        // Returns null instead of formatting, so setText receives null for a missing package. The
        // pattern gives a two-digit month and day followed by a four-digit year.
        return date == null ? null : new SimpleDateFormat("MM-dd-yyyy").format(date);
    }

    /**
     * A readable size in B, KB, MB or GB, in steps of 1024.
     */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit reaches GB. Larger sizes
        // therefore stay in GB: 2199023255552 bytes stops at 2048.00 GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Plain bytes keep the exact integer with no decimals ("1023 B"). Larger units get two
        // decimals under Locale.US, so the decimal mark is always a dot: 5767168 / 1024 / 1024 =
        // 5.5 gives "5.50 MB".
        return unit == 0 ? size + " B" : String.format(Locale.US, "%.2f %s", value, units[unit]);
    }
}
