/*
 * Lists the logged-in user's own posts with pull-to-refresh and cursor paging, and lets a post be
 * opened, edited, shared or deleted from a bottom popup menu. The shared mPosts list feeds the
 * adapter: DataTask appends pages to it, using the last post id as cursor, and DeleteTask removes
 * from it. mSelPos carries the row chosen through showPostMenu into the edit and delete paths. A
 * tip view covers the list when offline, not logged in, on error or when empty, and refreshing is
 * disabled while it shows; popupMask sits under whichever popup is open.
 */
package com.torrerel.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.MyPublishRecyclerAdapter;
import com.torrerel.adapter.divider.DividerDecoration;
import com.torrerel.database.bean.UserBean;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BaseResponse;
import com.torrerel.response.PostListResponse;
import com.torrerel.response.entity.EPost;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.TipView;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.dialog.CommonAlertDialog;
import com.torrerel.widget.pulltorefresh.OnLoadMoreListener;
import com.torrerel.widget.pulltorefresh.OnRefreshListener;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

import java.util.ArrayList;

public class MyPublishActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    private final static String TAG = "** MyPublishActivity **";

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.swipe_target)
    RecyclerView swipeTarget;

    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    @Bind(R.id.popup_mask)
    View popupMask;

    @Bind(R.id.tip_view)
    TipView tipView;

    /**
     * Popup content views and their windows; the windows are built in initViews and are toggled,
     * not rebuilt, when shown.
     */
    View mMenuView = null;
    PopupWindow mMenuPopup = null;
    View mShareView = null;
    PopupWindow mSharePopup = null;

    private CommonAlertDialog tipDialog;
    /**
     * Index into mPosts of the row whose menu was opened last; it stays 0 until showPostMenu sets
     * it.
     */
    int mSelPos;

    /**
     * Shared by both tasks and the click handlers; the adapter is handed this same list on each
     * update.
     */
    private ArrayList<EPost> mPosts = new ArrayList<>();

    private LinearLayoutManager mLayoutManager = null;
    private MyPublishRecyclerAdapter mAdapter = null;

    private LocalBroadcastManager mLocalBroadcastManager = null;

    @Override
    protected void init() {
        mAdapter = new MyPublishRecyclerAdapter(mContext);
        // setListener later installs another listener on the adapter, so this one is only in
        // effect until then.
        mAdapter.setOnItemClickListener(itemClickListener);
        mLayoutManager = new LinearLayoutManager(mContext);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_my_publish);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        // Both popups must exist before any toggle, since changeMenuPopupStatus and
        // changeSharePopupStatus only log when their window is null.
        initMenuPopup();
        initSharePopup();

        tipDialog = new CommonAlertDialog(mContext);
        // With setCanceledOnTouchOutside(false) in showTipDialog, both cancel paths are turned
        // off, leaving the two buttons handled by dialogButtonListener.
        tipDialog.setCancelable(false);
        swipeTarget.addItemDecoration(new DividerDecoration(mContext, R.drawable.divider_l));
    }

    @Override
    protected void setHeader() {
        toolbar.setHeaderTitle(R.string.profile_publish_from_me);
        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void setListener() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        swipeTarget.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(View v, int position) {
                // Positions past the end of mPosts are ignored, so a click arriving after a
                // refresh cleared the list does nothing.
                if (position >= mPosts.size()) {
                    return;
                }
                EPost post = mPosts.get(position);
                showPostDetailActivity(post.getPostId());
            }
        });
    }

    private void showPostDetailActivity(String postId) {
        Bundle bundle = new Bundle();
        bundle.putString("PostId", postId);
        ((BaseActivity) mContext).launchActivity(PostDetailActivity.class, bundle);
    }

    @Override
    protected void onLoad() {
        startToLoadMyPublish();
    }

    private void startToLoadMyPublish() {
        // Offline, the tip offers a retry; online, a loading tip stays up until DataTask's reply
        // either hides it or replaces it.
        if (!NetUtil.isNetworkAvailable(mContext)) {
            showTipView(R.mipmap.icon_net_error, getString(R.string.network_invaild), mRetryCallback);
        } else {
            showTipView(R.mipmap.icon_empty_tip, getString(R.string.tip_refreshing), null);
            new DataTask().doRequest(null);
        }
    }

    private void startToDeletePost() {
        // Offline, the deletion is not queued; the user only sees a toast.
        if (!NetUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_LONG).show();
        } else {
            new DeleteTask().doRequest(null);
        }
    }

    private void initMenuPopup() {
        // The content view is inflated on every call, but the window is only built when none
        // exists yet.
        mMenuView = LayoutInflater.from(mContext).inflate(R.layout.view_my_publish_menu_popup, null);
        if (mMenuPopup == null) {
            mMenuPopup = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        mMenuPopup.setAnimationStyle(R.style.MenuAnimationFade);
        // A background drawable together with outside-touchable lets a tap outside close the
        // popup, which then runs the dismiss listener below.
        mMenuPopup.setBackgroundDrawable(new BitmapDrawable());
        mMenuPopup.setOutsideTouchable(true);
        mMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Covers dismissals that bypass changeMenuPopupStatus, such as an outside tap, so
                // the mask is hidden then as well.
                popupMask.setVisibility(View.GONE);
            }
        });

        mMenuView.findViewById(R.id.menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMenuPopupStatus();
            }
        });

        mMenuView.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads mSelPos before the menu is toggled closed; the selected row is not cleared
                // afterwards.
                showPostEditActivity();
                changeMenuPopupStatus();
            }
        });

        mMenuView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTipDialog();
                changeMenuPopupStatus();
            }
        });

        mMenuView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the menu first, so only one popup and its mask are active when the share
                // popup opens.
                changeMenuPopupStatus();
                changeSharePopupStatus();
            }
        });
    }

    private void showPostEditActivity() {
        Bundle bundle = new Bundle();
        // Requires mSelPos to be a valid index into mPosts at the time of the click.
        bundle.putString("PostId", mPosts.get(mSelPos).getPostId());
        launchActivity(PostEditActivity.class, bundle);
    }

    private void showTipDialog() {
        tipDialog.setMessage(getString(R.string.post_del_post_tips), Gravity.CENTER);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPositiveButton(mContext.getString(R.string.btn_confirm), dialogButtonListener);
        tipDialog.setNegativeButton(mContext.getString(R.string.btn_cancel), dialogButtonListener);
        tipDialog.show();
    }

    /**
     * Toggles the menu: when showing, it hides the mask and dismisses; otherwise it shows the mask
     * and places the menu at the bottom of the toolbar's window.
     */
    private void changeMenuPopupStatus() {
        if (mMenuPopup == null) {
            TraceLog.W(TAG, "share popup is null");
        } else if (mMenuPopup.isShowing()) {
            popupMask.setVisibility(View.GONE);
            mMenuPopup.dismiss();
        } else {
            popupMask.setVisibility(View.VISIBLE);
            mMenuPopup.showAtLocation(toolbar, Gravity.BOTTOM, 0, 0);
        }
    }

    private void initSharePopup() {
        mShareView = LayoutInflater.from(mContext).inflate(R.layout.view_share_popup, null);
        if (mSharePopup == null) {
            mSharePopup = new PopupWindow(mShareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        mSharePopup.setAnimationStyle(R.style.MenuAnimationFade);
        mSharePopup.setBackgroundDrawable(new BitmapDrawable());
        mSharePopup.setOutsideTouchable(true);
        mSharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupMask.setVisibility(View.GONE);
            }
        });

        mShareView.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSharePopupStatus();
            }
        });
    }

    /**
     * Same toggle as the menu, for the share popup; its only wired button is cancel, which toggles
     * it closed.
     */
    private void changeSharePopupStatus() {
        if (mSharePopup == null) {
            TraceLog.W(TAG, "share popup is null");
        } else if (mSharePopup.isShowing()) {
            popupMask.setVisibility(View.GONE);
            mSharePopup.dismiss();
        } else {
            popupMask.setVisibility(View.VISIBLE);
            mSharePopup.showAtLocation(toolbar, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Rebinds the whole list; used for the first page, while later pages use a range insert
     * instead.
     */
    private void updateUI() {
        mAdapter.setData(mPosts);
        swipeTarget.setLayoutManager(mLayoutManager);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Stops the refresh spinner at once rather than waiting for the reply; the tip view shows
        // progress instead.
        swipeToLoadLayout.setRefreshing(false);
        // Emptying mPosts resets the cursor to "-1" so the first page is fetched, and makes a
        // reply still in flight for an older cursor fail the cursor check in handleResponse.
        mPosts.clear();
        startToLoadMyPublish();
    }

    @Override
    public void onLoadMore() {
        // Keeps mPosts, so the cursor is the id of the last loaded post and the reply is appended.
        swipeToLoadLayout.setLoadingMore(false);
        startToLoadMyPublish();
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClicked(View v, int position) {
            if (mPosts == null || position >= mPosts.size()) {
                TraceLog.D(TAG, "unvalid position");
                return;
            }
            EPost post = mPosts.get(position);
            showPostDetailActivity(post.getPostId());
        }
    };

    private View.OnClickListener dialogButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both buttons share this listener and are told apart by id; any other id does
            // nothing.
            switch (view.getId()) {
                case R.id.btn_dialog_negative:
                    tipDialog.dismiss();
                    break;
                case R.id.btn_dialog_positive:
                    tipDialog.dismiss();
                    // The dialog is dismissed before deleting, and the delete reads mSelPos at
                    // that moment.
                    startToDeletePost();
                    break;
            }
        }
    };

    /**
     * Records the row whose menu is opened, for the edit and delete actions to read.
     */
    public void showPostMenu(int pos) {
        mSelPos = pos;
        changeMenuPopupStatus();
    }

    private View.OnClickListener mRetryCallback = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startToLoadMyPublish();
        }
    };

    /**
     * Refresh is disabled while the tip is shown and re-enabled only in hideTipView.
     */
    private void showTipView(int resId, String tip, View.OnClickListener cb) {
        if (tipView != null) {
            swipeToLoadLayout.setRefreshEnabled(false);
            tipView.setImageResource(resId);
            tipView.setTip(tip);
            tipView.setVisibility(View.VISIBLE);
            tipView.setCallback(cb);
        }
    }

    private void hideTipView() {
        if (tipView != null) {
            swipeToLoadLayout.setRefreshEnabled(true);
            tipView.setVisibility(View.GONE);
        }
    }

    private class DataTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder().with(mContext).callback(this).build();
        /**
         * Cursor sent with the pending request, kept to check that the reply still follows the
         * current end of the list.
         */
        private String mCursor;

        /**
         * Returns "-1" for an empty list, else the last post's id; with posts ending in id "p3",
         * the next page is requested after "p3".
         */
        private String currentCursor() {
            if (mPosts == null || mPosts.isEmpty()) {
                return "-1";
            }
            return mPosts.get(mPosts.size() - 1).getPostId();
        }

        @Override
        public void prePost() {

        }

        @Override
        public void doRequest(RequestParams params) {
            UserBean user = mApp.getLoginUser();
            // A missing user or user id 0 counts as logged out; no request is sent and the tip
            // offers a retry.
            if (user == null || 0L == user.getUserid()) {
                TraceLog.W(TAG, "user not login");
                showTipView(R.mipmap.icon_empty_tip, getString(R.string.did_not_login), mRetryCallback);
                return;
            }

            if (params == null) {
                params = new RequestParams();
            }
            params.put("myFollow", 0);
            params.put("targetUserid", user.getUserid());

            // The cursor is captured before posting because mPosts can change while the request is
            // in flight.
            mCursor = currentCursor();
            params.put("pageNumber", mCursor);
            // The reply is delivered to handleResponse, since this task is the request's callback.
            mRequest.doPost("http://api.example:9999/service/m/app/getPostLists.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            // A non-200 status or empty body shows both a toast and a retry tip, and leaves mPosts
            // untouched.
            if (200 != statusCode || TextUtils.isEmpty(content)) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
                showTipView(R.mipmap.icon_empty_tip, getString(R.string.internal_error), mRetryCallback);
                return;
            }

            PostListResponse response = mParser.fromJson(content, PostListResponse.class);
            int code = response.getErr();
            String msg = response.getErrMsg();
            // A nonzero error code only toasts the server message; the empty check at the end
            // still runs.
            if (0 != code) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.equals(mCursor, currentCursor())) {
                // The list changed since this page was requested, so the page no longer follows it.
                TraceLog.D(TAG, "page no longer follows the list");
            } else {
                // A short page ends paging: 12 results disables load-more, while 20 results, or a
                // null result, keeps it enabled.
                if (response.getResult() != null && response.getResult().size() < 20) {
                    // not allow to load more
                    swipeToLoadLayout.setLoadMoreEnabled(false);
                } else {
                    swipeToLoadLayout.setLoadMoreEnabled(true);
                }

                if (response.getResult() == null) {
                    TraceLog.W(TAG, "no result");
                } else if (mPosts == null) {
                    mPosts = new ArrayList<>();
                    mPosts.addAll(response.getResult());
                    updateUI();
                } else if (mPosts.isEmpty()) {
                    mPosts.addAll(response.getResult());
                    updateUI();
                } else {
                    // Later pages are announced as a range: with 20 posts held and 12 received,
                    // positions 20 through 31 are inserted.
                    int start = mPosts.size();
                    mPosts.addAll(response.getResult());

                    mAdapter.setData(mPosts);
                    mAdapter.notifyItemRangeInserted(start, mPosts.size() - start);
                }
            }

            // Runs for every reply that passed the status check, so an empty list shows the empty
            // tip with retry and a non-empty one hides any tip.
            if (mPosts == null || mPosts.isEmpty()) {
                showTipView(R.mipmap.icon_empty_tip, getString(R.string.data_empty), mRetryCallback);
            } else {
                hideTipView();
            }
        }
    }

    private class DeleteTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();
        /**
         * Id sent in the delete request, kept so the reply removes that post rather than whatever
         * sits at mSelPos by then.
         */
        private String mPostId;
        private HttpRequest mRequest = new HttpRequest.Builder().with(mContext).callback(this).build();

        @Override
        public void prePost() {

        }

        @Override
        public void doRequest(RequestParams params) {
            if (params == null) {
                params = new RequestParams();
            }

            String id = "";
            // When mSelPos is out of range no post id is read, and the request still goes out.
            if (mPosts != null && mPosts.size() > mSelPos) {
                id = mPosts.get(mSelPos).getPostId();
            }

            params.put("postId", id);
            mPostId = id;
            // Deletion goes through the update request with status 0; a zero err in the reply is
            // treated as a successful delete.
            params.put("status", 0);
            mRequest.doPost("http://api.example:9999/service/m/app/updatePost.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            if (200 != statusCode || TextUtils.isEmpty(content)) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
                return;
            }

            BaseResponse response = mParser.fromJson(content, BaseResponse.class);
            int code = response.getErr();
            String msg = response.getErrMsg();
            if (0 != code) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, getString(R.string.post_del_successful), Toast.LENGTH_SHORT).show();
                // Removes the post whose id was sent in doRequest, wherever it now is in the list.
                int pos = -1;
                // If a refresh already dropped the post, pos stays -1 and only the toast and
                // broadcast happen.
                for (int i = 0; i < mPosts.size(); i++) {
                    if (TextUtils.equals(mPosts.get(i).getPostId(), mPostId)) {
                        pos = i;
                        break;
                    }
                }
                if (pos >= 0) {
                    mPosts.remove(pos);
                    mAdapter.setData(mPosts);
                    mAdapter.notifyItemRemoved(pos);
                }
                // Sent on every successful reply, even when the post was no longer in this list,
                // so any receiver registered for this action hears of the change.
                mLocalBroadcastManager.sendBroadcast(new Intent("action_post_list_update"));
            }
        }
    }
}
