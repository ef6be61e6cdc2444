/*
 * Backs the discovery feed: an optional header at position 0 showing banners, brands and talents,
 * followed by one row per topic. The four lists are set independently, and getItemCount decides
 * whether a header exists and stores that in bHasHeader. onBindViewHolder then reads bHasHeader to
 * shift topic indexes, so a count must be taken before binding, as the RecyclerView does. Header
 * taps open brand detail, the hot brand list, a talent's profile or the attentions list. A tap on
 * a topic row goes to the registered OnItemClickListener, and a tap on a tag opens the topic's
 * brand. All navigation casts the context to BaseActivity.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torrerel.R;
import com.torrerel.activity.AttentionsActivity;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.BrandDetailActivity;
import com.torrerel.activity.HotBrandActivity;
import com.torrerel.activity.OthersProfileActivity;
import com.torrerel.adapter.holder.BaseRecyclerHolder;
import com.torrerel.adapter.holder.HolderDiscoveryHeader;
import com.torrerel.adapter.holder.HolderDiscoveryItem;
import com.torrerel.common.Constant;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.response.entity.EAttentionFans;
import com.torrerel.response.entity.EBrand;
import com.torrerel.response.entity.EPost;
import com.torrerel.response.entity.ETopic;
import com.torrerel.view.TagGroup;
import com.torrerel.widget.HorizontalScrollViewEx;

import java.util.List;

public class DiscoveryRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    private Context mContext = null;
    private List<EPost> mBanners = null;
    private List<EBrand> mBrands = null;
    private List<EAttentionFans> mTalents = null;
    private List<ETopic> mTopics = null;

    public void setBanners(List<EPost> items) {
        mBanners = items;
    }

    public void setBrands(List<EBrand> items) {
        mBrands = items;
    }

    public void setTalents(List<EAttentionFans> items) {
        mTalents = items;
    }

    public void setTopics(List<ETopic> items) {
        mTopics = items;
    }

    public DiscoveryRecyclerAdapter(Context context) {
        mContext = context;
    }

    private OnItemClickListener itemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are inflated against the parent without attaching, so their XML layout
        // params take effect.
        return viewType == ViewType.VIEW_HEADER
                ? new HolderDiscoveryHeader(LayoutInflater.from(mContext).inflate(R.layout.holder_discovery_header, parent, false))
                : new HolderDiscoveryItem(LayoutInflater.from(mContext).inflate(R.layout.holder_discovery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        // The view type chosen here decides which holder class the cast below expects.
        int type = getItemViewType(position);
        if(type == ViewType.VIEW_HEADER) {
            final HolderDiscoveryHeader h = (HolderDiscoveryHeader)holder;
            h.fillHolder(mBanners, mBrands, mTalents);
            // The topics heading in the header is hidden when there are no topics to follow it.
            if(mTopics == null || mTopics.isEmpty()) {
                h.topicTitle.setVisibility(View.GONE);
            } else {
                h.topicTitle.setVisibility(View.VISIBLE);
            }
            h.brandGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The brand grid's clicked position indexes straight into mBrands.
                    showBrandDetailActivity(mBrands.get(position).getPpid());
                }
            });
            h.brandMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity)mContext).launchActivity(HotBrandActivity.class);
                }
            });
            h.talentGallery.setOnItemClickListener(new HorizontalScrollViewEx.OnItemClickListener() {
                @Override
                public void onClick(View view, int pos) {
                    Bundle b = new Bundle();
                    // The talent's id is turned into a string for the profile screen.
                    b.putString("UserId", "" + mTalents.get(pos).getId());
                    ((BaseActivity)mContext).launchActivity(OthersProfileActivity.class, b);
                }
            });
            h.talentMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    // Tells the attentions screen that it was opened from the discovery fragment.
                    b.putInt("ViewSource", Constant.ViewDef.DISCOVERY_FRAGMENT);
                    b.putInt("OptionsType", 3);
                    ((BaseActivity)mContext).launchActivity(AttentionsActivity.class, b);
                }
            });
        } else {
            // With a header present, adapter position 3 maps to topic index 2; without one,
            // positions map directly.
            int pos = position;
            if(bHasHeader) {
                pos -= 1;
            }
            final HolderDiscoveryItem h = (HolderDiscoveryItem)holder;
            final ETopic topic = mTopics.get(pos);
            h.fillHolder(topic);
            // Reassigned on every bind, so a listener set later reaches rows as they are rebound.
            h.setOnItemClickListener(itemClickListener);
            h.tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                @Override
                public void onTagClick(View v, String tag) {
                    // Any tag opens the topic's brand; the tag text is not used.
                    showBrandDetailActivity(topic.getBrandId());
                }
            });
        }
    }

    /**
     * Cached by getItemCount and read by onBindViewHolder to offset topic positions.
     */
    private boolean bHasHeader = false;
    @Override
    public int getItemCount() {
        bHasHeader = false;
        // A header exists when any of the banner, brand or talent lists is non-empty; topics alone
        // never add one.
        if(mBanners != null && !mBanners.isEmpty()) {
            bHasHeader = true;
        } else if(mBrands != null && !mBrands.isEmpty()) {
            bHasHeader = true;
        } else if(mTalents != null && !mTalents.isEmpty()) {
            bHasHeader = true;
        }
        int count = mTopics == null ? 0 : mTopics.size();
        // For example, 5 topics plus a non-empty banner list gives 6 items.
        return bHasHeader ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        int type = ViewType.VIEW_TOPIC;
        // Only position 0 can be the header, and this re-evaluates the same three-list test rather
        // than reading bHasHeader.
        switch (position) {
            case 0:
                if(mBanners != null && !mBanners.isEmpty()
                || mBrands != null && !mBrands.isEmpty()
                || mTalents != null && !mTalents.isEmpty()) {
                    type = ViewType.VIEW_HEADER;
                }
                break;
            default:
                break;
        }
        return type;
    }

    private void showBrandDetailActivity(String brandId) {
        Bundle b = new Bundle();
        b.putString("BrandId", brandId);
        ((BaseActivity)mContext).launchActivity(BrandDetailActivity.class, b);
    }

    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder.
     */
    private interface ViewType {
        int VIEW_HEADER = 0;
        int VIEW_TOPIC  = 1;
    }
}
