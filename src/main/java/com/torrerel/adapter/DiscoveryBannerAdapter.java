/*
 * Drives a ViewPager of banner images that span the full screen width, with each page's height
 * fixed at 0.347 of that width. instantiateItem creates a fresh ImageView per page, adds it to the
 * container, and records it by position so that destroyItem can remove the same view later.
 * Tapping a banner opens its link in a web screen, or opens the post detail screen when it has no
 * link. Navigation casts the context to BaseActivity, so the adapter must be built with such an
 * activity.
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

public class DiscoveryBannerAdapter extends PagerAdapter {

    private Context mContext = null;
    private List<EPost> mBanners = null;
    /**
     * Maps each page position to the ImageView created for it and is overwritten whenever that
     * position is instantiated again.
     */
    private final SparseArray<ImageView> mHolderArray = new SparseArray<ImageView>();
    private int mWidth = 0;
    private int mHeight = 0;
    private ViewGroup.LayoutParams mParams = null;

    public DiscoveryBannerAdapter(Context context) {
        mContext = context;
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // For a 1080px-wide screen this is (int)(1080 * 0.347) = 374px.
        mHeight = (int)(mWidth * 0.347);
        mParams = new ViewGroup.LayoutParams(mWidth, mHeight);
    }

    public void setData(List<EPost> data) {
        mBanners = data;
    }

    @Override
    public int getCount() {
        return mBanners == null ? 0 : mBanners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view recorded for this position, which is the same view that was returned as
        // the object.
        container.removeView(mHolderArray.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView imgView = new ImageView(mContext);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
        container.addView(imgView);
        mHolderArray.put(position, imgView);

        // The banner is read once at creation and captured by the click listener below, so a page
        // keeps its banner until it is rebuilt.
        final EPost banner = mBanners.get(position);
        ImageUtil.load(banner.getThumbnail(), imgView);

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = banner.getLink_url();
                // A null or empty link falls back to the post detail screen.
                if(TextUtils.isEmpty(url)) {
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
        // Returning POSITION_NONE makes the pager drop and rebuild every page on
        // notifyDataSetChanged, so new banner data is shown.
        return POSITION_NONE;
    }

    //查看贴子，跳转到贴子详情
    private void showPostDetailActivity(EPost banner) {
        // The post and author ids travel as the TopicId and targetUserid extras.
        Intent intent = new Intent(mContext, LoadWebActivity.class);
        intent.putExtra("TopicId", banner.getPostId());
        intent.putExtra("targetUserid", banner.getUserId());
        ((BaseActivity)mContext).launchActivity(intent);
    }

    private void showWebActivity(String urlstr) {
        // The link is passed under the WebUrl key.
        Bundle b = new Bundle();
        b.putString("WebUrl", urlstr);
        ((BaseActivity)mContext).launchActivity(CommonWebActivity.class, b);
    }

}
