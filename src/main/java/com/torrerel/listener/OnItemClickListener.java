/*
 * Reports a click on an item view together with its position.
 */
package com.torrerel.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClicked(View view, int position);
}
