/*
 * Turns a chat's message list into rows of two layouts and binds each row. getItemViewType picks
 * the layout by comparing the signed-in user's id with the message's push_user. getView inflates
 * that layout only when no recycled view is given and keeps a Holder in the view's tag.
 * Holder.fill then sets the avatar, text and time, plus the send-state views on the user's own
 * rows.
 */
package com.torrerel.widget.chat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.R;
import com.torrerel.core.PQApplication;
import com.torrerel.database.bean.UserBean;
import com.torrerel.response.entity.EMessageItem;
import com.torrerel.utils.ImageUtil;

import java.util.List;

/**
 * Messages of a chat, oldest first. The signed-in user's messages sit on the right with their
 * send state (sendStatue 1 sending, 2 failed, 0 sent); the other side's sit on the left.
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * These values are the type indexes ListView uses to recycle rows, so they must stay below
     * getViewTypeCount, which is 2.
     */
    private static final int TYPE_OTHER = 0;
    private static final int TYPE_MINE = 1;

    private Activity mContext;
    private List<EMessageItem> mItems;

    public MessageAdapter(Activity context) {
        mContext = context;
    }

    /**
     * Takes the list by reference; null shows nothing. The caller calls notifyDataSetChanged.
     */
    public void setData(List<EMessageItem> items) {
        mItems = items;
    }

    @Override
    public int getCount() {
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The signed-in user is read again on every call, and with no user every row is
        // TYPE_OTHER.
        UserBean user = ((PQApplication) mContext.getApplication()).getLoginUser();
        // The numeric id is compared as text, so id 42 matches a push_user of "42".
        if (user != null && ("" + user.getUserid()).equals(mItems.get(position).getPush_user())) {
            return TYPE_MINE;
        }
        return TYPE_OTHER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean mine = getItemViewType(position) == TYPE_MINE;
        Holder holder;
        // A recycled view always comes from a row of the same type, so its tagged Holder matches
        // the layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    mine ? R.layout.holder_chat_item_right : R.layout.holder_chat_item_left, parent, false);
            holder = new Holder(convertView, mine);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.fill(mItems.get(position));
        return convertView;
    }

    private static class Holder {
        ImageView portrait;
        TextView content;
        TextView time;
        View sending;
        View sendFailed;
        /**
         * When mine is false, sending and sendFailed stay null, so fill only touches them behind
         * this flag.
         */
        boolean mine;

        Holder(View view, boolean mine) {
            this.mine = mine;
            portrait = (ImageView) view.findViewById(R.id.portrait);
            content = (TextView) view.findViewById(R.id.content);
            time = (TextView) view.findViewById(R.id.time);
            // only the right-hand row shows a send state
            if (mine) {
                sending = view.findViewById(R.id.sending);
                sendFailed = view.findViewById(R.id.send_failed);
            }
        }

        void fill(EMessageItem item) {
            ImageUtil.loadCircleImage(item.getPushAvatar(), portrait);
            content.setText(item.getContent());
            time.setText(item.getDefTime());
            if (mine) {
                // A sendStatue of 1 shows the sending marker and 2 shows the failed marker; any
                // other value hides both.
                sending.setVisibility(item.getSendStatue() == 1 ? View.VISIBLE : View.GONE);
                sendFailed.setVisibility(item.getSendStatue() == 2 ? View.VISIBLE : View.GONE);
            }
        }
    }
}
