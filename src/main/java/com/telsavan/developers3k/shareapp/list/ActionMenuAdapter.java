/*
 * Feeds a dialog's item list from two parallel array resources, one of titles and one of icons.
 * Each row shows the title and the icon at the same position. The title array sets the row count,
 * so the icon array needs at least as many entries.
 */
package com.telsavan.developers3k.shareapp.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkshare.shareapp.bluetooth.R;

public class ActionMenuAdapter extends BaseAdapter {

    private Context context;
    private String[] titles;
    private TypedArray icons;

    public ActionMenuAdapter(Context context, int titlesRes, int iconsRes) {
        this.context = context;
        titles = context.getResources().getStringArray(titlesRes);
        // The TypedArray is kept for the adapter's whole life so that getView can read a drawable
        // by position.
        icons = context.getResources().obtainTypedArray(iconsRes);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled row is reused when the list passes one in; a new row is inflated only when it
        // does not.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.menu_item, parent, false);
        }

        ImageView icon = rowView.findViewById(R.id.icon);
        TextView label = rowView.findViewById(R.id.title);

        label.setText(titles[position]);
        icon.setImageDrawable(icons.getDrawable(position));

        return rowView;
    }
}
