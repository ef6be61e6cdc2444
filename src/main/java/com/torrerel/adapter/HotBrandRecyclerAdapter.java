/*
 * Shows hot brands as square PortraitView tiles one column wide, each wrapped in a
 * HolderHotBrandItem that receives its brand and the shared click listener on every bind.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.torrerel.R;
import com.torrerel.adapter.holder.BaseRecyclerHolder;
import com.torrerel.adapter.holder.HolderHotBrandItem;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.response.entity.EBrand;
import com.torrerel.view.PortraitView;

import java.util.List;

public class HotBrandRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {
	static final String			TAG = "** HotBrandRecyclerAdapter";
	
	Context mContext = null;
	List<EBrand> mItems = null;
	int mColumns = 4;
	int mWidth = 0;
	
	private OnItemClickListener 	itemClickListener = null;
	
	public HotBrandRecyclerAdapter(Context context) {
		mContext  = context;
		// The tile side is the screen width divided by mColumns, e.g. 1080 / 4 = 270 px; changing
		// mColumns later does not resize tiles.
		mWidth = mContext.getResources().getDisplayMetrics().widthPixels / mColumns;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}
	
	/**
	 * Holds the caller's list object directly and does not refresh.
	 */
	public void setData(List<EBrand> items) {
		mItems = items;
	}
	
	public List<EBrand> getData() {
		return mItems;
	}
	
	@Override
	public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		PortraitView view = new PortraitView(mContext, mWidth, mWidth, true);
		view.setDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.margin_s));
		return new HolderHotBrandItem(view);
	}

	@Override
	public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
		holder.fillHolder(mItems.get(position));
		// The listener is applied again on each bind, so one set after rows exist reaches them
		// once they rebind.
		holder.setOnItemClickListener(itemClickListener);
	}

	@Override
	public int getItemCount() {
		return (mItems == null ? 0 : mItems.size());
	}

}
