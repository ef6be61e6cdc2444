/*
 * Supplies brand tiles for a grid, building a new PortraitView a quarter of the screen wide for
 * each position. A tile is drawn GONE when it is the pending removal position set through
 * setRemove, or when it is the last item and isVisible is false. remove then deletes that pending
 * item and resets the marker to -1.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrerel.R;
import com.torrerel.response.entity.EBrand;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.PortraitView;

import java.util.List;

public class FavAllBrandAdapter extends BaseAdapter {
	private static final String TAG = "** FavAllBrandAdapter";
	private Context mContext;
	public List<EBrand> mBrands;
	/**
	 * When false, the last tile is drawn GONE.
	 */
	boolean isVisible = true;
	// 要删除的position
	public int remove_position = -1;
	int mWidth = 0;
	int mHeight = 0;
 
	public FavAllBrandAdapter(Context context) {
		mContext = context;
		mWidth = mContext.getResources().getDisplayMetrics().widthPixels / 4;
		mHeight = (int) (mWidth * 1.2);
	}

	public int getCount() {
		return (mBrands == null ? 0 : mBrands.size());
	}

	public Object getItem(int position) {
		return (mBrands == null ? null : mBrands.get(position));
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PortraitView v = null;
		
		// A position past the end of the list logs a warning and returns null.
		if(position >= mBrands.size()){
			TraceLog.W(TAG, "invalid position, pos=" + position + ", max=" + mBrands.size());
		} else {
			EBrand entity = (EBrand) getItem(position);
			v = new PortraitView(mContext, mWidth, mHeight, true);
			v.setDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.margin_l));
			v.setText(entity.getPpmc());

			if (!isVisible && (position == mBrands.size() - 1)) {
				v.setVisibility(View.GONE);
			}
			if (remove_position == position) {
				v.setVisibility(View.GONE);
			}
		}
		return v;
	}

	public void addItem(EBrand brand) {
		mBrands.add(brand);
		notifyDataSetChanged();
	}
	
	public List<EBrand> getBrandList() {
		return mBrands;
	}

	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}
	
	/**
	 * Requires a prior setRemove with a valid position; with the marker at -1, List.remove throws
	 * IndexOutOfBoundsException.
	 */
	public void remove() {
		mBrands.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}
	/**
	 * Holds the caller's list object directly, null included, and does not refresh.
	 */
	public void setData(List<EBrand> brands) {
		mBrands = brands;  
	}
	public boolean isVisible() {
		return isVisible;
	}
	/**
	 * Does not refresh; the change shows on the next getView.
	 */
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
}
