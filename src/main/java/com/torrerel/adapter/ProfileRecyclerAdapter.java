/*
 * Shows the signed-in user's profile screen as a two-row RecyclerView: a header row bound to a
 * UserBean and a menu row bound to an exchange status string. Every clickable view in both rows
 * shares one listener, which picks an action by view id and opens the matching screen through the
 * BaseActivity launch helpers. The user and the status are set from outside through setData and
 * setExchangeStatus. The context must be a BaseActivity, because each launch casts it to one.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torrerel.R;
import com.torrerel.activity.AttentionsActivity;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.FavPostActivity;
import com.torrerel.activity.FavProductActivity;
import com.torrerel.activity.ForExChangeActivity;
import com.torrerel.activity.MyPublishActivity;
import com.torrerel.activity.SettingActivity;
import com.torrerel.adapter.holder.BaseRecyclerHolder;
import com.torrerel.adapter.holder.HolderProfileHeader;
import com.torrerel.adapter.holder.HolderProfileItem;
import com.torrerel.common.Constant;
import com.torrerel.database.bean.UserBean;
import com.torrerel.utils.TraceLog;

public class ProfileRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {
    private static final String TAG = "** ProfileRecyclerAdapter";
    private Context mContext;
    /**
     * User shown in the header; the fav, attention and fans launchers treat null as "not logged
     * in" and only log a warning.
     */
    private UserBean mUser;
    /**
     * Exchange status passed to the menu row and checked on click: "1" opens the exchange screen,
     * "2" shows a toast, and any other value does nothing.
     */
    private String status;

    private interface ViewType {
        int VIEW_HEADER = 0;
        int VIEW_ITEM = 1;
    }

    public ProfileRecyclerAdapter(Context ctx) {
        mContext = ctx;
    }

    /**
     * Only stores the user; nothing is notified, so the caller must refresh the adapter before the
     * header shows the new data.
     */
    public void setData(UserBean data) {
        mUser = data;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        BaseRecyclerHolder holder;
        // The type comes from getItemViewType, so position 0 gets the header layout and position 1
        // gets the menu layout.
        if (viewType == ViewType.VIEW_HEADER) {
            // The parent is passed for layout params, but attachToRoot is false because
            // RecyclerView attaches the row itself.
            v = LayoutInflater.from(mContext).inflate(R.layout.holder_profile_header, parent, false);
            holder = new HolderProfileHeader(mContext, v);
        } else {
            v = LayoutInflater.from(mContext).inflate(R.layout.holder_profile_my_item, parent, false);
            holder = new HolderProfileItem(mContext, v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        // The holder's concrete class picks the branch, and listeners are set again on every bind;
        // that is harmless because they all point to the single mClicker.
        if (holder instanceof HolderProfileHeader) {
            holder.fillHolder(mUser);
            ((HolderProfileHeader)holder).fansRoot.setOnClickListener(mClicker);
            ((HolderProfileHeader)holder).favRoot.setOnClickListener(mClicker);
            ((HolderProfileHeader)holder).attentionRoot.setOnClickListener(mClicker);
            ((HolderProfileHeader) holder).attention.setOnClickListener(mClicker);
        } else if (holder instanceof HolderProfileItem) {
            holder.fillHolder(status);
            ((HolderProfileItem)holder).publishRoot.setOnClickListener(mClicker);
            ((HolderProfileItem)holder).favPostRoot.setOnClickListener(mClicker);
            ((HolderProfileItem)holder).settingRoot.setOnClickListener(mClicker);
            ((HolderProfileItem)holder).exChange.setOnClickListener(mClicker);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at one header plus one menu row, whatever the data.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ViewType.VIEW_HEADER : ViewType.VIEW_ITEM;
    }

    /**
     * Click listener for views of HolderProfileHeader and HolderProfileItem
     */
    private View.OnClickListener mClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks on view ids not listed here fall through and do nothing.
            switch (v.getId()) {
                case R.id.fav_root:
                    showFavProductActivity();
                    break;
                case R.id.attention_root:
                    showAttentionActivity();
                    break;
                case R.id.fans_root:
                    showFansActivity();
                    break;
                case R.id.publish_root:
                    showMyPostActivity();
                    break;
                case R.id.fav_post_root:
                    showFavPostActivity();
                    break;
                case R.id.exChange:
                    // Compares the status against "1" and "2"; the toast says the points exchange
                    // event has ended.
                    if(status.equals("1")){
                        ((BaseActivity) mContext).launchActivity(ForExChangeActivity.class);
                    }else if(status.equals("2")){
                        Toast.makeText(mContext,"积分兑换活动已经结束啦~", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.setting_root:
                    showSettingActivity();
                    break;
            }
        }
    };

    /**
     * 显示喜欢商品页面
     */
    private void showFavProductActivity() {
        // Without a user there is no id to pass, so the screen is not opened.
        if (mUser == null) {
            TraceLog.W(TAG, "not login");
            return;
        }
        Bundle b = new Bundle();
        b.putString("UserId", "" + mUser.getUserid());
        // A null collect count becomes 0 so that auto-unboxing into putInt cannot throw.
        b.putInt("FavProductCount", (mUser.getCollect_count() == null ? 0 : mUser.getCollect_count()));
        b.putInt("ViewSource", Constant.ViewDef.MY_PROFILE);
        ((BaseActivity) mContext).launchActivity(FavProductActivity.class, b);
    }

    /**
     * 显示关注用户页面
     */
    private void showAttentionActivity() {
        if (mUser == null || mUser.getUserid() == null) {
            TraceLog.W(TAG, "not login");
            return;
        }
        Bundle b = new Bundle();
        b.putString("UserId", "" + mUser.getUserid());
        b.putInt("ViewSource", Constant.ViewDef.MY_PROFILE);
        // AttentionsActivity shows the followed list for OptionsType 0; showFansActivity opens the
        // same screen with 1 for fans.
        b.putInt("OptionsType", 0);
        ((BaseActivity) mContext).launchActivity(AttentionsActivity.class, b);
    }

    /**
     * 显示粉丝页面
     */
    private void showFansActivity() {
        if (mUser == null || mUser.getUserid() == null) {
            TraceLog.W(TAG, "not login");
            return;
        }

        Bundle b = new Bundle();
        b.putString("UserId", "" + mUser.getUserid());
        b.putInt("ViewSource", Constant.ViewDef.MY_PROFILE);
        b.putInt("OptionsType", 1);
        ((BaseActivity) mContext).launchActivity(AttentionsActivity.class, b);
    }

    /**
     * show my published posts
     */
    private void showMyPostActivity() {
        ((BaseActivity) mContext).launchActivity(MyPublishActivity.class);
    }

    /**
     * show fav post list
     */
    private void showFavPostActivity() {
        ((BaseActivity) mContext).launchActivity(FavPostActivity.class);
    }

    /**
     * show setting activity
     */
    private void showSettingActivity() {
        ((BaseActivity) mContext).launchActivity(SettingActivity.class);
    }

    /**
     * Like setData, this does not notify, and the click handler reads the value at click time
     * rather than at bind time.
     */
    public void setExchangeStatus(String status) {
        this.status = status;
    }
}
