/*
 * Shows favourite posts in a RecyclerView, with an edit mode for choosing several at once. In edit
 * mode each row shows a checkbox and a tap toggles that post in the selected list. Outside edit
 * mode, taps go to the listener set through setOnItemClickListener. The selected list outlives
 * rebinds, so a reused row gets its checked state back from it.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.R;
import com.torrerel.adapter.holder.BaseRecyclerHolder;
import com.torrerel.adapter.holder.HolderFavPostItem;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.response.entity.EPostFav;

import java.util.ArrayList;
import java.util.List;

public class FavProductRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {
	private Context 				 mContext  = null;
	private List<EPostFav> mItems;
	/**
	 * Posts are matched by contains and remove, so by EPostFav equality. The live list is returned
	 * by getSelectedData, so changes made from outside affect the adapter.
	 */
	private List<EPostFav> mSelectedList = null;

	private boolean bEditMode = false;

	OnItemClickListener itemClickListener = null;
	
	public FavProductRecyclerAdapter(Context context) {
		mSelectedList = new ArrayList<EPostFav>();
		mContext      = context;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setEditMode(boolean flag) {
		// Does not refresh; rows already bound keep their checkbox visibility until they are
		// rebound.
		this.bEditMode = flag;
	}

	public void setData(List<EPostFav> items) {
		mItems = items;
	}

	public List<EPostFav> getSelectedData() {
		return mSelectedList;
	}
	
	public void clearSelected() {
		mSelectedList.clear();
	}

	@Override
	public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.holder_transaction_item, parent, false);

		return new HolderFavPostItem(mContext, view);
	}

	@Override
	public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
		final HolderFavPostItem h = (HolderFavPostItem) holder;
		final EPostFav    entity    = mItems.get(position);

		h.fillHolder(entity);
		
		if (bEditMode) {
			h.checkBox.setVisibility(View.VISIBLE);
		} else {
			h.checkBox.setVisibility(View.GONE);
		}

		// Selection is set on every bind because a recycled holder may still show a previous row's
		// state.
		if (mSelectedList.contains(entity)) {
			h.checkBox.setSelected(true);
		} else {
			h.checkBox.setSelected(false);
		}

		// A new listener is set on each bind so it captures this row's entity; the position passed
		// on is whatever the holder reports.
		h.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClicked(View v, int position) {
				if (bEditMode) {
					if (!mSelectedList.contains(entity)) {
						mSelectedList.add(entity);
						h.checkBox.setSelected(true);
					} else {
						mSelectedList.remove(entity);
						h.checkBox.setSelected(false);
					}
				} else {
					if (null != itemClickListener) {
						itemClickListener.onItemClicked(v, position);
					}
				}
			}
		});

	}

	@Override
	public int getItemCount() {
		return (mItems == null ? 0 : mItems.size());
	}

}
