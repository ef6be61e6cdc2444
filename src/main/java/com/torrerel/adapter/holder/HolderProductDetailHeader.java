/*
 * Fills the header of a post detail list with the author's avatar, name, time, text, city, brand
 * and tag chips, trade-type widgets, follow button, pictures and a row of liker avatars.
 * fillHolder is the entry point: it resets each section's visibility or children before deciding,
 * so a recycled holder keeps nothing from the previous post, then hands pictures to addPics and
 * likers to addLikes. Tapping a picture copies the picture list into mSelectedImgs and opens the
 * image preview screen for result. The constructor needs an Activity whose Application is
 * PQApplication, and the preview launch needs that Activity to be a BaseActivity.
 */
package com.torrerel.adapter.holder;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.ImagePreviewActivity;
import com.torrerel.common.Constant;
import com.torrerel.core.PQApplication;
import com.torrerel.database.DbUtil;
import com.torrerel.response.entity.EBrand;
import com.torrerel.response.entity.ELikesUser;
import com.torrerel.response.entity.EPostDetail;
import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.utils.ImageUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.MTextView;
import com.torrerel.view.TagGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HolderProductDetailHeader extends BaseRecyclerHolder {
    private static final String TAG = "HolderProductDetailHeader";

    @Bind(R.id.likes_root)
    public RelativeLayout likesRoot;

    @Bind(R.id.header_root)
    LinearLayout headerRoot;
    @Bind(R.id.portrait_container)
    LinearLayout portraitContainer;
    @Bind(R.id.portrait)
    public ImageView portrait;
    @Bind(R.id.nickname)
    TextView nickname;
    @Bind(R.id.time)
    TextView time;
    @Bind(R.id.description)
    MTextView description;
    @Bind(R.id.location)
    TextView location;
    @Bind(R.id.pic_root)
    public LinearLayout picRoot;

    @Bind(R.id.tag_root)
    public LinearLayout tagRoot;
    @Bind(R.id.tag_group)
    public TagGroup tagGroup;

    @Bind(R.id.likes_cnt)
    TextView likesCnt;
    @Bind(R.id.likes_container)
    LinearLayout likesContainer;
    @Bind(R.id.no_likes)
    TextView noLikes;


    @Bind(R.id.exchange_root)
    LinearLayout exchangeRoot;
    @Bind(R.id.price)
    TextView price;
    @Bind(R.id.attention)
    public TextView attention;


    /**
     * Used for resources, for creating picture and avatar views, and as the BaseActivity that
     * launches the preview.
     */
    Activity mContext;
    PQApplication mApp;
    View mConvertView;

    /**
     * ButterKnife.bind must run before any field is read; the cast to PQApplication fails for any
     * other Application class.
     */
    public HolderProductDetailHeader(Activity context, View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mContext = context;
        mApp = (PQApplication) mContext.getApplication();
        mConvertView = itemView;
    }

    public void fillHolder(EPostDetail entity, List<ELikesUser> likes) {
        // A null entity returns at once, leaving whatever an earlier call displayed.
        if (entity == null) {
            return;
        }

        ImageUtil.loadCircleImage(entity.getAvatar(), portrait);

        if (!TextUtils.isEmpty(entity.getNickname())) {
            nickname.setText(entity.getNickname());
        } else {
            nickname.setText("");
        }

        if (!TextUtils.isEmpty(entity.getDefTime())) {
            time.setText(entity.getDefTime());
        } else {
            time.setText("");
        }

        if (!TextUtils.isEmpty(entity.getContent())) {
            description.setMText(entity.getContent());
        } else {
            description.setMText("");
        }

        EProvinceCity tmpCity = mApp.getCityById(entity.getCreated_at());
        if (tmpCity != null) {
            String tmpLocation = "";
            tmpLocation = tmpLocation + tmpCity.getName();
            location.setText(tmpLocation);
            location.setVisibility(View.VISIBLE);
        } else {
            location.setVisibility(View.GONE);
        }

        // The tag row starts hidden and empty; a brand tag is set first, and post tags are
        // appended after it, so the brand always leads when both exist.
        tagRoot.setVisibility(View.GONE);
        tagGroup.removeAllViews();
        if (!TextUtils.isEmpty(entity.getBrand_id())) {
            EBrand tmpBrand = DbUtil.getBrandService().getBrand(entity.getBrand_id());
            if (tmpBrand != null) {
                tagRoot.setVisibility(View.VISIBLE);
                tagGroup.setTags(tmpBrand.getPpmc());
            }
        }

        if (!TextUtils.isEmpty(entity.getTagsName())) {
            // For "red;blue;" split yields ["red", "blue"], because Java drops trailing empty
            // strings.
            String[] tags = entity.getTagsName().split(";");
            tagGroup.appendTags(tags);
            tagRoot.setVisibility(View.VISIBLE);
        }

        // Type "0" shows only the exchange section, "2" only the formatted price, and "1" or any
        // other value leaves both hidden.
        exchangeRoot.setVisibility(View.GONE);
        price.setVisibility(View.GONE);
        String type = entity.getType();
        if (!TextUtils.isEmpty(type)) {
            if (type.equalsIgnoreCase("0")) {
                exchangeRoot.setVisibility(View.VISIBLE);
                price.setVisibility(View.GONE);
            } else if (type.equalsIgnoreCase("1")) {
                exchangeRoot.setVisibility(View.GONE);
                price.setVisibility(View.GONE);
            } else if (type.equalsIgnoreCase("2")) {
                exchangeRoot.setVisibility(View.GONE);
                price.setVisibility(View.VISIBLE);
                price.setText(String.format(mContext.getString(R.string.home_item_price), entity.getPrice()));
            }
        }

        attention.setVisibility(View.GONE);
        // The follow button appears only for a logged-in user viewing a post whose user id,
        // compared as text, differs from their own.
        if (mApp.getLoginUser() != null && !String.valueOf(mApp.getLoginUser().getUserid()).equalsIgnoreCase(entity.getUser_id())) {
            attention.setVisibility(View.VISIBLE);
            // An isFollow of "0" selects the dark selected style; any other value gives the grey
            // unselected style.
            showAttentionStatus(entity.getIsFollow().equals("0") ? true : false);
        }

        // Cleared here because a post with no picture string never reaches addPics, which would
        // otherwise leave old pictures in place.
        picRoot.removeAllViews();
        String pics = entity.getPicArray();
        if (!TextUtils.isEmpty(pics)) {
            String[] arrs = pics.split(";");
            if (arrs != null && arrs.length > 0) {
                addPics(Arrays.asList(arrs));
            }
        }

        addLikes(likes);
    }

    private void showAttentionStatus(boolean status) {
        if (status) {
            attention.setSelected(true);
            attention.setText(mContext.getString(R.string.received_likes_attention));
            attention.setTextColor(mContext.getResources().getColor(R.color.holder_item_dark));
        } else {
            attention.setSelected(false);
            attention.setText(mContext.getString(R.string.received_likes_pay_attention));
            attention.setTextColor(mContext.getResources().getColor(R.color.holder_item_grey));
        }
    }

    /**
     * Each picture becomes a full-width ImageView stacked in picRoot with a bottom margin, and its
     * list index is kept as the view tag.
     */
    public void addPics(List<String> pics) {
        if (pics == null || pics.isEmpty()) {
            TraceLog.W(TAG, "empty picture list");
            return;
        }

        picRoot.removeAllViews();
        int lPadding = picRoot.getPaddingLeft();
        int rPadding = picRoot.getPaddingRight();
        TraceLog.D(TAG, "picRoot padding, l=" + lPadding + ", r=" + rPadding);
        // For a 1080 px wide screen with 30 px padding on each side, w is 1020.
        int w = mContext.getResources().getDisplayMetrics().widthPixels - lPadding - rPadding;
        int h = (int) (w * Constant.ImageScale.DETAIL_PIC);
        int margin = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_m);

        for (int i = 0; i < pics.size(); i++) {
            String url = pics.get(i);
            // Reset for every picture so one URL's size hint does not carry over to the next.
            h = (int) (w * Constant.ImageScale.DETAIL_PIC);
            // the part after '?' may carry the image size as "width/height"
            String suffix = url.substring(url.lastIndexOf("?") + 1);
            if (!TextUtils.isEmpty(suffix)) {
                String[] size = suffix.split("/");
                if (null != size && size.length > 1) {
                    if (TextUtils.isDigitsOnly(size[0]) && TextUtils.isDigitsOnly(size[1])) {
                        // With suffix "800/600" and w = 1020, scale is 1.333 and h becomes 765. A
                        // URL without '?' yields the whole URL as suffix, whose first part is not
                        // digits, so the default height is used.
                        double scale = Double.valueOf(size[0]) / Double.valueOf(size[1]);
                        h = (int) (w / scale);
                    }
                }
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            params.bottomMargin = margin;
            ImageView v = new ImageView(mContext);
            v.setLayoutParams(params);
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUtil.load(pics.get(i), v);
            // The index is later turned into a string and passed to the preview as the picture to
            // open first.
            v.setTag(i);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedImgs.clear();

                    String tag = String.valueOf(v.getTag());
                    // The whole list is copied, so the preview always receives every picture and
                    // the tag picks which one.
                    mSelectedImgs = new ArrayList<>(pics);
                    showImagePreviewActivity(tag);
                }
            });
            picRoot.addView(v);
        }
    }

    /**
     * Shows the like count and as many liker avatars as fit on one row, or the no-likes text when
     * the list is null or empty.
     */
    public void addLikes(List<ELikesUser> likes) {
        if (likes == null || likes.isEmpty()) {
            TraceLog.W(TAG, "empty picture list");
            likesRoot.setVisibility(View.GONE);
            noLikes.setVisibility(View.VISIBLE);
            return;
        }

        noLikes.setVisibility(View.GONE);
        likesRoot.setVisibility(View.VISIBLE);
        likesCnt.setText(String.format(mContext.getString(R.string.post_detail_likes_cnt), likes.size()));
        portraitContainer.removeAllViews();
        // Measuring the whole item with unspecified specs gives portraitContainer a measured size
        // before it has been laid out.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mConvertView.measure(w, h);
        int ctrW = portraitContainer.getMeasuredWidth();
        int ctrH = portraitContainer.getMeasuredHeight();
        int dh = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_m);
        // number of square avatars that fit into the container's width
        int count = ctrW / (ctrH + dh);
        TraceLog.D(TAG, "like image size=" + count);

        // Shows at most min(count, likes.size()) avatars, each a square with the container's
        // height as its side, so likers past that count get no avatar.
        for (int i = 0; i < (count < likes.size() ? count : likes.size()); i++) {
            ImageView v = new ImageView(mContext);
            v.setLayoutParams(new ViewGroup.LayoutParams(ctrH, ctrH));
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            portraitContainer.addView(v);
            ImageUtil.loadCircleImage(likes.get(i).getAvatar(), v);

        }

        likesCnt.setText(String.format(mContext.getString(R.string.post_detail_likes_cnt), likes.size()));
    }

    /**
     * Returns the item view passed to the constructor.
     */
    public View getConverView() {
        return mConvertView;
    }

    /**
     * Replaced on each picture tap and handed to the preview bundle.
     */
    private List<String> mSelectedImgs = new ArrayList<>();

    /**
     * The preview reads the picture list, a preview type of 1 and the starting index from this
     * bundle; its result reaches the hosting BaseActivity under the PUBLISH_PHOTO_PREVIEW request
     * code.
     */
    private void showImagePreviewActivity(String tag) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("PreviewImages", (ArrayList) mSelectedImgs);
        bundle.putInt("PreviewType", 1);
        bundle.putString("tag", tag);
        ((BaseActivity) mContext).launchActivityForResult(ImagePreviewActivity.class, bundle, Constant.ViewDef.PUBLISH_PHOTO_PREVIEW);
    }
}
