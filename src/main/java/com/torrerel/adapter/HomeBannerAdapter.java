/*
 * Pages banner images for a ViewPager, each a full-width ImageView 0.347 times the width tall,
 * e.g. 1080 by 374. Page views are stored in mHolderArray by position so destroyItem can remove
 * the view it added. A tap opens the banner's link in CommonWebActivity when link_url is
 * non-empty, and otherwise opens LoadWebActivity with the post and user ids. Both routes cast the
 * context to BaseActivity, so the adapter must be built with one.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.CommonWebActivity;
import com.torrerel.activity.LoadWebActivity;
import com.torrerel.response.entity.EPost;
import com.torrerel.utils.ImageUtil;

import java.util.List;

public class HomeBannerAdapter extends PagerAdapter {
	private Context 													mContext 		= null;
	private List<EPost> 											mBanners 		= null;
	/**
	 * Keyed by page position; instantiating the same position again replaces the entry.
	 */
	private final SparseArray<ImageView>      mHolderArray = new SparseArray<ImageView>();
	
	private int mWidth = 0;
	private int mHeight = 0;

	public HomeBannerAdapter(Context context) {
		mContext 	  = context;
		mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		mHeight = (int) (mWidth * 0.347);
	}

	public void setData(List<EPost> data) {
		mBanners = data;
	}

	@Override
	public int getCount() {
		return (mBanners == null ? 0 : mBanners.size());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		// Removes the view stored for position rather than the passed object, so this relies on
		// the entry still being that page's view.
		view.removeView(mHolderArray.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		ImageView imgView = new ImageView(mContext);
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		imgView.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
		view.addView(imgView);
		mHolderArray.put(position, imgView);
		
		final EPost banner = mBanners.get(position);
		ImageUtil.load(banner.getThumbnail(), imgView);
		
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = banner.getLink_url();
				if (TextUtils.isEmpty(url)) {
					showPostDetailActivity(banner);
				} else {
					showWebActivity(url);
				}
			}
		});

		return imgView;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so data
		// from setData shows up.
		return POSITION_NONE;
	}
	
	private void showPostDetailActivity(EPost banner) {
		Intent intent = new Intent(mContext, LoadWebActivity.class);
		intent.putExtra("TopicId",      banner.getPostId());
		intent.putExtra("targetUserid", banner.getUserId());
		((BaseActivity) mContext).launchActivity(intent);
	}
	
	private void showWebActivity(String url) {
		Bundle bundle = new Bundle();
		bundle.putString("WebUrl", url);
		((BaseActivity) mContext).launchActivity(CommonWebActivity.class, bundle);
	}
}
