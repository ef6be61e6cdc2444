/*
 * Backs a RecyclerView of found users. Each cell is inflated from view_circle_portrait and resized
 * once in its holder. Binding loads the avatar as a circle and sets the nickname or, when that is
 * empty, the user name. The holder keeps its bound position for the click listener.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.R;
import com.torrerel.database.bean.UserBean;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.utils.ImageUtil;

import java.util.ArrayList;

/**
 * Horizontal strip of users found by a search: a round portrait with the nickname below, four
 * cells across the screen (the talent cell's layout). A click reports the user's position to the
 * listener.
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserHolder> {

    private Context mContext;
    private ArrayList<UserBean> mUsers;
    private OnItemClickListener mListener;
    private int mCellSize;

    public UserListAdapter(Context context, ArrayList<UserBean> users) {
        mContext = context;
        mUsers = users;
        // A quarter of the screen width in pixels, by integer division: 1080 gives 270.
        mCellSize = context.getResources().getDisplayMetrics().widthPixels / 4;
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the view gets RecyclerView layout params
        // that the holder can resize.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_circle_portrait, parent, false);
        return new UserHolder(view);
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // The user list must not be null.
        return mUsers.size();
    }

    public class UserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView portrait;
        TextView title;
        int pos;

        public UserHolder(View itemView) {
            super(itemView);
            portrait = (ImageView) itemView.findViewById(R.id.portrait);
            title = (TextView) itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);

            // A square cell; the portrait takes the cell minus one text line and two margins.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Resizing happens once per holder, not per bind, since the size is the same for every
            // user.
            params.width = mCellSize;
            params.height = mCellSize;
            itemView.setLayoutParams(params);

            int margin = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_m);
            TextPaint paint = title.getPaint();
            // Height of one line of title text at the paint's current size.
            int textHeight = (int) (paint.descent() - paint.ascent());
            // With a 270px cell, a 40px text line and 20px margins, the portrait is 270 - 40 - 2 ×
            // 20 = 190px square.
            int iconSize = mCellSize - textHeight - margin * 2;
            ViewGroup.LayoutParams iconParams = portrait.getLayoutParams();
            iconParams.width = iconSize;
            iconParams.height = iconSize;
            portrait.setLayoutParams(iconParams);
        }

        void bind(int position) {
            pos = position;
            UserBean user = mUsers.get(position);
            ImageUtil.loadCircleImage(user.getAvatar(), portrait);
            // falls back to the user name when there is no nickname
            if (TextUtils.isEmpty(user.getNickname())) {
                title.setText(user.getUser_name());
            } else {
                title.setText(user.getNickname());
            }
        }

        @Override
        public void onClick(View v) {
            // A listener has to be set before the first click.
            mListener.onItemClicked(v, pos);
        }
    }
}
