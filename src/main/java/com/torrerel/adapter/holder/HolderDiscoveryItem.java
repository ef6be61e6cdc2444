/*
 * Shows one discovery topic in a recycler list. The constructor fixes the cover image size once
 * from the screen width. fillHolder puts a topic's cover, title, brand and tag labels, read count
 * and comment count into the bound views. Missing text falls back to an empty title or a zero
 * count, and the tag group is hidden when both brand and tags are empty.
 */
package com.torrerel.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.response.entity.ETopic;
import com.torrerel.utils.ImageUtil;
import com.torrerel.view.TagGroup;

public class HolderDiscoveryItem extends BaseRecyclerHolder {

    @Bind(R.id.topic_bg)
    ImageView image;

    @Bind(R.id.topic_desc)
    TextView topicDesc;

    @Bind(R.id.tag_group)
    public TagGroup tagGroup;

    @Bind(R.id.read)
    TextView read;

    @Bind(R.id.comment)
    TextView comment;

    @Bind(R.id.comment_root)
    LinearLayout commentRoot;

    @Bind(R.id.topic_container)
    LinearLayout topicContainer;

    int mWidth = 0;
    int mHeight = 0;

    public HolderDiscoveryItem(View convertView) {
        super(convertView);
        ButterKnife.bind(this, convertView);

        // Cover width is the screen width less margin_l on each side, and height is 0.451 of that,
        // truncated: 1080 px with margin_l 30 gives 1020 by 460.
        mWidth = convertView.getResources().getDisplayMetrics().widthPixels -
                convertView.getResources().getDimensionPixelOffset(R.dimen.margin_l) * 2;
        mHeight = (int) (mWidth * 0.451);

        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // A view without layout params gets new ones, so the size is applied either way.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(mWidth, mHeight);
        } else {
            layoutParams.width = mWidth;
            layoutParams.height = mHeight;
        }
        image.setLayoutParams(layoutParams);
    }

    @Override
    public void fillHolder(Object obj) {
        super.fillHolder(obj);
        ETopic topic = (ETopic) obj;
        ImageUtil.load(topic.getThumbnail(), image);

        if (!TextUtils.isEmpty(topic.getTitle())) {
            topicDesc.setText(topic.getTitle());
        } else {
            topicDesc.setText("");
        }
        if (!TextUtils.isEmpty(topic.getBrandName())) {
            tagGroup.setTags(topic.getBrandName());
            tagGroup.setVisibility(View.VISIBLE);
        } else {
            tagGroup.setVisibility(View.GONE);
        }
        // A present brand name is the first tag and all split tags follow it; without one, the
        // first split tag takes its place. For "a;b;c" and no brand, the group gets "a" and then
        // "b", "c".
        if (!TextUtils.isEmpty(topic.getTagsName())) {
            String[] tags = topic.getTagsName().split(";");
            // The length check covers a value made only of separators, since ";".split(";") gives
            // an empty array.
            if (TextUtils.isEmpty(topic.getBrandName()) && tags.length > 0) {
                tagGroup.setTags(tags[0]);
                tags = Arrays.copyOfRange(tags, 1, tags.length);
            }
            tagGroup.appendTags(tags);
            tagGroup.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(topic.getView_count())) {
            // mConvertView comes from BaseRecyclerHolder; a missing count formats 0 into the same
            // string.
            read.setText(String.format(mConvertView.getResources().getString(R.string.discovery_read), topic.getView_count()));
        } else {
            read.setText(String.format(mConvertView.getResources().getString(R.string.discovery_read), 0));
        }
        if (!TextUtils.isEmpty(topic.getComment_count())) {
            comment.setText(topic.getComment_count());
        } else {
            comment.setText("0");
        }
    }
}
