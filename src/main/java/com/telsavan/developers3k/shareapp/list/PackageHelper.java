/*
 * Wraps PackageManager lookups for one context. It lists launcher packages split into user and
 * system apps, reads each app's label, icon, APK size, install and update dates and requested
 * permissions, and starts APK extract and share tasks on TaskExecutor. The lookups by package name
 * catch a missing package and fall back to a default: the label "Unknown", this app's launcher
 * icon, a null date or a fresh PermissionGroups. getApkSize throws instead and leaves the caller
 * to handle it. The three task methods first resolve the package's ApplicationInfo and do nothing
 * when it is not found.
 */
package com.telsavan.developers3k.shareapp.list;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.apkshare.shareapp.bluetooth.R;
import com.telsavan.developers3k.shareapp.model.PermissionGroups;
import com.telsavan.developers3k.shareapp.task.ApkShareTask;
import com.telsavan.developers3k.shareapp.task.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class PackageHelper {
    private Context context;
    /**
     * Static, so every PackageHelper instance shares it; findApplicationInfo overwrites it on each
     * lookup.
     */
    static List<ApplicationInfo> installedApps;

    public PackageHelper(Context context) {
        this.context = context;
    }

    /**
     * Fetches every installed application on each call and returns the first whose package name
     * matches the argument ignoring case, or null if none does.
     */
    private ApplicationInfo findApplicationInfo(String packageName) {
        PackageManager packageManager = context.getPackageManager();
        installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo app : installedApps) {
            if (app.packageName.equalsIgnoreCase(packageName)) {
                return app;
            }
        }
        return null;
    }

    /**
     * Resolves every activity that answers the main launcher intent and keeps the package names of
     * those whose app lacks FLAG_SYSTEM. Duplicates are not removed here, so a package with
     * several launcher activities is listed once per activity.
     */
    public List<String> getUserLauncherPackages() {
        final PackageManager pm = context.getPackageManager();
        final Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        final List<ResolveInfo> packages = pm.queryIntentActivities(i, 0);

        final List<String> userPackageNames = new ArrayList<String>();
        for (final ResolveInfo info : packages) {
            final ActivityInfo activityInfo = info.activityInfo;
            if (!isSystemApp(info)) {
                userPackageNames.add(activityInfo.applicationInfo.packageName);
            }
        }
        return userPackageNames;
    }

    /**
     * The size is the length in bytes of the file at publicSourceDir, and File.length gives 0 when
     * that file cannot be read. A package that is not installed throws NameNotFoundException
     * instead of returning a value.
     */
    public long getApkSize(String pkg) throws PackageManager.NameNotFoundException {
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkg, 0);
        File file = new File(appInfo.publicSourceDir);
        return file.length();
    }

    public Drawable getAppIcon(String pkg) {
        Drawable icon = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            icon = packageManager.getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package gets this app's own launcher icon instead of null.
            icon = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
        }
        return icon;
    }

    public String getAppLabel(String pkg) {
        // This default is returned unchanged when the package is not found.
        String label = "Unknown";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(pkg, 0);
            if (info != null) {
                label = packageManager.getApplicationLabel(info).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return label;
    }

    public Date getInstallDate(String pkg) {
        long installed = 0;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
            // firstInstallTime is read by reflection. A missing package, or a field that is
            // missing or cannot be accessed, all end in null.
            installed = PackageInfo.class.getField("firstInstallTime").getLong(packageInfo);
            Date installDate = new Date(installed);
            return installDate;
        } catch(PackageManager.NameNotFoundException | IllegalAccessException | NoSuchFieldException | IllegalArgumentException | SecurityException e ) {
            return null;
        }
    }

    /**
     * Works like getInstallDate but reads lastUpdateTime.
     */
    public Date getLastUpdateDate(String pkg) {
        long updated = 0;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
            updated = PackageInfo.class.getField("lastUpdateTime").getLong(packageInfo);
            Date updatedDate = new Date(updated);
            return updatedDate;
        } catch(PackageManager.NameNotFoundException | IllegalAccessException | NoSuchFieldException | IllegalArgumentException | SecurityException e ) {
            return null;
        }
    }

    /**
     * The last ApkShareTask argument picks the action: 0 extract, 1 share APK, 2 send by Bluetooth.
     * AppListAdapter stores the same codes in pendingAction.
     */
    public void extractApk(String packageName) {
        ApplicationInfo application = findApplicationInfo(packageName);
        if (application != null) {
            TaskExecutor.getInstance().execute(new ApkShareTask(context, application, 0));
        }
    }

    public void shareApk(String packageName) {
        ApplicationInfo application = findApplicationInfo(packageName);
        if (application != null) {
            TaskExecutor.getInstance().execute(new ApkShareTask(context, application, 1));
        }
    }

    public void shareViaBluetooth(String pkgName) {
        ApplicationInfo application = findApplicationInfo(pkgName);
        if (application != null) {
            TaskExecutor.getInstance().execute(new ApkShareTask(context, application, 2));
        }
    }

    /**
     * Mirrors getUserLauncherPackages but keeps only FLAG_SYSTEM apps and removes duplicates
     * through a HashSet. The returned order is therefore the set's order, not the resolver's.
     */
    public List<String> getSystemLauncherPackages() {
        final PackageManager pm = context.getPackageManager();
        final Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        final List<ResolveInfo> packages = pm.queryIntentActivities(i, 0);

        List<String> systemPackageNames = new ArrayList<String>();
        for (final ResolveInfo info : packages) {
            final ActivityInfo activityInfo = info.activityInfo;
            if (isSystemApp(info)) {
                systemPackageNames.add(activityInfo.applicationInfo.packageName);
            }
        }
        // Remove duplicate package names
        HashSet<String> hashSet = new HashSet<String>();
        hashSet.addAll(systemPackageNames);
        systemPackageNames.clear();
        systemPackageNames.addAll(hashSet);

        return systemPackageNames;
    }

    public boolean isSystemApp(ResolveInfo info) {
        // An app counts as a system app when FLAG_SYSTEM, bit 0x1, is set in its flags. For
        // example, flags 0x5 masked with 0x1 gives 1, so that app is a system app.
        return ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Splits the package's requested permissions by whether each one is currently granted, using
     * requestedPermissionsFlags on Lollipop and later. Below Lollipop, every requested permission
     * goes into grantedPermissions.
     */
    public PermissionGroups getRequestedPermissions(String packageName)
    {
        final PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        PermissionGroups pGroups = new PermissionGroups();
        try {
            pi = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA);
            String app_name = pi.applicationInfo.loadLabel(pm).toString();
            Drawable app_icon = pi.applicationInfo.loadIcon(pm);
            // A package that requests no permissions has a null array, which leaves both groups as
            // they were created.
            if (pi.requestedPermissions != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    for (int i = 0; i < pi.requestedPermissions.length; i++) {
                        // requestedPermissionsFlags runs parallel to requestedPermissions, so the
                        // same index gives each permission's flags.
                        if (((pi.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0)) {
                            pGroups.grantedPermissions.add(pi.requestedPermissions[i]);
                        } else {
                            pGroups.deniedPermissions.add(pi.requestedPermissions[i]);

                        }
                    }
                } else {
                    pGroups.grantedPermissions = new ArrayList<String>(Arrays.asList(pi.requestedPermissions));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pGroups;
    }
}
