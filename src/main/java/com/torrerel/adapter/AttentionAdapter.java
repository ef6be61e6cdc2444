/*
 * Binds a list of EAttentionFans entries into HolderAttentionsItem rows. Each row also lets the
 * user change the follow relation with the server from its attention button. A tap on the row's
 * header opens OthersProfileActivity for that entry. A tap on the attention view reads the current
 * state from the entry's gzbs field, and a FollowTask posts the change. On success the task
 * updates that same entry object and the button's look, then sends a local broadcast. The entry is
 * passed from the click to the response on the clicked view's tag, so the row's data and the task
 * work on one object.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.OthersProfileActivity;
import com.torrerel.adapter.holder.BaseRecyclerHolder;
import com.torrerel.adapter.holder.HolderAttentionsItem;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BaseResponse;
import com.torrerel.response.entity.EAttentionFans;

import java.util.List;

public class AttentionAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference: setData stores the caller's list and getLikes returns that same list, so
     * gzbs changes made by FollowTask show up in the caller's entries too.
     */
    List<EAttentionFans> mItems = null;
    /**
     * Used only to send the profile update broadcast after a successful follow change, and only
     * within this app process.
     */
    LocalBroadcastManager mLocalBroadcastManager = null;

    public AttentionAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    public void setData(List<EAttentionFans> list) {
        mItems = list;
    }

    public List<EAttentionFans> getLikes() {
        return mItems;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HolderAttentionsItem(mInflater.inflate(R.layout.holder_received_likes_item, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {

        HolderAttentionsItem h = (HolderAttentionsItem) holder;
        // Positions outside the list are not bound.
        if (position < mItems.size()) {
            final EAttentionFans entity = mItems.get(position);
            h.fillHolder(entity);

            // The profile is opened with getId, while the follow request below prefers getUser_id.
            h.header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOtherProfileActivity(entity.getId());
                }
            });

            h.attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is stored on the view so that handleResponse can fetch and update
                    // it after the network round trip.
                    v.setTag(entity);
                    String id = null;
                    // Prefers user_id and falls back to id when user_id is empty. If both are
                    // empty, no request is sent.
                    if (TextUtils.isEmpty(entity.getUser_id())) {
                        id = entity.getId();
                    } else {
                        id = entity.getUser_id();
                    }

                    if (!TextUtils.isEmpty(id)) {
                        String attTag = entity.getGzbs();
                        boolean attentionState = false;
                        // Only a gzbs of "x" in either case counts as already followed. Null,
                        // empty or any other value gives false.
                        if (!TextUtils.isEmpty(attTag) && attTag.equalsIgnoreCase("x")) {
                            attentionState = true;
                        }
                        // A new task is created for each tap. Passing null lets doRequest build
                        // its own parameter set.
                        new FollowTask(v, id, attentionState).doRequest(null);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Passes the id under the key UserId. The cast requires the adapter to have been built with a
     * BaseActivity as its context.
     */
    private void showOtherProfileActivity(String id) {
        Bundle b = new Bundle();
        b.putString("UserId", id);
        ((BaseActivity) mContext).launchActivity(OthersProfileActivity.class, b);
    }

    /**
     * followed is the follow state to show: false gives the "+关注" look (selected, dark text), true the
     * "已关注" look (unselected, grey text).
     */
    private void changeAttentionState(View v, boolean followed) {
        // v must be a TextView, or the cast throws.
        TextView attention = (TextView) v;
        if (!followed) {
            attention.setText(mContext.getResources().getString(R.string.received_likes_attention));
            attention.setTextColor(mContext.getResources().getColor(R.color.holder_item_dark));
            attention.setSelected(true);
        } else {
            attention.setText(mContext.getResources().getString(R.string.received_likes_pay_attention));
            attention.setTextColor(mContext.getResources().getColor(R.color.holder_item_grey));
            attention.setSelected(false);
        }
    }

    /**
     * Carries one request. mFollow is the follow state before the tap, so true means this request
     * undoes a follow.
     */
    private class FollowTask implements HttpRequest.OnResponseReceived {

        private HttpRequest mRequest = null;

        private boolean mFollow;
        private String mUserId;
        private Gson mParser = null;

        private View mView;

        public FollowTask(View v, String id, boolean follow) {
            mParser = new Gson();
            // The builder registers this task as its callback, so the server's answer arrives in
            // handleResponse.
            mRequest = new HttpRequest.Builder().with(mContext).callback(this).build();
            mUserId = id;
            mFollow = follow;
            mView = v;
        }

        @Override
        public void prePost() {
            //Do nothing....
        }

        @Override
        public void doRequest(RequestParams params) {
            // Adds to caller-supplied params, or creates a fresh set when given null.
            if (null == params) {
                params = new RequestParams();
            }
            params.put("followId", mUserId);
            // Sends 0 when the entry was followed and 1 when it was not. For example, gzbs "X"
            // gives mFollow true and so status 0.
            params.put("status", mFollow ? 0 : 1);
            params.put("strtype", 3);
            String url = "http://service.example:9999/pmartapp/m/app/updateFollowInfo.do";
            mRequest.doPost(url, params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            // A status other than 200 shows the internal error toast. A 200 with an empty body
            // shows the fetch error toast instead.
            if (200 == statusCode) {
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext,
                            mContext.getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                } else {
                    BaseResponse response = mParser.fromJson(content, BaseResponse.class);
                    int code = response.getErr();
                    String msg = response.getErrMsg();
                    // A non-zero err shows the server's errMsg and leaves the entry and the button
                    // unchanged.
                    if (code != 0) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        // This is the entry tagged in the click handler. Flipping its gzbs makes
                        // the next tap on the same row send the opposite status.
                        EAttentionFans user = (EAttentionFans) mView.getTag();
                        if (mFollow) {
                            user.setGzbs("");
                            mView.setSelected(false);
                            Toast.makeText(mContext,
                                    mContext.getString(R.string.post_detail_cancel_attention_successful), Toast.LENGTH_SHORT).show();
                        } else {
                            user.setGzbs("x");
                            mView.setSelected(true);
                            Toast.makeText(mContext,
                                    mContext.getString(R.string.post_detail_pay_attention_successful),
                                    Toast.LENGTH_SHORT).show();
                        }

                        // Sent only after the server reports err 0.
                        mLocalBroadcastManager.sendBroadcast(new Intent("action_profile_update"));

                        // Passes the new state. After a successful unfollow (mFollow true) the
                        // button gets the selected, dark-text look, and this call runs after the
                        // setSelected above, so its flag is the one that remains.
                        changeAttentionState(mView, !mFollow);
                    }
                }
            } else {
                Toast.makeText(mContext,
                        mContext.getString(R.string.internal_error), Toast.LENGTH_SHORT)
                        .show();
            }

        }
    }
}
