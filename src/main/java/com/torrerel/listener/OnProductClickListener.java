/*
 * Reports a click with its view, its position and an id.
 */
package com.torrerel.listener;

import android.view.View;

public interface OnProductClickListener {
    void onClick(View view, int position, int id);
}
