/*
 * Shows PermissionItem rows in a two-column layout, with the name first and then the status. The
 * status is red when it reads "Denied" in any case and uses the app's allowed colour otherwise.
 * Rows are added one at a time through addPermission, which stores them in this adapter's own
 * list. getCount and getItem read that list, so it decides what is shown.
 */
package com.telsavan.developers3k.shareapp.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.apkshare.shareapp.bluetooth.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionListAdapter extends ArrayAdapter {
    private List items = new ArrayList();

    /**
     * Caches a row's two text views on the row through setTag, so a recycled row skips
     * findViewById.
     */
    static class PermissionViewHolder{
        TextView nameView, statusView;
    }

    public PermissionListAdapter(Context context, int textViewResourceId){
        super(context, textViewResourceId);
    }

    public void addPermission(PermissionItem row) {
        items.add(row);
        // The row also goes into ArrayAdapter's own storage, and adding it there makes the base
        // class notify its observers of the change.
        super.add(row);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        PermissionViewHolder listViewHolder;

        if(row == null){
            LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.deviceinfolayout, parent, false);
            listViewHolder = new PermissionViewHolder();
            listViewHolder.nameView  =   row.findViewById(R.id.deviceinfo);
            listViewHolder.statusView=row.findViewById(R.id.deviceinfo_value);
            row.setTag(listViewHolder);
        }else{
            listViewHolder = (PermissionViewHolder)row.getTag();
        }

        PermissionItem permItem = (PermissionItem) this.getItem(position);

        listViewHolder.nameView.setText(permItem.getName());
        listViewHolder.statusView.setText(permItem.getStatus());

        // The colour is set on every bind, so a recycled row that was red does not keep that
        // colour for an allowed permission.
        if (permItem.getStatus().equalsIgnoreCase("Denied")) {
            listViewHolder.statusView.setTextColor(android.graphics.Color.RED);
        } else {
            listViewHolder.statusView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.allowedColor));
        }
        return row;
    }
}
