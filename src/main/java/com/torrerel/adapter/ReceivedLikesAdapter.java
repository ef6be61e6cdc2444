/*
 * Lists received likes in a ListView, reusing row views through a Holder kept in each view's tag.
 * Each row shows the liker's avatar and nickname, a content-and-time line, an unread count bubble
 * and the first attached picture. A row tap goes to the OnItemClickListener, and an avatar tap
 * opens that user's profile. The context must be a BaseActivity for the profile launch.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torrerel.R;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.OthersProfileActivity;
import com.torrerel.adapter.holder.EUnreadLikes;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.utils.ImageUtil;

import java.util.List;

/**
 * <p>Description: store received likes</p>
 */
public class ReceivedLikesAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference and exposed through getLikes, so the caller and the adapter share the same
     * list.
     */
    private List<EUnreadLikes> mLikes;
    private OnItemClickListener listener;

    public ReceivedLikesAdapter(Context ctx, List<EUnreadLikes> list) {
        mContext = ctx;
        mLikes = list;
    }

    public void setClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<EUnreadLikes> getLikes() {
        return mLikes;
    }

    @Override
    public int getCount() {
        return mLikes == null ? 0 : mLikes.size();
    }

    @Override
    public Object getItem(int position) {
        return mLikes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated only when there is no view to recycle; its Holder goes in the tag
        // so later calls can reuse it.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.holder_message_item, null, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        holder = (Holder) convertView.getTag();
        // Rebinding updates pos, so the click handlers of a recycled row act on its current
        // position.
        holder.fillHolder(position);
        return convertView;
    }

    class Holder implements View.OnClickListener {
        /**
         * Position of the row this holder currently shows, read by both click handlers.
         */
        int pos;

        @Bind(R.id.portrait)
        ImageView portrait;
        @Bind(R.id.nickname)
        TextView nickname;
        @Bind(R.id.content)
        TextView content;
        @Bind(R.id.thumb)
        ImageView thumb;
        @Bind(R.id.holder_bubble_system_notification)
        TextView bubble;

        public Holder(View view) {
            // ButterKnife.bind must run before the portrait listener is set, because it fills the
            // portrait field.
            view.setOnClickListener(this);
            ButterKnife.bind(this, view);
            portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses pos at click time to look up the liker's user id.
                    showOtherProfileActivity(mLikes.get(pos).getPush_user());
                }
            });
        }

        public void fillHolder(int position){
            pos = position;
            EUnreadLikes data = mLikes.get(position);
            String url = data.getAvatar();
            ImageUtil.loadCircleImage(url, portrait);
            nickname.setText(data.getNickname());

            StringBuffer tmp = new StringBuffer();
            // Builds "content | time", for example "liked your post | 2h"; the separator is added
            // only when content exists, and the line is hidden when both parts are empty.
            if(!TextUtils.isEmpty(data.getContent())){
                tmp.append(data.getContent());
                tmp.append(" | ");
            }
            if(!TextUtils.isEmpty(data.getDefTime())){
                tmp.append(data.getDefTime());
            }
            if(tmp.length() > 0){
                content.setText(tmp.toString());
                content.setVisibility(View.VISIBLE);
            }else{
                content.setVisibility(View.GONE);
            }

            // The count must be numeric whenever it is non-empty, because Integer.valueOf throws
            // on other text; zero or an empty count hides the bubble.
            if(!TextUtils.isEmpty(data.getNumber())   &&
                      Integer.valueOf(data.getNumber()) > 0){
                bubble.setVisibility(View.VISIBLE);
                bubble.setText(data.getNumber());
            }else{
                bubble.setVisibility(View.GONE);
            }
            String p = data.getPicArray();
            // Cancels any Glide load still pending on a recycled view and blanks it, so the
            // thumbnail of an earlier row cannot show here.
            Glide.clear(thumb);
            thumb.setImageDrawable(null);
            if(!TextUtils.isEmpty(p)){
                // The picture field is a semicolon-separated list, and only the first entry is
                // shown: "a.jpg;b.jpg" loads a.jpg.
                String[] p_arr = p.split(";");
                if(null != p_arr && p_arr.length > 0){
                    ImageUtil.load(p_arr[0], thumb);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Row taps require a listener set through setClickListener, because the listener is
            // called without a null check.
            listener.onItemClicked(v,pos);
        }
    }

    private void showOtherProfileActivity(String uid) {
        Bundle b = new Bundle();
        b.putString("UserId", uid);
        ((BaseActivity) mContext).launchActivity(OthersProfileActivity.class, b);
    }
}
