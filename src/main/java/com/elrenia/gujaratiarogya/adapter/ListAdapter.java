/*
 * Feeds a GridView with cells that pair an icon resource and a title taken at the same index. The
 * count comes from titles alone, so icons must hold at least as many entries as titles.
 */
package com.elrenia.gujaratiarogya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrenia.gujaratiarogya.R;

import java.util.List;

/** The main grid's cells: icon i above title i. */
public class ListAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> titles;
    private final int[] icons;

    public ListAdapter(Context context, List<String> titles, int[] icons) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public String getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to its item only while the list
        // order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a cell only when no recycled one is given. Both icon and title are set on every
        // call, so a reused cell never keeps the previous item's content.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_grid, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.img_icon)).setImageResource(icons[position]);
        ((TextView) convertView.findViewById(R.id.txt_title)).setText(titles.get(position));
        return convertView;
    }
}
