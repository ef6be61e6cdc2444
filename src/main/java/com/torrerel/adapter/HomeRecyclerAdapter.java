/*
 * Builds the home feed: an optional header row holding all banners, followed by one card row per
 * CardInfo. The header exists only when the banner list is non-empty. getItemCount,
 * getItemViewType and onBindViewHolder all apply that same test, so card rows sit one position
 * lower whenever the header is present.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.R;
import com.torrerel.adapter.holder.CardViewHolder;
import com.torrerel.adapter.holder.HolderHomeHeader;
import com.torrerel.mode.CardInfo;
import com.torrerel.response.entity.EPost;
import com.torrerel.view.CardView;

import java.util.List;

public class HomeRecyclerAdapter extends RecyclerView.Adapter {
	private static final String TAG = "HomeRecyclerAdapter";
	private Context				mContext  = null;

	private List<EPost> mBanners;
	private List<CardInfo> mItems;
	
	/**
	 * Row kinds returned by getItemViewType and checked in onCreateViewHolder.
	 */
	private interface ViewType {
		public int VIEW_HEADER = 0;
		public int VIEW_ITEM   = 1;
	}

	public HomeRecyclerAdapter(Context context) {
		mContext  = context;
	}

	public void setBanners(List<EPost> items) {
		mBanners = items;
	}
	
	public void setData(List<CardInfo> items) {
		mItems = items;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		
		if (viewType == ViewType.VIEW_HEADER) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.holder_home_header, parent, false);
			holder    = new HolderHomeHeader(view);
		} else {
			// Card rows use a CardView built in code rather than an inflated layout.
			View view = new CardView(mContext);
			CardViewHolder cardHolder = new CardViewHolder(view);
			holder = cardHolder;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int     viewType = getItemViewType(position);
		int     pos      = position;
		
		if (viewType == ViewType.VIEW_HEADER) {
			HolderHomeHeader h = (HolderHomeHeader) holder;
			h.fillHolder(mBanners);
		} else if (ViewType.VIEW_ITEM == viewType) {
			// skip the header row when banners are shown
			if (mBanners != null && !mBanners.isEmpty()) {
				// E.g. with a header, adapter row 1 maps to card 0.
				pos -= 1;
			}

			CardViewHolder cardHolder = (CardViewHolder) holder;
			
			// With an empty card list the holder is left unbound.
			if (!mItems.isEmpty()) {
				cardHolder.bind(mItems.get(pos));
			}
		}
	}

	@Override
	public int getItemCount() {
		// E.g. 3 banners and 5 cards give 6 rows, with the header at 0 and cards at 1 to 5; with
		// no banners there are 5 rows.
		int count = (mBanners == null || mBanners.isEmpty() ? 0 : 1);
		
		count += (mItems == null ? 0 : mItems.size());
		
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		return (position == 0 && mBanners != null && !mBanners.isEmpty()? ViewType.VIEW_HEADER : ViewType.VIEW_ITEM);
	}
}
