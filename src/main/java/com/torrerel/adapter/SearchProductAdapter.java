/*
 * An ArrayAdapter of strings that adds nothing beyond its superclass constructor.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

public class SearchProductAdapter extends ArrayAdapter<String> {

    public SearchProductAdapter(Context context, int resource) {
        super(context, resource);
    }
}
