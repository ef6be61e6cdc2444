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

import com.torrerel.R;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.OthersProfileActivity;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.response.entity.EUnreadComment;
import com.torrerel.utils.ImageUtil;

import java.util.List;

/**
 * BaseAdapter for a ListView-style list of unread comments. Rows are reused through a Holder kept
 * in the view tag.
 */
public class CommentRecyclerAdapter extends BaseAdapter {

    private static final String TAG = "** CommentRecyclerAdapter";
    private Context mContext = null;
    private List<EUnreadComment> mItems = null;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public CommentRecyclerAdapter(Context context, List<EUnreadComment> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null list shows no rows. getItem has no null check, but it is reached only when the
        // count is above zero.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.holder_comment_item, null, false);
            // The Holder is made once per inflated row, so view binding and click listeners are
            // set once per view rather than per bind.
            view.setTag(new Holder(view));
        }
        Holder holder = (Holder)view.getTag();
        holder.fillHolder(position);
        return view;
    }

    /**
     * mContext must be a BaseActivity; any other Context throws ClassCastException here.
     */
    private void showOtherProfileActivity(String otherid) {
        Bundle b = new Bundle();
        b.putString("UserId", otherid);
        ((BaseActivity)mContext).launchActivity(OthersProfileActivity.class, b);
    }

    class Holder implements View.OnClickListener{

        @Bind(R.id.portrait)
        public ImageView portrait;

        @Bind(R.id.nickname)
        TextView nickname;

        @Bind(R.id.holder_bubble_system_notification)
        public TextView bubble;

        @Bind(R.id.content)
        TextView content;

        @Bind(R.id.thumb)
        ImageView thumb;

        int pos;


        public Holder(View view) {
            ButterKnife.bind(this, view);
            // pos is read at click time, so the click follows whatever row this reused view last
            // showed.
            portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   showOtherProfileActivity(mItems.get(pos).getPush_user());
                }
            });
            view.setOnClickListener(this);
        }

        public void fillHolder(int position) {
            pos = position;
            EUnreadComment entity = mItems.get(position);
            nickname.setText(entity.getNickname());
            // The bubble is hidden for a null, empty or "0" count.
            if(TextUtils.isEmpty(entity.getNumber()) || "0".equalsIgnoreCase(entity.getNumber())) {
                bubble.setVisibility(View.GONE);
            } else {
                bubble.setText(entity.getNumber());
                bubble.setVisibility(View.VISIBLE);
            }

            // Builds "content | time", for example "Nice" and "2h" give "Nice | 2h". The separator
            // is added only after non-empty content, so a time alone shows as "2h".
            StringBuffer tmp = new StringBuffer();
            if(!TextUtils.isEmpty(entity.getContent())) {
                tmp.append(entity.getContent());
                tmp.append(" | ");
            }
            if(!TextUtils.isEmpty(entity.getDefTime())) {
                tmp.append(entity.getDefTime());
            }
            if(tmp.length() > 0) {
                content.setText(tmp.toString());
                content.setVisibility(View.VISIBLE);
            } else {
                content.setVisibility(View.GONE);
            }

            // picArray is semicolon-separated, and only its first entry is shown, as a circle in
            // the portrait. When picArray is empty the portrait is not reset, so a reused row
            // keeps its previous image.
            String picArray = entity.getPicArray();
            if(!TextUtils.isEmpty(picArray)) {
                String[] arrs = picArray.split(";");
                if(arrs != null && arrs.length > 0) {
                    ImageUtil.loadCircleImage(arrs[0], portrait);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The listener is not null-checked, so it must be set before any row can be clicked.
            onItemClickListener.onItemClicked(v,pos);
        }
    }
}
