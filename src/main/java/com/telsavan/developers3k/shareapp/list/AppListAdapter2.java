/*
 * Backs the scrolling list of installed packages. Each row shows label, package name, icon, APK
 * size and install date, all fetched from PackageHelper at bind time. Two lists are kept: the full
 * set in allPackages and the visible subset in packageNames. filterPackages rebuilds the visible
 * list from the full one, and sortPackages orders both. Tapping a card goes through
 * AppItemClickListener, which may show the interstitial first and then calls showActionDialog.
 * That menu launches, shares, extracts, sends over Bluetooth, opens a store page, opens settings
 * or uninstalls the package.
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

public class AppListAdapter2 extends RecyclerView.Adapter<AppListAdapter2.AppViewHolder> {

  /**
   * Unfiltered copy of the starting list and the source every filter pass reads from;
   * filterPackages only reads it.
   */
  private List<String> allPackages;
  /**
   * This is the caller's own list, not a copy, so filtering and sorting change that list in place;
   * RecyclerView reads positions from it.
   */
  public List<String> packageNames;
  private MainActivity activity;
  PackageHelper repository;
  /**
   * Tap counter read by AppItemClickListener. Starting at 1 makes the fourth tap (count 4) the
   * first ad chance, then 8, 12 and so on. It grows on every tap, so if no ad is loaded at count 4
   * the next chance is 8.
   */
  int clickCount = 1;
  /**
   * One interstitial is shared by all rows; each tap replaces its listener so that closing the ad
   * reopens the right package's menu.
   */
  InterstitialAd interstitialAd;

  /**
   * The context must be a MainActivity or the cast throws ClassCastException. Ad loading starts
   * here so one may be ready by the fourth tap.
   */
  public AppListAdapter2(Context context, List<String> packageNames) {
    this.activity = (MainActivity) context;
    this.packageNames = packageNames;
    this.allPackages = new ArrayList<>();
    this.allPackages.addAll(packageNames);
    this.repository = new PackageHelper(activity);
	initAds(activity);
 }
	/**
	 * Called at start and again after each close, so the next ad chance has a fresh ad.
	 */
	final void loadAd(){
	   interstitialAd.loadAd(new AdRequest.Builder().build());
   }
   /**
    * Asks the activity to refresh the list on resume; used before leaving for settings or the
    * uninstaller, where the package may change or disappear.
    */
   private void onBeforeExternalLaunch() {
    activity.requestRefreshOnResume();
   }
	 /**
	  * The ad unit id comes from the admob_inter string resource.
	  */
	 private void initAds(Context context){
	 interstitialAd = new InterstitialAd(context);
     interstitialAd.setAdUnitId(context.getString(R.string.admob_inter));
	 loadAd();
   }

   /**
    * With permission, the repository does the sharing. Without it, the package and an action code
    * are stored on the activity and a toast is shown. The codes used in this class are 0 extract,
    * 1 share and 2 Bluetooth.
    */
   private void shareApk(String pkgName) {
    if (activity.hasPermission()) {
        try {
            repository.shareApk(pkgName);
        } catch (Exception e) {
            System.out.print("apk Share failed!!");
        }
    } else {
        activity.pendingPackage = pkgName;
        activity.pendingAction = 1;
        Toast.makeText(activity.getApplicationContext(), R.string.permissionError, Toast.LENGTH_LONG)
            .show();
    }
 }
  /**
   * Builds a list dialog from the app_actions title and icon arrays. The index of the tapped row
   * picks the action, so those arrays must stay in the same order as the switch below.
   */
  final void showActionDialog(final String packageName) {
  ActionMenuAdapter menuAdapter = new ActionMenuAdapter(activity, R.array.app_actions_titles, R.array.app_actions_icons);
        new AlertDialog.Builder(activity)
            .setAdapter(menuAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0: {
                            Intent launchIntent = activity.
                                getPackageManager().
                                getLaunchIntentForPackage(packageName);
                            // getLaunchIntentForPackage returns null for packages with no launcher
                            // activity.
                            if (launchIntent == null) {
                                Toast.makeText(activity, activity.getString(R.string.non_launchable_package), Toast.LENGTH_LONG).show();
                            } else {
								activity.startActivity(launchIntent);
                            }
                            break;
                        }
                        case 1: {
                            shareApk(packageName);
                            break;
                        }
                        case 2: {
                            extractApk(packageName);
                            break;
                        }
						case 3: {
                            shareViaBluetooth(packageName);
                            break;
                        }
						case 4: {
                            AppUtils.openAppPage(activity, packageName);
                            break;
                        }
                        case 5: {
							// Refresh on resume, because the settings screen can disable, stop or
							// clear the app.
							onBeforeExternalLaunch();
                            Intent intent = new Intent()
                                .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .addCategory(Intent.CATEGORY_DEFAULT)
                                .setData(Uri.parse("package:" + packageName))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            break;

                        }
                        case 6: {
							onBeforeExternalLaunch();
                            // ACTION_DELETE with a package: URI opens the system uninstall prompt
                            // for that package.
                            Uri packageURI = Uri.parse("package:" + packageName);
                            Intent uninstall = new Intent(Intent.ACTION_DELETE, packageURI);
                            activity.startActivity(uninstall);
                            break;
                        }
                    }

                }
            })
            .show();
    }
	/**
	 * Sorts both lists with one comparator and redraws. Repository lookups happen on every
	 * comparison, so n packages cost about n log n label, size or date queries per list.
	 */
	public void sortPackages() {
    final Locale locale = Locale.getDefault();
    // The sort mode is read on every comparison, so it should not change while a sort runs. The
    // full copy is sorted too, so filtering keeps the order.
    Comparator<String> order = new Comparator<String>() {
        @Override
        public int compare(String pkg1, String pkg2) {
            int sortMode = SortPreferences.sortMode;
            // 2 sorts by label, 1 by APK size (largest first), anything else by install date (newest first)
            if (sortMode == 2) {
                String label1 = repository.getAppLabel(pkg1);
                String label2 = repository.getAppLabel(pkg2);
                // Case is folded with the default locale, so "camera" and "Calendar" compare as
                // CAMERA and CALENDAR, and Calendar comes first.
                return label1.toUpperCase(locale).compareTo(label2.toUpperCase(locale));
            }
            if (sortMode == 1) {
                try {
                    long size1 = repository.getApkSize(pkg1);
                    long size2 = repository.getApkSize(pkg2);
                    // The arguments are swapped to put larger APKs first: with sizes of 5 MB and
                    // 20 MB, the 20 MB package sorts ahead.
                    return AppUtils.compareSizes(size2, size1);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // Only a package that is no longer installed throws, and it goes last.
                    return Boolean.compare(repository.getInstallDate(pkg1) == null, repository.getInstallDate(pkg2) == null);
                }
            }
            Date installDate1 = repository.getInstallDate(pkg1);
            Date installDate2 = repository.getInstallDate(pkg2);
            if (installDate1 == null || installDate2 == null) {
                // Boolean.compare puts false before true, so a package with no date goes after one
                // that has a date; two missing dates compare equal.
                return Boolean.compare(installDate1 == null, installDate2 == null);
            }
            // The reversed compare puts the newest first: a package installed yesterday comes
            // before one installed last year.
            return installDate2.compareTo(installDate1);

        }
    };
    Collections.sort(packageNames, order);
    Collections.sort(allPackages, order);
        notifyDataSetChanged();
}
	@Override
   public AppViewHolder onCreateViewHolder(ViewGroup parent, int type) {
    View view = LayoutInflater
        .from(parent.getContext())
        .inflate(R.layout.custom_view, parent, false);
    return new AppViewHolder(view);
}
   @Override
   public void onBindViewHolder(AppViewHolder holder, int position) {
    // Everything is read from the repository on each bind; nothing is cached in the adapter.
    final String packageName = this.packageNames.get(position);
    Drawable appIcon = repository.getAppIcon(packageName);
    String label = repository.getAppLabel(packageName);
    holder.labelView.setText(label);
    holder.packageView.setText(packageName);
    holder.iconView.setImageDrawable(appIcon);
	// Stays null if the size lookup throws, and setText(null) then leaves the size field blank.
	String size = null;
  try {
  size = AppInfoClass.formatSize(repository.getApkSize(packageName));
   } catch (Exception e) {
            ;
        }
		holder.sizeView.setText(size);
    Date d = repository.getInstallDate(packageName);
	// Dates print in month-day-year order with zero-padded fields; a missing date leaves the field
	// blank.
	holder.dateView.setText(d == null ? null : new SimpleDateFormat("MM-dd-yyyy").format(d));
    holder.infoButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
		 // The info icon opens AppInfoClass with the package under the "packagename" extra,
		 // bypassing the action menu and the ad.
		 Intent intent = new Intent(activity.getApplicationContext(),AppInfoClass.class);
     intent.putExtra("packagename",packageName);
		activity.startActivity(intent);
            
        }
    });
	// A new listener on each bind ties the card to this row's package, so a recycled view never
	// keeps an old package.
	holder.cardView.setOnClickListener(new AppItemClickListener(this, packageName));
}
	/**
	 * Same permission handling as shareApk, with action code 2.
	 */
	private void shareViaBluetooth(String packageName) {
    if (activity.hasPermission()) {
        try {
            repository.shareViaBluetooth(packageName);
        } catch (Exception e) {
            System.out.print("apk Share failed!!");
        }
    } else {
        activity.pendingPackage = packageName;
        activity.pendingAction = 2;
        Toast.makeText(activity.getApplicationContext(), R.string.permissionError, Toast.LENGTH_LONG)
            .show();
    }
}

	/**
	 * Same permission handling as shareApk, with action code 0.
	 */
	private void extractApk(String pkgName) {
    if (activity.hasPermission()) {
        try {
            repository.extractApk(pkgName);
        } catch (Exception e) {
            System.out.print("apk Extraction failed!!");
        }
    } else {
        activity.pendingPackage = pkgName;
        activity.pendingAction = 0;
        Toast.makeText(activity.getApplicationContext(), R.string.permissionError, Toast.LENGTH_LONG)
            .show();
    }
	
}
   @Override
   public int getItemCount() {
    return this.packageNames.size();
}

/**
 * Inner, non-static holder that looks up the row's views once, so binding avoids repeated
 * findViewById calls.
 */
class AppViewHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public TextView labelView,sizeView,dateView, packageView;
    public ImageView iconView,infoButton;

    public AppViewHolder(View view) {
        super(view);
        cardView = view.findViewById(R.id.card_view);
        labelView = view.findViewById(R.id.app_label);
        packageView = view.findViewById(R.id.app_package);
        iconView = view.findViewById(R.id.iv_icon);
		infoButton =view.findViewById(R.id.openinapp);
        sizeView = view.findViewById(R.id.tvSize);
        dateView = view.findViewById(R.id.tvInstalledDate);
    }
}

  /**
   * Rebuilds the visible list from allPackages by case-insensitive substring match on the app
   * label, not the package name. An empty query restores every package in the current sort order.
   * For the query "Map", a label "Offline Maps" matches.
   */
  public void filterPackages(String text) {
    this.packageNames.clear();
    if (text.isEmpty()) {
        this.packageNames.addAll(allPackages);
    } else {
        // toLowerCase uses the default locale for both the query and the labels, so they are
        // folded alike.
        text = text.toLowerCase();
        for (String pkg : allPackages) {
            String label = repository.getAppLabel(pkg);
            if (label.toLowerCase().contains(text)) {
                this.packageNames.add(pkg);
            }
        }
    }
    notifyDataSetChanged();
}

}
