package com.torrerel.adapter.holder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.activity.LoadWebActivity;
import com.torrerel.activity.OthersProfileActivity;
import com.torrerel.adapter.DiscoveryTalentAdapter;
import com.torrerel.response.entity.EAttentionFans;
import com.torrerel.response.entity.EBrand;
import com.torrerel.response.entity.ETopic;
import com.torrerel.utils.ImageUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.TagGroup;
import com.torrerel.widget.HorizontalScrollViewEx;
import com.torrerel.widget.ViewPagerEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Header row of the brand detail list: an auto-advancing picture banner, a strip of talents and up
 * to two topic cards. All sizes come from the screen width, read once in the constructor.
 */
public class HolderBrandDetailHeader extends BaseRecyclerHolder {

    private static final String TAG = "** HolderBrandDetailHeader";

    @Bind(R.id.logo_root) public LinearLayout logoRoot;

    @Bind(R.id.banner) public ViewPagerEx viewpager;

    @Bind(R.id.indicator) public CircleIndicator indicator;

    @Bind(R.id.brand_desc) public TextView brandDesc;

    @Bind(R.id.product_list) public TextView productList;

    @Bind(R.id.talent_root) public LinearLayout talentRoot;

    @Bind(R.id.topic_root) public LinearLayout topicRoot;

    LinearLayout topicContainer1, topicContainer2;

    @Bind(R.id.talent_container) public HorizontalScrollViewEx talentContainer;

    @Bind(R.id.talent_more) public LinearLayout talentMore;

    @Bind(R.id.topic_more) public LinearLayout topicMore;

    /**
     * Pixel sizes derived from screen width. They stay 0 until the constructor has run.
     */
    int width = 0, height = 0, topicH = 0;

    BannerAdapter mBannerAdapter;

    Thread mBannerThread;

    /**
     * Time in ms of the last banner advance. The rotation thread reads and writes it.
     */
    private long banner_time = 0L;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the holder, so
     * posted page changes run on that thread.
     */
    private final Handler bannerHandler = new Handler();

    public HolderBrandDetailHeader(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        viewpager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mBannerAdapter != null) {
                    advTaskStart();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                advTaskStop();
            }
        });

        width = mConvertView.getContext().getResources().getDisplayMetrics().widthPixels;
        // Heights are fixed ratios of width, truncated by the cast. For example, width 1080 gives
        // a banner of 373 px (1080 * 0.346 = 373.68) and a topic image of 487 px (1080 * 0.451 =
        // 487.08).
        height = (int)(width * 0.346);
        topicH = (int)(width * 0.451);

        viewpager.setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    public void fillHolder(EBrand brand, List<EAttentionFans> talents, List<ETopic> topics) {
        fillBanner(brand);

        fillTalents(talents);

        fillTopic(topics);
    }

    /**
     * Shows the banner only when the brand has a ";"-separated picture list. A null brand or an
     * empty list hides the banner.
     */
    private void fillBanner(EBrand brand) {
        if (brand != null && !TextUtils.isEmpty(brand.getBrand_pic_array())) {
            String[] picArr = brand.getBrand_pic_array().split(";");
            // split drops trailing empty strings, so a value made only of separators, such as
            // ";;", gives an empty array and takes the else branch.
            if(picArr != null && picArr.length > 0) {
                List<String> urls = new ArrayList<String>();
                for(int i = 0; i < 5; i++)
                    urls.add(picArr[0]);

                viewpager.setVisibility(View.VISIBLE);
                mBannerAdapter = new BannerAdapter(Arrays.asList(picArr));
                viewpager.setAdapter(mBannerAdapter);
                // Width becomes MATCH_PARENT here, and the height keeps the same 0.346 ratio as in
                // the constructor.
                viewpager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(width * 0.346)));
                // The indicator takes its page count from the pager's adapter, so it has to be
                // attached after setAdapter.
                indicator.setViewPager(viewpager);

                // Rotation starts only when there is more than one picture; advTaskStart checks
                // this.
                advTaskStart();
            }else {
                TraceLog.W(TAG, "empty pic arr");
                viewpager.setVisibility(View.GONE);
            }
        }else {
           TraceLog.W(TAG, "no brand pic");
           viewpager.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the talent strip, or hides it when the list is null or empty.
     */
    private void fillTalents(final List<EAttentionFans> talents) {
        if(talents != null && !talents.isEmpty()) {
            talentRoot.setVisibility(View.VISIBLE);
            DiscoveryTalentAdapter mTalentAdapter = new DiscoveryTalentAdapter(mConvertView.getContext());
            mTalentAdapter.setData(talents);
            talentContainer.setAdapter(mTalentAdapter);
            talentContainer.setOnItemClickListener(new HorizontalScrollViewEx.OnItemClickListener() {
                @Override
                public void onClick(View view, int pos) {
                    // Clicks reported at positions past the end of the list are ignored.
                    if (pos < talents.size()) {
                        EAttentionFans item = talents.get(pos);
                        showOtherProfileActivity(item);
                    }
                }
            });
        }else {
            talentRoot.setVisibility(View.GONE);
        }

    }

    /**
     * The first card shows topics[0], and the second card shows topics[1] when it exists. Further
     * topics are ignored. Child views are looked up inside topic_first and topic_second because
     * both cards use the same child ids.
     */
    private void fillTopic(List<ETopic> topics) {
        if(topics != null && !topics.isEmpty()) {
            topicRoot.setVisibility(View.VISIBLE);

            final ETopic post = topics.get(0);

            topicContainer1 = (LinearLayout)mConvertView.findViewById(R.id.topic_first);
            ImageView topicBg1 = (ImageView)mConvertView.findViewById(R.id.topic_first).findViewById(R.id.topic_bg);
            TextView topicDesc = (TextView)mConvertView.findViewById(R.id.topic_first).findViewById(R.id.topic_desc);
            TagGroup tagGroup = (TagGroup)mConvertView.findViewById(R.id.topic_first).findViewById(R.id.tag_group);
            TextView read1 = (TextView)mConvertView.findViewById(R.id.topic_first).findViewById(R.id.read);
            TextView comment1 = (TextView)mConvertView.findViewById(R.id.topic_first).findViewById(R.id.comment);

            topicContainer1.setVisibility(View.VISIBLE);

            // Existing params are reused so the image keeps its other RelativeLayout rules, and
            // only the size changes to width x topicH. The cast assumes the image sits in a
            // RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)topicBg1.getLayoutParams();
            if(params == null) {
                params = new RelativeLayout.LayoutParams(width, topicH);
            }else {
                params.width = width;
                params.height = topicH;
            }
            topicBg1.setLayoutParams(params);
            ImageUtil.load(post.getThumbnail(), topicBg1);

            if(!TextUtils.isEmpty(post.getTitle())) {
                topicDesc.setText(post.getTitle());
            }else {
                topicDesc.setText("");
            }

            // The brand tag appears only when the topic has a brand id. Tags from getTagsName are
            // appended after it and make the group visible even without a brand.
            if(!TextUtils.isEmpty(post.getBrandId())) {
                tagGroup.setTags(post.getBrandName());
                tagGroup.setVisibility(View.VISIBLE);
            }else {
                tagGroup.removeAllViews();
                tagGroup.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(post.getTagsName())) {
                String[] tags = post.getTagsName().split(";");
                tagGroup.appendTags(tags);
                tagGroup.setVisibility(View.VISIBLE);
            }

            if(!TextUtils.isEmpty(post.getView_count())) {
                // The format string gets the count as text here, while the fallback below passes
                // the integer 0.
                read1.setText(String.format(mConvertView.getResources().getString(R.string.discovery_read), post.getView_count()));
            }else {
                read1.setText(String.format(mConvertView.getResources().getString(R.string.discovery_read), 0));
            }

            if(!TextUtils.isEmpty(post.getComment_count())) {
                comment1.setText(post.getComment_count());
            }else {
                comment1.setText("0");
            }

            topicContainer1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTopicDetailActivity(post);
                }
            });

            topicContainer2 = (LinearLayout)mConvertView.findViewById(R.id.topic_second);

            if(topics.size() < 2) {
                TraceLog.D(TAG, "second hot topic is null");
            }else {
                final ETopic post2 = topics.get(1);

                ImageView topicBg2 = (ImageView)mConvertView.findViewById(R.id.topic_second).findViewById(R.id.topic_bg);
                TextView topicDesc2 = (TextView)mConvertView.findViewById(R.id.topic_second).findViewById(R.id.topic_desc);
                TagGroup tagGroup2 = (TagGroup)mConvertView.findViewById(R.id.topic_second).findViewById(R.id.tag_group);
                TextView read2 = (TextView)mConvertView.findViewById(R.id.topic_second).findViewById(R.id.read);
                TextView comment2 = (TextView)mConvertView.findViewById(R.id.topic_second).findViewById(R.id.comment);

                topicContainer2.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)topicBg2.getLayoutParams();
                if(params2 == null) {
                    params2 = new RelativeLayout.LayoutParams(width, topicH);
                }else {
                    params2.width = width;
                    params2.height = topicH;
                }
                topicBg2.setLayoutParams(params2);
                ImageUtil.load(post2.getThumbnail(), topicBg2);

                if(!TextUtils.isEmpty(post2.getTitle())) {
                    topicDesc2.setText(post2.getTitle());
                }else {
                    topicDesc2.setText("");
                }

                if(!TextUtils.isEmpty(post2.getBrandId())) {
                    tagGroup2.setTags(post2.getBrandName());
                    tagGroup2.setVisibility(View.VISIBLE);
                }else {
                    tagGroup2.removeAllViews();
                    tagGroup2.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(post2.getTagsName())) {
                    String[] tags = post2.getTagsName().split(";");
                    tagGroup2.appendTags(tags);
                    tagGroup2.setVisibility(View.VISIBLE);
                }

                if(!TextUtils.isEmpty(post2.getView_count())) {
                    read2.setText(String.format(mConvertView.getResources().getString(R.string.discovery_read), post2.getView_count()));
                }else {
                    read2.setText(String.format(mConvertView.getResources().getString(R.string.discovery_read), 0));
                }

                if(!TextUtils.isEmpty(post2.getComment_count())) {
                    comment2.setText(post2.getComment_count());
                }else {
                    comment2.setText("0");
                }

                topicContainer2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTopicDetailActivity(post2);
                    }
                });
            }
        }else {
           topicRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the talent's profile, passing the talent id under the "UserId" extra.
     */
    private void showOtherProfileActivity(EAttentionFans item){
        Bundle bundle = new Bundle();
        bundle.putString("UserId", item.getId());
        Intent intent =new Intent(mConvertView.getContext(),OthersProfileActivity.class);
        if(bundle!=null)
            intent.putExtras(bundle);
        mConvertView.getContext().startActivity(intent);
    }

    /**
     * Opens the topic page, passing its link, post id and author id as extras.
     */
    private void showTopicDetailActivity(ETopic topic) {
        Intent intent = new Intent(mConvertView.getContext(), LoadWebActivity.class);
        intent.putExtra("TopicUrl", topic.getLink_url());
        intent.putExtra("TopicId", topic.getPostId());
        intent.putExtra("targetUserid", topic.getUserId());

        mConvertView.getContext().startActivity(intent);
    }

    /**
     * Pager over the banner URLs. Each page is a new ImageView stretched FIT_XY to width x (width
     * * 0.346).
     */
    private class BannerAdapter extends PagerAdapter {

        List<String> mItems;

        public BannerAdapter(List<String> items) {
            mItems = items;
        }

        public List<String> getData() {
            return mItems;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page's view itself as its key, so identity comparison is
            // enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imgView = new ImageView(mConvertView.getContext());
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            imgView.setLayoutParams(new ViewGroup.LayoutParams(width, (int)(width * 0.346)));
            ImageUtil.load(mItems.get(position), imgView);
            container.addView(imgView);
            return imgView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object){
            container.removeView((View) object);
        }
    }

    /**
     * Creates a rotation thread only if none exists yet or the existing one reports an interrupt.
     * Otherwise a repeat call does nothing.
     */
    private void advTaskStart(){
        List<String> banners = mBannerAdapter.getData();
        if(banners != null && banners.size() > 1) {
            if(mBannerThread == null || mBannerThread.isInterrupted()) {
                mBannerThread = new Thread(new BannerRunnable());
                mBannerThread.start();
            }
        }
    }

    private void advTaskStop(){
        if(mBannerThread != null) {
            mBannerThread.interrupt();
            mBannerThread = null;
        }
        bannerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Background loop that wakes every 500 ms. Once 2500 ms have passed since the last advance, it
     * posts a page change to bannerHandler, so the pager is only touched on the handler's thread.
     */
    private class BannerRunnable implements Runnable {
        public void run() {
            Looper.prepare();
            banner_time = System.currentTimeMillis();;

            // an interrupt ends the rotation
            while(true) {
                try {
                    while(true) {
                        Thread.sleep(500);
                        // Because checks happen every 500 ms, each advance comes 2500 to 3000 ms
                        // after the previous one.
                        if(System.currentTimeMillis() - banner_time < 2500) {

                        }else {
                            banner_time = System.currentTimeMillis();
                            bannerHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (viewpager != null) {
                                        List<String> banners = mBannerAdapter.getData();
                                        int index = viewpager.getCurrentItem();
                                        // Wraps from the last page back to the first. For example,
                                        // with 3 pictures index 2 moves to 0. The size is at least
                                        // 2, because rotation only starts for more than one
                                        // picture.
                                        viewpager.setCurrentItem((++index) % banners.size());
                                    }
                                }
                            });
                        }
                    }
                } catch(InterruptedException e) {
                    return;
                }
            }
        }
    }
}
