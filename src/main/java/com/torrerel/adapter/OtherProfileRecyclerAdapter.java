/*
 * Shows another user's profile as a RecyclerView list. Position 0 is a profile header, and each
 * card from setData follows it, so card i sits at position i + 1. setUser must supply the profile
 * before the header binds, because the header fill, the follow button and the three launchers all
 * read mUser. Taps on the header's fans, favourites and attention areas open other screens through
 * the hosting BaseActivity. The follow button runs a FollowTask that posts the change, then
 * updates mUser and the button and sends a local broadcast on success.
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
import com.torrerel.activity.AttentionsActivity;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.FavProductActivity;
import com.torrerel.adapter.holder.CardViewHolder;
import com.torrerel.adapter.holder.HolderOtherProfileHeader;
import com.torrerel.common.Constant;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.mode.CardInfo;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BaseResponse;
import com.torrerel.response.entity.EOtherProfile;
import com.torrerel.view.CardView;

import java.util.List;

public class OtherProfileRecyclerAdapter extends RecyclerView.Adapter {
    static final String TAG = "** OtherProfileRecyclerAdapter";

    /**
     * Must be a BaseActivity whenever a header area is tapped, because the show methods cast it to
     * launch screens.
     */
    Context mContext = null;
    /**
     * Shared with FollowTask, which rewrites its followed flag after a successful request so later
     * binds show the new state.
     */
    EOtherProfile mUser = null;
    private List<CardInfo> mItems;
    private LocalBroadcastManager mLocalBroadcastManager = null;

    private interface ViewType {
        int VIEW_HEADER = 0;
        int VIEW_ITEM = 1;
    }

    private OnItemClickListener itemClickListener = null;

    public OtherProfileRecyclerAdapter(Context c) {
        mContext = c;
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }
    
    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
    }
    
    public void setUser(EOtherProfile user) {
        mUser = user;
    }

    public void setData(List<CardInfo> data) {
        mItems = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder;
        // The header holder gets mClicker on four views, but onBindViewHolder replaces the
        // attention view's listener, so its taps go to FollowTask rather than the switch in
        // mClicker.
        if (type == ViewType.VIEW_HEADER) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.holder_profile_header,
                    parent, false);
            holder = new HolderOtherProfileHeader(mContext, v);
            ((HolderOtherProfileHeader) holder).fansRoot
                    .setOnClickListener(mClicker);
            ((HolderOtherProfileHeader) holder).favRoot
                    .setOnClickListener(mClicker);
            ((HolderOtherProfileHeader) holder).attentionRoot
                    .setOnClickListener(mClicker);
            ((HolderOtherProfileHeader) holder).attention
                    .setOnClickListener(mClicker);
        }
        else {
            View v = new CardView(mContext);
            holder = new CardViewHolder(v);
        }
        return holder;
    }

    /**
     * Position 0 fills the header from mUser; any other position binds mItems at pos - 1, so
     * position 3 binds the card at index 2.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof HolderOtherProfileHeader) {
            HolderOtherProfileHeader h = (HolderOtherProfileHeader) holder;
            h.fillHolder(mUser);
            h.attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user counts as followed only when isFollowed is non-empty and equals x
                    // ignoring case; an empty value gives false, so the request asks to follow.
                    new FollowTask(v, mUser.getUserid() + "", TextUtils
                            .isEmpty(mUser.getIsFollowed()) ? false : mUser
                            .getIsFollowed().equalsIgnoreCase("x"))
                            .doRequest(null);

                }
            });
        }
        else if (holder instanceof CardViewHolder) {
            ((CardViewHolder) holder).bind(mItems.get(pos - 1));
        }
    }

    @Override
    public int getItemCount() {
        // One header row plus one row per card; with no data set the list still shows the header
        // alone, and 5 cards give 6 rows.
        return (null == mItems ? 1 : mItems.size() + 1);
    }

    @Override
    public int getItemViewType(int pos) {
        return (pos == 0 ? ViewType.VIEW_HEADER : ViewType.VIEW_ITEM);
    }

    /**
     * Routes header taps by view id; any id not listed, including the attention button's, does
     * nothing.
     */
    private View.OnClickListener mClicker = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fav_root:
                    showFavActivity();
                    break;
                case R.id.attention_root:
                    showAttentionActivity();
                    break;
                case R.id.fans_root:
                    showFansActivity();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends one follow or unfollow request for the profile user and applies the result to the
     * adapter's shared state; the constructor's boolean is the state before the request.
     */
    private class FollowTask implements
            HttpRequest.OnResponseReceived {
        private String mUserId;
        private boolean mFollow;
        private Gson mParser = new Gson();
        /**
         * Built during construction with this task as callback, so handleResponse on the same
         * instance receives the reply.
         */
        private HttpRequest mRequest = (new HttpRequest.Builder()).with(mContext)
                .callback(this).build();
        private View mView = null;

        public FollowTask(View v, String userid, boolean b) {
            mUserId = userid;
            mFollow = b;
            mView = v;
        }

        public void prePost() {
        }

        /**
         * Starts with fresh params when given null, as the follow button does, then adds the
         * target id, a status inverted from mFollow and a fixed strtype of 3 before posting.
         */
        @Override
        public void doRequest(RequestParams params) {
            if (params == null) {
                params = new RequestParams();
            }
            params.put("followId", mUserId + "");
            params.put("status", mFollow ? 0 : 1); // 0,取消关注 1,关注
            params.put("strtype", 3);
            mRequest.doPost(
                    "http://service.example:9999/pmartapp/m/paqu/updateFollowInfo.do",
                    params);
        }

        @Override
        public void handleResponse(int statusCode, String string) {
            // Failures are checked in order: any HTTP status other than 200, then an empty body,
            // then a non-zero err in the parsed BaseResponse, whose errMsg is shown as is.
            if (200 != statusCode) {
                Toast.makeText(
                        mContext,
                        mContext.getString(
                                R.string.internal_error), Toast.LENGTH_SHORT)
                        .show();
            }
            else {
                if (TextUtils.isEmpty(string)) {
                    Toast.makeText(
                            mContext,
                            mContext.getString(R.string.getdata_err),
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    BaseResponse response = mParser
                            .fromJson(string, BaseResponse.class);
                    int code = response.getErr();
                    String msg = response.getErrMsg();
                    if (code != 0) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
                                .show();
                    }
                    else {
                        // On success the stored flag is flipped to match the request: cleared
                        // after an unfollow, set to x after a follow, so the next tap sends the
                        // opposite status.
                        if (mFollow) {
                            mUser.setIsFollowed("");
                            Toast.makeText(
                                    mContext,
                                    mContext.getString(
                                            R.string.post_detail_cancel_attention_successful),
                                    Toast.LENGTH_SHORT).show();
                        }
                        else {
                            mUser.setIsFollowed("x");
                            Toast.makeText(
                                    mContext,
                                    mContext.getString(
                                            R.string.post_detail_pay_attention_successful),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // The button is restyled for the new state, !mFollow, and a local
                        // broadcast of action_post_detail_update tells receivers that follow data
                        // changed.
                        changeAttentionState(mView, !mFollow);
                        mLocalBroadcastManager.sendBroadcast(new Intent(
                                "action_post_detail_update"));
                    }
                }
            }
        }

    }

    /**
     * v must be a TextView. Status true, passed after a follow, sets received_likes_pay_attention
     * in grey and unselected; false, passed after an unfollow, sets received_likes_attention in
     * dark and selected.
     */
    private void changeAttentionState(View v, boolean status) {
        TextView attention = (TextView) v;
        if (!status) {
            attention.setText(mContext.getResources().getString(
                    R.string.received_likes_attention));
            attention.setTextColor(mContext.getResources().getColor(
                    R.color.holder_item_dark));
            attention.setSelected(true);
        }
        else {
            attention.setText(mContext.getResources().getString(
                    R.string.received_likes_pay_attention));
            attention.setTextColor(mContext.getResources().getColor(
                    R.color.holder_item_grey));
            attention.setSelected(false);
        }
    }

    /**
     * Opens FavProductActivity with the user id as a string, the collect count and OTHERS_PROFILE
     * as the source.
     */
    private void showFavActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("UserId", mUser.getUserid() + "");
        bundle.putInt("FavProductCount", mUser.getCollect_count());
        bundle.putInt("ViewSource", Constant.ViewDef.OTHERS_PROFILE);
        ((BaseActivity) mContext).launchActivity(FavProductActivity.class,
                bundle);
    }

    private void showAttentionActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("UserId", mUser.getUserid() + "");
        bundle.putInt("ViewSource", Constant.ViewDef.OTHERS_PROFILE);
        // Attention and fans lists share AttentionsActivity and differ only in OptionsType, which
        // is 0 here and 1 in showFansActivity.
        bundle.putInt("OptionsType", 0);
        ((BaseActivity) mContext).launchActivity(AttentionsActivity.class,
                bundle);
    }

    private void showFansActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("UserId", mUser.getUserid() + "");
        bundle.putInt("ViewSource", Constant.ViewDef.OTHERS_PROFILE);
        bundle.putInt("OptionsType", 1);
        ((BaseActivity) mContext).launchActivity(AttentionsActivity.class,
                bundle);
    }

}
