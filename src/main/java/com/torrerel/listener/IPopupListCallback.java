/*
 * Reports a click on a popup list item with its position.
 */
package com.torrerel.listener;

import android.view.View;

public interface IPopupListCallback {
	public void onItemClickCallback(View view, int postion);
}
