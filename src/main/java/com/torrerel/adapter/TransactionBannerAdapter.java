/*
 * Supplies full-width banner images to a ViewPager from a list of EPost items. instantiateItem
 * builds an ImageView for each page, loads the post's thumbnail into it, and records it by
 * position so destroyItem can remove the same view. A tap opens the post's link in
 * CommonWebActivity or, when there is no link, the post itself in LoadWebActivity. Both paths need
 * the context to be a BaseActivity.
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

public class TransactionBannerAdapter extends PagerAdapter {
    private Context mContext = null;
    private List<EPost> mBanners = null;
    private final SparseArray<ImageView> mHolderArray = new SparseArray<ImageView>();
    private int mWidth = 0;
    private int mHeight = 0;
    private ViewGroup.LayoutParams mParams = null;

    public TransactionBannerAdapter(Context context) {
        mContext = context;

        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Banners keep a fixed aspect: a 1080-pixel-wide screen gives a height of 288 pixels (1080
        // × 0.267 = 288.36, truncated).
        mHeight = (int)(mWidth * 0.267);

        mParams = new ViewGroup.LayoutParams(mWidth, mHeight);
    }

    public void setData(List<EPost> data) {
        mBanners = data;
    }

    @Override
    public int getCount() {
        return (mBanners == null) ? 0 : mBanners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView view = mHolderArray.get(position);
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imgView = new ImageView(mContext);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(mWidth, mHeight);
        imgView.setLayoutParams(param);
        container.addView(imgView);

        // Keyed by position, so a later page at the same position replaces the entry that
        // destroyItem looks up.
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
        // Returning POSITION_NONE makes the pager destroy and rebuild its pages on
        // notifyDataSetChanged, so new banner data is shown.
        return POSITION_NONE;
    }

    private void showPostDetailActivity(EPost banner) {
        Intent intent=new Intent(mContext,LoadWebActivity.class);
        // The detail screen receives the post id as TopicId and the author as targetUserid.
        intent.putExtra("TopicId",banner.getPostId());
        intent.putExtra("targetUserid",banner.getUserId());
        ((BaseActivity)mContext).launchActivity(intent);
    }

    private void showWebActivity(String url) {
        // The link is passed under the WebUrl key.
        Bundle b = new Bundle();
        b.putString("WebUrl", url);
        ((BaseActivity)mContext).launchActivity(CommonWebActivity.class, b);
    }
}
