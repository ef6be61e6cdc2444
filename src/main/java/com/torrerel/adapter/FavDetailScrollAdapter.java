/*
 * Supplies brand-name cells to BaseScrollViewAdapter, built through HolderFavDetailScrollItem from
 * convertView.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.R;
import com.torrerel.adapter.holder.HolderFavDetailScrollItem;
import com.torrerel.response.entity.EBrand;

import java.util.List;

public class FavDetailScrollAdapter extends BaseScrollViewAdapter {
	private Context mContext;
	private List<EBrand> mItems;


	/**
	 * Index of the cell flagged as current; nothing here changes it from 0.
	 */
	private int mCurrent = 0;

	public FavDetailScrollAdapter(Context context) {
		super(context);
		mContext = context;
	}

	public void setData(List<EBrand> items) {
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int pos) {
		return mItems == null ? null : mItems.get(pos);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		HolderFavDetailScrollItem holder = HolderFavDetailScrollItem.get(mContext, convertView,
				parent, R.layout.holder_fav_detail_scroll_item);

		// The second flag is true for every cell but the last, and the third only for the cell at
		// mCurrent.
		holder.fillHolder(mItems.get(pos).getPpmc(), pos < mItems.size() - 1, pos == mCurrent);
		return holder.getConvertView();
	}

}
