/*
 * Lays out a brand page as one header row followed by one row per post. Position 0 binds
 * HolderBrandDetailHeader with the brand, talents and topics. Its four buttons share one click
 * listener that opens a web page built from an app config value plus the brand's ppid, the talent
 * list, or the brand's topic list. Positions 1 and up bind HolderHomeItem with post position minus
 * one, and forward taps to the caller's listener. The setters only store references, so the caller
 * sets the data and then notifies the adapter.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.R;
import com.torrerel.activity.AttentionsActivity;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.BrandTopicActivity;
import com.torrerel.activity.LoadWebActivity;
import com.torrerel.adapter.holder.BaseRecyclerHolder;
import com.torrerel.adapter.holder.HolderBrandDetailHeader;
import com.torrerel.adapter.holder.HolderHomeItem;
import com.torrerel.core.PQApplication;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.response.entity.EAttentionFans;
import com.torrerel.response.entity.EBrand;
import com.torrerel.response.entity.EPost;
import com.torrerel.response.entity.ETopic;
import com.torrerel.utils.TraceLog;

import java.util.List;

public class BrandDetailRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    private static final String TAG = "** BrandDetailRecyclerAdapter";
    private Context mContext = null;
    /**
     * Taken from the activity's Application. The constructor therefore needs a BaseActivity whose
     * application is a PQApplication.
     */
    private PQApplication mApp = null;

    private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    private static final int TYPE_ITEM = 1;

    private EBrand mBrand;
    private List<ETopic> mTopics;
    private List<EPost> mPosts;
    private List<EAttentionFans> mTalents;

    private OnItemClickListener onItemClickListener = null;
    /**
     * Adapter position of the one post row that shows its group. It is fixed at 1, the first post
     * after the header.
     */
    private int mShowSectionPos;

    public BrandDetailRecyclerAdapter(Context context) {
        mContext = context;
        mApp = (PQApplication) ((BaseActivity) context).getApplication();
        mShowSectionPos = 1;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setBrand(EBrand brand) {
        mBrand = brand;
    }

    public void setTalents(List<EAttentionFans> talents) {
        mTalents = talents;
    }

    public void setPosts(List<EPost> posts) {
        mPosts = posts;
    }

    public void setTopics(List<ETopic> topics) {
        mTopics = topics;
    }

    public List<EAttentionFans> getData() {
        return mTalents;
    }

    public EBrand getBrand() {
        return mBrand;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a post row.
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerHolder holder = null;
        if (viewType == TYPE_HEADER) {
            // Inflated against the parent without attaching it, so the layout's own params apply.
            View v = LayoutInflater.from(mContext).inflate(R.layout.holder_brand_detail_header, parent, false);
            holder = new HolderBrandDetailHeader(v);
        } else {
            View v = LayoutInflater.from(mContext).inflate(R.layout.holder_home_item, parent, false);
            holder = new HolderHomeItem(mContext, v, false);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, final int p) {

        final int position = p;

        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            HolderBrandDetailHeader h = (HolderBrandDetailHeader) holder;
            h.fillHolder(mBrand, mTalents, mTopics);
            h.brandDesc.setOnClickListener(mClicker);
            h.productList.setOnClickListener(mClicker);
            h.talentMore.setOnClickListener(mClicker);
            h.topicMore.setOnClickListener(mClicker);
        } else if (TYPE_ITEM == type) {
            HolderHomeItem h = (HolderHomeItem) holder;

            // Set on every bind, so a recycled holder that once showed the group hides it again on
            // other rows.
            h.setShowGroup(position == mShowSectionPos);
            // The post index is the position minus one, because the header takes position 0. For
            // example, adapter position 3 shows mPosts.get(2).
            h.fillHolder(mPosts.get(position - 1));

            // Both the first gallery child and the whole row report the adapter position, not the
            // post index, so a listener reading mPosts has to subtract one.
            h.gallery.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClicked(v, position);
                    }
                }
            });

            h.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClicked(v, position);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // There is always at least one row, for the header. With three posts the count is four.
        return mPosts == null ? 1 : mPosts.size() + 1;
    }

    private void showWebView(String url) {
        Intent intent = new Intent(mContext, LoadWebActivity.class);
        intent.putExtra("TopicUrl", url);
        ((BaseActivity) mContext).launchActivity(intent);
    }

    private void showTalentActivity() {
        Bundle b = new Bundle();
        b.putInt("OptionsType", 3);
        ((BaseActivity) mContext).launchActivity(AttentionsActivity.class, b);
    }

    private void showTopicActivity() {
        // Without a brand there is no ppid to pass, so only a warning is logged.
        if (mBrand == null) {
            TraceLog.W(TAG, mContext.getString(R.string.brand_detail_empty_brand));
            return;
        }
        Bundle b = new Bundle();
        b.putString("BrandId", mBrand.getPpid());
        ((BaseActivity) mContext).launchActivity(BrandTopicActivity.class, b);
    }

    /**
     * Shared by all four header buttons and dispatched on view id. Ids not listed here are
     * ignored.
     */
    private View.OnClickListener mClicker = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.brand_desc:   //品牌介绍
                    if (mBrand != null) {
                        // The URL is the brand_detail_url config value with the brand's ppid
                        // appended. Nothing opens while no brand is set.
                        String url = mApp.getConfig("brand_detail_url") + mBrand.getPpid();
                        showWebView(url);
                    }
                    break;

                case R.id.product_list:  //产品展示
                    if (mBrand != null) {
                        String url = mApp.getConfig("brand_list_url") + mBrand.getPpid();
                        showWebView(url);
                    }
                    break;
                case R.id.talent_more: //更多达人
                    // Opens whether or not a brand is set.
                    showTalentActivity();

                    break;

                case R.id.topic_more: //更多话题
                    showTopicActivity();
                    break;
            }
        }
    };
}
