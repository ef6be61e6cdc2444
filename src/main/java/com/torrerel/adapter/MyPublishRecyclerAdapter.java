/*
 * Lists the current user's posts with the home-feed holder, adding a menu button to each row and
 * opening a full-screen image preview when a post's image area is tapped. The tap splits the
 * post's picture string into mSelectedImgs and passes that list to ImagePreviewActivity, while the
 * menu button asks MyPublishActivity to show that post's menu, so the Context must be that
 * activity.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.R;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.ImagePreviewActivity;
import com.torrerel.activity.MyPublishActivity;
import com.torrerel.adapter.holder.BaseRecyclerHolder;
import com.torrerel.adapter.holder.HolderHomeItem;
import com.torrerel.common.Constant;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.response.entity.EPost;
import com.torrerel.utils.TraceLog;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class MyPublishRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {
	private static final String TAG = "HomeRecyclerAdapter";
	private Context mContext;
	private List<EPost> mItems;
	private OnItemClickListener itemClickListener = null;
	/**
	 * Shared by every tap: cleared and refilled with the tapped post's images before each preview
	 * launch.
	 */
	private List<String> mSelectedImgs = new ArrayList<String>();
	public View view;
	public MyPublishRecyclerAdapter(Context context) {
		mContext = context;
	}   
	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}
	public void setData(List<EPost> mItems) {
		this.mItems = mItems;
	}
    
	@Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new HolderHomeItem(mContext, LayoutInflater.from(mContext).inflate(R.layout.holder_home_item, parent, false),false);
	}
	
	@Override
    public void onBindViewHolder(BaseRecyclerHolder holder, final int position) {
		if (position >= mItems.size()) {
			TraceLog.W(TAG, "invalid position");
		}
		else {
		    HolderHomeItem h = (HolderHomeItem)holder;
		    h.fillHolder(mItems.get(position));
		    //发问图片点击事件
		    h.type.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getAdapterPosition is read at click time, so the right post is used even
					// after rows shift since binding.
					String imageurl = mItems.get(h.getAdapterPosition()).getPicArray();
					// Splits on ";" and skips empty pieces, so "a.jpg;b.jpg" and "a.jpg;;b.jpg"
					// both give two entries.
					StringTokenizer st = new StringTokenizer(imageurl, ";");
					mSelectedImgs.clear();
					while (st.hasMoreTokens()) {
						mSelectedImgs.add(st.nextToken());
					}
					showImagePreviewActivity(h.getAdapterPosition());
				}
			});
		    
			h.menuRoot.setVisibility(View.VISIBLE);
			h.menuRoot.setOnClickListener(new View.OnClickListener() {
				@Override
					public void onClick(View view) {
						((MyPublishActivity)mContext).showPostMenu(h.getAdapterPosition());
					}
			});
		    
		    //用于页面跳转
		    h.setOnItemClickListener(itemClickListener);
		}
	}
	
	
	@Override
    public int getItemCount() {
		return (mItems == null)? 0 : mItems.size();
	}
	
	/**
	 * 跳转到大图浏览页面
	 * @param position
	 */
	private void showImagePreviewActivity(int position) {
		Bundle b = new Bundle();
		// The cast holds because mSelectedImgs is created as an ArrayList.
		b.putStringArrayList("PreviewImages", (ArrayList<String>) mSelectedImgs);
		b.putInt("PreviewType", 1);
		((BaseActivity)mContext).launchActivityForResult(ImagePreviewActivity.class, b, Constant.ViewDef.PUBLISH_PHOTO_PREVIEW);
	}
	
	
}
