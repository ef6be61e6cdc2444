/*
 * Minimal RecyclerView holder with no state whose empty fillHolder is overridden by subclasses to
 * bind item data.
 */
package com.torrerel.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表基类holder
 *
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

	public BaseViewHolder(View itemView) {
		super(itemView);
	}
	
	/**
	 * 填充holder数据,子类实现该方法
	 */
	public void fillHolder(Object obj) {
		
	}
	
}
