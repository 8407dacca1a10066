/*
 * Shows the device's non-system launcher apps as a list and lets the host reload, re-sort and
 * filter that list. onCreateView inflates the layout, builds the package list through
 * loadAppPackages and hands it to an AppListAdapter. reloadApps, sortApps and filterApps then pass
 * their work to that adapter. Those three methods need onCreateView to have run first, because the
 * adapter and context fields are only set there.
 */
package com.telsavan.developers3k.shareapp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavan.developers3k.shareapp.list.AppListAdapter;
import com.telsavan.developers3k.shareapp.list.PackageHelper;
import com.apkshare.shareapp.bluetooth.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserAppsFragment extends Fragment {
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    private AppListAdapter adapter;
    Context context;
    View rootView;

    /**
     * Maps each user launcher package to its label, sorts the entries by label and reads the
     * package names back in that order. The labels are kept in a HashMap keyed by package name, so
     * a package with several launcher activities appears only once. Any exception is caught, and
     * the method returns whatever was gathered before it, which may be an empty list.
     */
    private List<String> loadAppPackages(Context context) {
        List<String> pkgList = new ArrayList<String>();
        try {
            HashMap<String, String> appLabels = new HashMap<>();
            if (!new PackageHelper(getContext()).getUserLauncherPackages().isEmpty()) {
                for (String p : new PackageHelper(getContext()).getUserLauncherPackages()) {
                    appLabels.put(p, new PackageHelper(context).getAppLabel(p));
                }
            }
            // Sort the packages by their app label
            List<Map.Entry<String, String>> mapList = new ArrayList<>(appLabels.entrySet());
            // Ignoring case, so "apple" sorts before "Zoom".
            Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return (o1.getValue()).compareToIgnoreCase(o2.getValue());
                }
            });
            // A LinkedHashMap keeps insertion order, so copying the sorted entries into it carries
            // the label order into the loop below.
            Map<String, String> resultMap = new LinkedHashMap<>();
            for (Map.Entry<String, String> entry : mapList) {
                resultMap.put(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, String> entry : resultMap.entrySet()) {
                System.out.println("Key : " + entry.getKey()
                        + "\t\tValue : " + entry.getValue());
                pkgList.add(entry.getKey());
            }
        } catch (Exception e) {
            System.out.print("User apps error found!");
        }
        return pkgList;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.userappslayout,
                container,
                false);
        context = rootView.getContext();

        recyclerView = rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        List<String> appList = loadAppPackages(context);
        // AppListAdapter casts this context to MainActivity, so getActivity() must return one. The
        // adapter keeps appList itself as its visible list and changes it in place.
        adapter = new AppListAdapter(getActivity(), appList);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Fetches the packages again and replaces the adapter's contents, then applies the adapter's
     * own sort. The label order from loadAppPackages only survives when SortPreferences selects
     * label sorting.
     */
    public void reloadApps() {
        List<String> appPackages = loadAppPackages(context);
        adapter.updateApps(appPackages);
        sortApps();
    }

    public void sortApps() {
        adapter.sortApps();
    }

    /**
     * The adapter always filters from its full list, so successive calls replace each other's
     * results rather than narrowing them.
     */
    public void filterApps(String filter) {
        adapter.filterApps(filter);
    }
}
