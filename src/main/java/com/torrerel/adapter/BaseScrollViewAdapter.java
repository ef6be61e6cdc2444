/*
 * Abstract base for adapters that supply a count, items and views by position, and keep the
 * Context for subclasses to use.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseScrollViewAdapter {

    protected Context mContext =null;

    public BaseScrollViewAdapter(Context context ){
        mContext =context;
    }

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
