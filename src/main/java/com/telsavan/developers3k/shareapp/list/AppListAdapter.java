/*
 * Backs the app list: binds each package name to a card showing its icon, label, size and install
 * date, and turns card taps into an action menu. The menu can launch, share, extract, send by
 * Bluetooth, open the app's page, open system settings or uninstall. Two lists are kept: apps,
 * which is what is shown, and allApps, a full copy that filtering reads from; updateApps, sortApps
 * and filterApps keep the two in step. When share, extract or Bluetooth lacks permission, the
 * package and an action code are stored on the host MainActivity. An interstitial ad is created at
 * construction and reloaded after each dismissal.
 */
package com.telsavan.developers3k.shareapp.list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavan.developers3k.shareapp.AppInfoClass;
import com.telsavan.developers3k.shareapp.MainActivity;
import com.telsavan.developers3k.shareapp.util.AppUtils;
import com.telsavan.developers3k.shareapp.util.SortPreferences;
import com.apkshare.shareapp.bluetooth.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    /**
     * Full set of packages that filterApps searches. Only updateApps replaces its contents, and
     * only sortApps reorders it.
     */
    private List<String> allApps;
    /**
     * Packages currently shown, in display order; RecyclerView positions index into this list.
     */
    private List<String> apps;
    private MainActivity activity;
    PackageHelper packageHelper;
    /**
     * AppClickListener reads and increments this counter on each card tap.
     */
    int clickCount = 1;
    /**
     * Package-private so that AppClickListener and AdDismissListener can attach a listener to it,
     * show it and reload it.
     */
    InterstitialAd interstitialAd;

    static class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView labelView;
        public TextView packageView;
        public ImageView iconView;
        public TextView sizeView;
        public TextView dateView;
        public CardView cardView;
        public ImageView infoButton;

        public AppViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            labelView = itemView.findViewById(R.id.app_label);
            packageView = itemView.findViewById(R.id.app_package);
            iconView = itemView.findViewById(R.id.iv_icon);
            infoButton = itemView.findViewById(R.id.openinapp);
            sizeView = itemView.findViewById(R.id.tvSize);
            dateView = itemView.findViewById(R.id.tvInstalledDate);
        }
    }

    public AppListAdapter(Context context, List<String> data) {
        super();
        activity = (MainActivity) context;
        this.apps = data;
        // allApps is a separate copy, so clearing apps in filterApps loses no entries.
        this.allApps = new ArrayList<String>();
        this.allApps.addAll(data);
        packageHelper = new PackageHelper(activity);
        initAds(activity);
    }

    /**
     * Requests a fresh ad. It is called once at construction and again by AdDismissListener after
     * each close.
     */
    final void loadAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Goes through the activity's own ad rather than interstitialAd. The settings and uninstall
     * actions use it.
     */
    private void showInterstitialAd() {
        activity.showInterstitialAd();
    }

    private void initAds(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_inter));
        loadAd();
    }

    /**
     * Shares the APK when the activity reports permission. Otherwise it leaves the package and
     * action code 1 in the activity's pendingPackage and pendingAction and shows a toast.
     * Exceptions from the helper are caught and only printed.
     */
    private void shareApk(final String packageName) {
        if (activity.hasPermission()) {
            try {
                packageHelper.shareApk(packageName);
            } catch (Exception e) {
                System.out.print("apk Share failed!!");
            }
        } else {
            activity.pendingPackage = packageName;
            activity.pendingAction = 1;
            Toast.makeText(activity.getApplicationContext(), R.string.permissionError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The position of the chosen row selects the case below. The entries in app_actions_titles and
     * app_actions_icons must therefore be ordered to match the case numbers 0 to 6.
     */
    final void showAppActions(final String packageName) {
        ActionMenuAdapter adapter = new ActionMenuAdapter(activity, R.array.app_actions_titles, R.array.app_actions_icons);
        new AlertDialog.Builder(activity)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                                // getLaunchIntentForPackage returns null when a package has no
                                // launchable activity, and the toast is shown in place of a
                                // launch.
                                if (intent == null) {
                                    Toast.makeText(activity,
                                                    activity.getString(R.string.non_launchable_package),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    activity.startActivity(intent);
                                }
                                break;
                            case 1:
                                shareApk(packageName);
                                break;
                            case 2:
                                extractApk(packageName);
                                break;
                            case 3:
                                shareViaBluetooth(packageName);
                                break;
                            case 4:
                                AppUtils.openAppPage(activity, packageName);
                                break;
                            case 5:
                                showInterstitialAd();
                                // Opens the system details screen for this package, addressed by a
                                // package: URI.
                                Intent settingsIntent = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        .addCategory(Intent.CATEGORY_DEFAULT)
                                        .setData(Uri.parse("package:" + packageName))
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(settingsIntent);
                                break;
                            case 6:
                                showInterstitialAd();
                                Uri packageURI = Uri.parse("package:" + packageName);
                                // ACTION_DELETE with a package: URI asks the system to start its
                                // uninstall flow for that package.
                                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);
                                activity.startActivity(uninstallIntent);
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Uses the same permission check as shareApk, with action code 0.
     */
    private void extractApk(final String packageName) {
        if (activity.hasPermission()) {
            try {
                packageHelper.extractApk(packageName);
            } catch (Exception e) {
                System.out.print("apk Extraction failed!!");
            }
        } else {
            activity.pendingPackage = packageName;
            activity.pendingAction = 0;
            Toast.makeText(activity.getApplicationContext(), R.string.permissionError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the same permission check again, with action code 2.
     */
    private void shareViaBluetooth(final String packageName) {
        if (activity.hasPermission()) {
            try {
                packageHelper.shareViaBluetooth(packageName);
            } catch (Exception e) {
                System.out.print("apk Share failed!!");
            }
        } else {
            activity.pendingPackage = packageName;
            activity.pendingAction = 2;
            Toast.makeText(activity.getApplicationContext(), R.string.permissionError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces the contents of both lists in place rather than swapping the references, so the
     * list object given to the constructor stays the one shown. Any earlier filter is dropped,
     * because apps now holds every package.
     */
    public void updateApps(List<String> apps) {
        this.apps.clear();
        this.allApps.clear();
        this.apps.addAll(apps);
        this.allApps.addAll(apps);
        this.notifyDataSetChanged();
    }

    /**
     * Sorts the shown list and the full copy that filtering starts from by SortPreferences.sortMode.
     * Mode 2 is label ignoring case. Mode 1 is APK size, with the arguments passed second-first.
     * Any other mode puts the newest install first. By size or date, a package that is no longer
     * installed goes last.
     */
    public void sortApps() {
        // The default locale is read once per sort and used to upper-case both labels in mode 2.
        final Locale locale = Locale.getDefault();
        Comparator<String> order = new Comparator<String>() {
                    @Override
                    public int compare(String pkg1, String pkg2) {
                        // sortMode is checked on every comparison, not once per sort.
                        if (SortPreferences.sortMode == 2) {
                            String label1 = packageHelper.getAppLabel(pkg1);
                            String label2 = packageHelper.getAppLabel(pkg2);
                            return label1.toUpperCase(locale).compareTo(label2.toUpperCase(locale));
                        } else if (SortPreferences.sortMode == 1) {
                            try {
                                long size1 = packageHelper.getApkSize(pkg1);
                                long size2 = packageHelper.getApkSize(pkg2);
                                return AppUtils.compareSizes(size2, size1);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                // If either size lookup fails, the pair is ordered only by whether
                                // each install date is missing. For example, pkg1 gone and pkg2
                                // installed gives Boolean.compare(true, false) = 1, which puts
                                // pkg1 after pkg2; two installed packages compare as 0.
                                return Boolean.compare(packageHelper.getInstallDate(pkg1) == null, packageHelper.getInstallDate(pkg2) == null);
                            }
                        } else {
                            Date dt1 = packageHelper.getInstallDate(pkg1);
                            Date dt2 = packageHelper.getInstallDate(pkg2);
                            if (dt1 == null || dt2 == null) {
                                // If one date is missing, only that package moves back. If both
                                // are missing, Boolean.compare(true, true) = 0 and the pair counts
                                // as equal.
                                return Boolean.compare(dt1 == null, dt2 == null);
                            }
                            return dt2.compareTo(dt1);
                        }
                    }
                };
        // Both lists use the same comparator, so a later filterApps, which copies from allApps,
        // keeps the chosen order.
        Collections.sort(apps, order);
        Collections.sort(allApps, order);
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AppViewHolder viewHolder, int i) {
        // Every bind asks the package manager again for the icon, label, size and install date;
        // nothing is cached between binds.
        final String packageName = apps.get(i);
        Drawable icon = packageHelper.getAppIcon(packageName);
        String label = packageHelper.getAppLabel(packageName);
        viewHolder.labelView.setText(label);
        viewHolder.packageView.setText(packageName);
        viewHolder.iconView.setImageDrawable(icon);
        String size = null;
        // If the size lookup throws, size stays null and the size view shows no text.
        try {
            size = AppInfoClass.formatSize(packageHelper.getApkSize(packageName));
        } catch (Exception e) {

        }
        viewHolder.sizeView.setText(size);
        Date dt1 = packageHelper.getInstallDate(packageName);
        // Install dates are shown as month-day-year with a four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        viewHolder.dateView.setText(dt1 == null ? null : sdf.format(dt1));
            viewHolder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens AppInfoClass for this package, passing its name under the packagename
                    // extra.
                    Intent i = new Intent(activity.getApplicationContext(), AppInfoClass.class);
                    i.putExtra("packagename", packageName);
                    activity.startActivity(i);
                }
            });
        // A new listener is attached on every bind, so a recycled card always acts on the package
        // it currently shows.
        viewHolder.cardView.setOnClickListener(new AppClickListener(this, packageName));
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_view, viewGroup, false);
        return new AppViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Rebuilds apps from allApps. An empty query restores every package; otherwise the method
     * keeps the packages whose label contains the query, comparing both in lower case, and keeps
     * their allApps order. For example, the query "MAP" becomes "map" and keeps a package labelled
     * "Maps". query must not be null.
     */
    public void filterApps(String query) {
        apps.clear();
        if (query.isEmpty()) {
            apps.addAll(allApps);
        } else {
            query = query.toLowerCase();
            for (String pkg : allApps) {
                if (packageHelper.getAppLabel(pkg).toLowerCase().contains(query)) {
                    apps.add(pkg);
                }
            }
        }
        this.notifyDataSetChanged();
    }
}
