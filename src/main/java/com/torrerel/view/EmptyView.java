/*
 * A placeholder view that inflates view_loading into itself and lets callers change its single
 * message through setTipText.
 */
package com.torrerel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrerel.R;

public class EmptyView extends LinearLayout {
    private TextView txt;

    public EmptyView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_loading, this);
        // Looked up after inflating, so txt refers to the view from that layout.
        txt = (TextView) findViewById(R.id.txt);
    }

    public void setTipText(String text){
        txt.setText(text);
    }

}
