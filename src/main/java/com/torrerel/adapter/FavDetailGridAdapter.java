/*
 * Fills a grid with brand cells built by HolderFavDetailGridItem, which gets convertView, the
 * layout and a fixed cell size.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrerel.R;
import com.torrerel.adapter.holder.HolderFavDetailGridItem;
import com.torrerel.response.entity.EBrand;
import com.torrerel.utils.TraceLog;

import java.util.List;

public class FavDetailGridAdapter extends BaseAdapter {
	private static final String TAG = "** FavDetailGridAdapter";
	
	private Context		   mContext;
	private int				   mItemWidth;
	private List<EBrand> mItems;

	public FavDetailGridAdapter(Context context, List<EBrand> items) {
		mContext = context;
		mItems = items;
		// The cell width is a quarter of the screen minus a margin_m on each side, and the height
		// is 1.6 times that; e.g. 1080 px with a 16 px margin gives 238 by 380.
		mItemWidth = context.getResources().getDisplayMetrics().widthPixels / 4 - mContext.getResources().getDimensionPixelOffset(R.dimen.margin_m) * 2;
	}
	
	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int i) {
		return mItems == null ? null : mItems.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// An out-of-range position logs a warning and returns the incoming view unchanged.
		if(i >= mItems.size()){
			TraceLog.W(TAG, "invalid pos, pos=" + i + "item size=" + mItems.size());
		} else {
			EBrand entity = mItems.get(i);
			HolderFavDetailGridItem holder = HolderFavDetailGridItem.get(mContext, view, viewGroup, R.layout.holder_fav_detail_grid_item, mItemWidth, (int) (mItemWidth*1.6));
			
			holder.fillHolder(entity);
			
			view = holder.getConvertView();
		}
		return view;
	}
	
}
