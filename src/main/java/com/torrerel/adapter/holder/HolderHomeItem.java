/*
 * Shows one post in a recycler list: avatar, display name, time, post type, a horizontal strip of
 * square pictures, text, like and comment counts, an optional menu row and a city name. The
 * constructor binds the views and stores the Activity context and application. fillHolder casts
 * the data to EPost, fills every part and hands the picture lists to addPostPicture. Tapping a
 * picture copies the full image list into mSelectedImgs and launches ImagePreviewActivity for a
 * result through the hosting BaseActivity.
 */
package com.torrerel.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.ImagePreviewActivity;
import com.torrerel.adapter.PostImageAdapter;
import com.torrerel.common.Constant;
import com.torrerel.core.PQApplication;
import com.torrerel.response.entity.EPost;
import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.utils.ImageUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.TagGroup;

import java.util.ArrayList;
import java.util.List;

public class HolderHomeItem extends BaseRecyclerHolder {
    private static final String TAG = "* HolderHomeItem";

    @Bind(R.id.group)
    LinearLayout group;

    @Bind(R.id.portrait)
    public ImageView portrait;

    @Bind(R.id.nickname)
    TextView nickname;

    @Bind(R.id.time)
    TextView time;

    @Bind(R.id.type)
    public ImageView type;

    @Bind(R.id.type_desc)
    TextView typeDesc;

    @Bind(R.id.type_root)
    LinearLayout typeRoot;

    @Bind(R.id.gallery)
    public HorizontalScrollView gallery;

    @Bind(R.id.content)
    TextView content;

    @Bind(R.id.tag_group)
    TagGroup tagGroup;

    @Bind(R.id.location)
    TextView location;

    @Bind(R.id.comments_icon)
    CheckBox commentsIcon;

    @Bind(R.id.comments)
    TextView comments;

    @Bind(R.id.comments_root)
    LinearLayout commentsRoot;

    @Bind(R.id.likes_icon)
    CheckBox likesIcon;

    @Bind(R.id.likes)
    TextView likes;

    @Bind(R.id.likes_root)
    LinearLayout likesRoot;

    @Bind(R.id.menu_root)
    public LinearLayout menuRoot;

    @Bind(R.id.root)
    CardView root;

    /**
     * Set through setShowGroup and read on every fillHolder, so it must be set before binding to
     * take effect.
     */
    boolean bShowSection = false;
    /**
     * Fixed at construction; decides whether menuRoot is shown for every post this holder binds.
     */
    boolean bShowMenu = false;

    Context mContext;
    PQApplication mApp;

    /**
     * context must be an Activity here because of the cast below. It must also be a BaseActivity
     * for picture taps to work. ButterKnife.bind has to run before gallery is touched, or gallery
     * is still null.
     */
    public HolderHomeItem(Context context, View itemView, boolean showMenu) {
        super(itemView);
        mContext = context;
        ButterKnife.bind(this, itemView);
        mApp = (PQApplication) ((Activity) context).getApplication();

        mAdapter = new PostImageAdapter(itemView.getContext());
        gallery.setHorizontalScrollBarEnabled(false);

        bShowMenu = showMenu;
    }

    public void setShowGroup(boolean flag) {
        bShowSection = flag;
    }

    @Override
    public void fillHolder(Object data) {
        super.fillHolder(data);
        EPost t = (EPost) data;

        // section
        group.setVisibility(View.GONE);
        // The group is hidden first and then shown only when requested, so a recycled holder never
        // keeps a stale visible section.
        if (bShowSection) {
            group.setVisibility(View.VISIBLE);
        }

        // header
        int iconSize = mConvertView.getResources().getDimensionPixelSize(R.dimen.holder_home_item_header_portrait_size);
        ImageUtil.loadCircleImage(t.getAvatar(), portrait);
        // An empty nickname falls back to the user name, so the name line is always written and
        // never keeps a recycled value.
        if (TextUtils.isEmpty(t.getNickname())) {
            nickname.setText(t.getUserName());
        } else {
            nickname.setText(t.getNickname());
        }
        time.setText(t.getDefTime());

        // type 0交换 1晒物 2出售
        if (t.getType() == 0) {
            // Only the listed type values update these views. For any other value, type and
            // typeDesc keep whatever a previous bind left in them.
            type.setVisibility(View.VISIBLE);
            typeDesc.setVisibility(View.VISIBLE);
            typeDesc.setText(R.string.post_type_exchange);
        } else if (t.getType() == 1) {
            type.setVisibility(View.GONE);
            typeDesc.setText(R.string.post_type_show);
            typeDesc.setVisibility(View.GONE);

        } else if (t.getType() == 2) {
            type.setVisibility(View.GONE);
            typeDesc.setVisibility(View.VISIBLE);
            // The price is inserted into the home_item_price format string, so that string must
            // contain a placeholder compatible with the value getPrice returns.
            typeDesc.setText(String.format(mConvertView.getResources().getString(R.string.home_item_price), t.getPrice()));
        }

        // gallery
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> imgurls = new ArrayList<>();
        // listpic and pic are parallel ';'-separated lists matched by index. Empty thumbnail
        // entries are skipped together with their paired full image: "a;;b" gives urls [a, b] and
        // imgurls [pic0, pic2]. An empty listpic leaves both lists empty, and addPostPicture then
        // clears the strip.
        if(!TextUtils.isEmpty(t.getListpicArray())) {
            String[] arr = t.getListpicArray().split(";");
            String[] img = t.getPicArray().split(";");
            for (int i = 0; i < arr.length; i++) {
                if (!TextUtils.isEmpty(arr[i])) {
                    urls.add(arr[i]);
                    imgurls.add(img[i]);
                }
            }
        }
        addPostPicture(urls, imgurls);

        // content
        content.setText(t.getContent());

        // likes
        likes.setText("" + t.getLove_count());

        // comment
        comments.setText("" + t.getComment_count());

        // menu
        if (bShowMenu) {
            menuRoot.setVisibility(View.VISIBLE);
        } else {
            menuRoot.setVisibility(View.GONE);
        }

        // location
        StringBuffer content = new StringBuffer();

        // The value from getCreated_at is used as a city id and resolved through the application's
        // city lookup.
        String cityId = t.getCreated_at();
        if (!TextUtils.isEmpty(cityId)) {
            EProvinceCity c = mApp.getCityById(cityId);

            if (c != null) {
                content.append(c.getName());
            }
        }

        // The location line is shown only when a city name was found; an empty id or an unknown
        // city hides it.
        if (content.length() == 0) {
            location.setVisibility(View.GONE);
        } else {
            location.setVisibility(View.VISIBLE);
            location.setText(content.toString());
        }
    }

    /**
     * Created in the constructor.
     */
    private PostImageAdapter mAdapter = null;
    /**
     * Replaced on each picture tap with a fresh ArrayList copy of the full-image list, which is
     * what the preview receives.
     */
    private List<String> mSelectedImgs = new ArrayList<String>();

    /**
     * Rebuilds the picture strip with one square ImageView per entry of pics. Tapping an image
     * opens the preview over imgs, passing the tapped position. A null or empty pics logs a
     * warning, clears the strip and returns.
     */
    public void addPostPicture(List<String> pics, final List<String> imgs){
        if (pics == null || pics.isEmpty()) {
            TraceLog.W(TAG, "empty picture list");
            ((LinearLayout) gallery.getChildAt(0)).removeAllViews();
            return;
        }

        LinearLayout picRoot = (LinearLayout) gallery.getChildAt(0);
        // Earlier pictures are removed before adding new ones, because the holder's views are
        // reused for other posts.
        picRoot.removeAllViews();

        int lPadding = picRoot.getPaddingLeft();
        int rPadding = picRoot.getPaddingRight();
        TraceLog.D(TAG, "picRoot padding, l=" + lPadding + ", r=" + rPadding);

        int margin = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_m);
        int parentWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Tile size derives from the screen width, not the strip's measured width. For example, a
        // 1080 px screen, zero padding and a 16 px margin give 1080 - 32 = 1048, then 1048 / 2.5 =
        // 419.2, truncated to 419 px square tiles, so about two and a half tiles span the width.
        int implWidth = parentWidth - lPadding - rPadding - margin * 2;
        int w = (int) (implWidth / 2.5);

        int h = w;

        for (int i = 0; i < pics.size(); i++) {
            String s = pics.get(i);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            ImageView v = new ImageView(mContext);
            v.setLayoutParams(params);
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUtil.load(pics.get(i), v);
            // The tag is the tile's index within pics. It reaches the preview as a string, so pics
            // and imgs must share indices.
            v.setTag(i);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mSelectedImgs.clear();
                    String tag = String.valueOf(v.getTag());

                    // Reassigning to a new ArrayList keeps the cast in showImagePreviewActivity
                    // valid and decouples the preview list from the caller's imgs.
                    mSelectedImgs = new ArrayList<String>(imgs);
                    showImagePreviewActivity(tag);
                }
            });

            picRoot.addView(v);
        }
    }

    /**
     * The Bundle keys are read by the preview screen, so they must stay as spelled here. The
     * result comes back to mContext under PUBLISH_PHOTO_PREVIEW, so mContext must be a
     * BaseActivity.
     */
    private void showImagePreviewActivity(String tag) {
        Bundle b = new Bundle();
        b.putStringArrayList("PreviewImages", (ArrayList) mSelectedImgs);
        b.putInt("PreviewType", 1);
        b.putString("tag", tag);

        ((BaseActivity) mContext).launchActivityForResult(ImagePreviewActivity.class, b, Constant.ViewDef.PUBLISH_PHOTO_PREVIEW);
    }

}
