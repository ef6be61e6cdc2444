/*
 * Holds one post card on another user's profile. The constructor does the one-time setup: it binds
 * views, creates an image adapter and styles the horizontal gallery. `fillHolder` runs on each
 * bind, attaching the adapter to the gallery and tagging the gallery with the holder's current
 * adapter position. The `Context` passed in supplies the adapter and the resources read during
 * setup.
 */
package com.torrerel.adapter.holder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.adapter.PostImageAdapter;
import com.torrerel.response.entity.EPost;
import com.torrerel.widget.HorizontalScrollViewEx;

/**
 * 类功能：ProfileItem Holder模板
 */
public class HolderOhtersProfileItem extends BaseRecyclerHolder {

    @Bind(R.id.root)
    CardView root;
    @Bind(R.id.portrait)
    ImageView portrait;
    @Bind(R.id.nickname)
    TextView nickname;
    @Bind(R.id.time)
    TextView time;
    @Bind(R.id.price)
    TextView price;
    @Bind(R.id.gallery)
    HorizontalScrollViewEx gallery;
    @Bind(R.id.description)
    TextView description;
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

    /**
     * The context and adapter live as long as the holder. Each holder owns exactly one
     * `PostImageAdapter`, which is reused on every fill.
     */
    private Context mContext = null;
    private PostImageAdapter mAdapter = null;

    public HolderOhtersProfileItem(Context context, View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mContext = context;
        // The adapter is built from the constructor's context before the gallery is styled. The
        // context must be non-null, because it is also used for the resource lookups below.
        mAdapter = new PostImageAdapter(mContext);
        gallery.setHorizontalScrollBarEnabled(false);
        // The divider is a transparent drawable, and its height is the `margin_m` dimension in
        // pixels. Together they give an invisible gap of that size between gallery images.
        gallery.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
        gallery.setDividerHeight(mContext.getResources().getDimensionPixelOffset(R.dimen.margin_m));
    }

    @Override
    public void fillHolder(Object data) {
        super.fillHolder(data);
        EPost post = (EPost) data;
        likesRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The same adapter instance is set on every fill, because the holder keeps one adapter for
        // its whole life.
        gallery.setAdapter(mAdapter);
        // The gallery's tag carries the row position as an `Integer`. Code handling gallery events
        // can use it to tell which row they came from, and it is refreshed on each fill because
        // recycled holders move between positions.
        gallery.setTag(getAdapterPosition());
    }
}
