/*
 * Binds chapter titles to list rows: ArrayAdapter inflates row_chapter for each item and puts the
 * string into that row's txt_chapter view.
 */
package com.elrenia.gujaratiarogya.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.elrenia.gujaratiarogya.R;

import java.util.List;

/** The chapter list: one row per chapter title. */
public class CategoryItemlistAdapter extends ArrayAdapter<String> {

    public CategoryItemlistAdapter(Context context, List<String> titles) {
        super(context, R.layout.row_chapter, R.id.txt_chapter, titles);
    }
}
