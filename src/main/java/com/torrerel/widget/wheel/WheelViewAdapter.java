package com.torrerel.widget.wheel;

import android.view.View;
import android.view.ViewGroup;

/**
 * Items of a WheelView.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /**
     * @param convertView a view from an earlier call to reuse, or null
     */
    View getItem(int index, View convertView, ViewGroup parent);
}
