/*
 * Shows a list of strings, one per row, using the what_to_watch_item layout. Each row's background
 * alternates with the parity of its position. Rows reuse the convertView passed in by the list.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenix.dmf.client.android.boston.R;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Basic class for displaying lists of Strings within ListView.
 */
public class WhatToWatchAdapter extends BaseAdapter {
    protected LayoutInflater mInflater;
    /**
     * Held by reference, so changes to the caller's list change getCount and the row text.
     */
    protected ArrayList<String> tabString;
    protected TreeMap<Integer, View> tabView;

    public WhatToWatchAdapter(Context context, ArrayList<String> tab) {
        super();
        mInflater = LayoutInflater.from(context);
        tabView = new TreeMap<Integer, View>();
        tabString = tab;
    }

    @Override
    public int getCount() {
        return tabString.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view may carry another row's state, so the background and text are set again
        // on every call.
        View view = convertView;

        if (view == null) {
            view = mInflater.inflate(R.layout.what_to_watch_item, null);
        }

        // Alternating row background
        if ((position % 2) == 0) {
            view.setBackgroundResource(R.drawable.MUWhatToWatch1);
        } else {
            view.setBackgroundResource(R.drawable.MUWhatToWatch2);
        }

        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(tabString.get(position));

        return view;
    }
}
