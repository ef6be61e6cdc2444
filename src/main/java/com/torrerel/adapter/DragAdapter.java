/*
 * Supplies brand tiles to a draggable grid, building a new PortraitView for each position that is
 * a quarter of the screen wide. A delete badge shows on every tile whenever the drag status is
 * non-zero, and a tap on the badge passes that tile's position to the OnDelete callback. The grid
 * drives the adapter through the DragGridBaseAdapter calls: reorderItems moves brands within the
 * list, setHideItem blanks the tile being dragged, and onDragStatusChanged switches the badges on
 * or off.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrerel.R;
import com.torrerel.response.entity.EBrand;
import com.torrerel.utils.ImageUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.PortraitView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {
	private static final String TAG = "DragAdapter";
	private Context mContext;
	public List<EBrand> mBrands;
	int mWidth = 0;
	int mHeight = 0;
	private OnDelete mDelCallback;
	int mStatus = 0;

	public DragAdapter(Context context) {
		mDelCallback = null;
		mContext = context;
		mBrands = new ArrayList<EBrand>();
		// Tiles are a quarter of the screen width wide and 1.2 times that tall, e.g. 1080 px gives
		// 270 by 324.
		mWidth = mContext.getResources().getDisplayMetrics().widthPixels / 4;
		mHeight = (int) (mWidth * 1.2);
	}

	public void setDeleteCallback(OnDelete cb){
		mDelCallback = cb;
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

	/**
	 * The tile at this position is drawn invisible so the dragged item leaves a gap; -1 matches no
	 * position.
	 */
	int mHidePosition = -1;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PortraitView v = null;
		
		// A position past the end of the list logs a warning and returns null instead of a view.
		if(position >= mBrands.size()){
			TraceLog.W(TAG, "invalid position, pos=" + position + ", max=" + mBrands.size());
		} else {
			EBrand entity = (EBrand) getItem(position);
			// convertView is not reused; each call builds a new tile.
			v = new PortraitView(mContext, mWidth, mHeight, true);
			v.setDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.margin_m));
			v.setText(entity.getPpmc());
			int width = Math.min(mWidth, mHeight);
			ImageUtil.loadCircleImage(entity.getSmall_logo(), v.portrait);
			if(mStatus == 0){
				v.delete.setVisibility(View.GONE);
				v.delete.setOnClickListener(null);
			}else {
				v.delete.setVisibility(View.VISIBLE);
				v.delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mDelCallback != null){
							// position is captured when the view is built, so the callback gets
							// the index from the last refresh.
							mDelCallback.onDelete(position);
						}
					}
					
				});
			}
			
			if (position == mHidePosition) {
				v.setVisibility(View.INVISIBLE);
			} else {
				v.setVisibility(View.VISIBLE);
			}
			
			v.setTag(position);
		}
		return v;
	}

	public void addItem(EBrand brand) {
		mBrands.add(brand);
	}

	/**
	 * Places brand before the first brand whose index field is greater than pos, or at the end if
	 * there is none; e.g. indexes 1, 3, 5 with pos 4 insert at list position 2, and equal indexes
	 * go after the existing ones. No refresh is triggered.
	 */
	public void insertItemByIndex(EBrand brand, long pos){
		int index = mBrands.size();
		for(int i = 0; i < mBrands.size(); i++){
			if(mBrands.get(i).index > pos){
				index = i;
				break;
			}
		}
		
		
		mBrands.add(index, brand);
	}
	
	public void removeItem(int pos){
		mBrands.remove(pos);
	}
	
	public List<EBrand> getBrandList() {
		return mBrands;
	}

	/**
	 * A null argument is ignored and the current brands stay; otherwise the caller's list object
	 * is held directly, and the caller must refresh.
	 */
	public void setData(List<EBrand> brands) {
		if (brands != null) {
			mBrands = brands;
		}
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		TraceLog.W(TAG, "old=" + oldPosition + ", new=" + newPosition);
		
		// Moves the item with a chain of adjacent swaps, shifting everything in between by one;
		// e.g. A,B,C,D with old 1 and new 3 becomes A,C,D,B. Equal positions leave the list
		// unchanged, and the caller must refresh.
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(mBrands, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(mBrands, i, i - 1);
			}
		}
	}

	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

	@Override
	public void onDragStatusChanged(int status) {
		// Redraws only on a real change, so repeated reports of the same status do not trigger a
		// refresh.
		if(mStatus != status){
			mStatus = status;
			notifyDataSetChanged();
		}
	}

	public interface OnDelete{
		public void onDelete(int pos);
	}
	
}
