/*
 * Adapter that hands every row to a single styler and can cap how many rows the list reports.
 */
package com.sellano.android.bbbf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SimpleAdapter<T extends BasicListAdapter.ListItem> extends BasicListAdapter<T> {
    private ListItemStyler<ListItem> styler;
    /**
     * Any negative value means no cap. A cap of 4 shows 4 rows out of 10 items but only 2 rows
     * when there are 2 items, and a cap of 0 shows none.
     */
    private int MAX_SIZE = -1;

    @SuppressWarnings("unchecked")
    public SimpleAdapter(Context context, ListItemStyler styler, int maxSize) {
        this.styler = styler;
        MAX_SIZE = maxSize;
    }

    public SimpleAdapter(Context context, ListItemStyler styler) {
        this(context, styler, -1);
    }

    @Override
    public int getCount() {
        return MAX_SIZE > -1 ? Math.min(super.getCount(), MAX_SIZE) : super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getView runs first, so the view already has its ViewHolder tag when bindView reads it.
        View view = styler.getView(convertView, parent, getItem(position));
        styler.bindView(position, view, getItem(position));
        return view;
    }
}
