/*
 * Shows one post with its likes and comments. It lets the logged-in user like it, collect it,
 * comment and reply, report it, delete it or a comment, and block its author. onCreate runs the
 * setup steps in a fixed order, then onLoad starts three separate requests for the detail, likes
 * and comments. Each callback stores its own part in mData, mLikes or mComments and redraws
 * through updateUI or fillFooterView. Every network action is a small inner class that implements
 * HttpRequest.OnResponseReceived. Click handlers set shared fields such as mMenuType,
 * mSelCommentId, parentId and targetUserid before the task that reads them runs. Changes to
 * comments set bNeedBroadcast, so leaving the screen tells the post list to reload, and an
 * "action_post_detail_update" local broadcast reloads this screen.
 */
package com.torrerel.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.PostDetailAdapter;
import com.torrerel.adapter.divider.DividerDecoration;
import com.torrerel.core.UIBroadCastReceiver;
import com.torrerel.database.bean.UserBean;
import com.torrerel.listener.IReceiverBroadCast;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BaseResponse;
import com.torrerel.response.CommentListResponse;
import com.torrerel.response.CommentResponse;
import com.torrerel.response.LikesResponse;
import com.torrerel.response.PostDetailResponse;
import com.torrerel.response.SetLikeResponse;
import com.torrerel.response.entity.ECommentUser;
import com.torrerel.response.entity.ELikesUser;
import com.torrerel.response.entity.EPostDetail;
import com.torrerel.utils.InputUtils;
import com.torrerel.utils.L;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.BottomDialog;
import com.torrerel.view.TipView;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.dialog.CommonAlertDialog;
import com.torrerel.widget.pulltorefresh.OnRefreshListener;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the callback target of its own UIBroadCastReceiver and as the pull-to-refresh listener
 * of swipeToLoadLayout.
 */
public class PostDetailActivity extends BaseActivity implements IReceiverBroadCast, OnRefreshListener {

    /**
     * Filled by ButterKnife in bindViews. They are null until then, so every step that touches
     * them must run after bindViews.
     */
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.swipe_target) RecyclerView swipeTarget;
    @Bind(R.id.swipeToLoadLayout) SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.comments) TextView comments;
    @Bind(R.id.comment_root) LinearLayout commentRoot;
    @Bind(R.id.likes) TextView likes;
    @Bind(R.id.likes_icon) ImageView likesIcon;
    @Bind(R.id.likes_root) LinearLayout likesRoot;
    @Bind(R.id.collect) ImageView collect;
    @Bind(R.id.collect_root) LinearLayout collectRoot;
    @Bind(R.id.share) ImageView share;
    @Bind(R.id.share_root) LinearLayout shareRoot;
    @Bind(R.id.menu_root) LinearLayout menuRoot;
    @Bind(R.id.menu) TextView menu;
    @Bind(R.id.comment_input) EditText commentInput;
    @Bind(R.id.tip_view) TipView tipView;

    /**
     * Inflated once in initViews and wrapped in bottom dialogs. Later calls only change which rows
     * are visible, then show or hide the dialog.
     */
    private View mShareView = null;
    private View mMenuView = null;
    private BottomDialog shareDialog;
    private BottomDialog menuDialog;
    private CommonAlertDialog tipDialog;
    /**
     * Receives the detail, the likes and the comments through separate setters, so each response
     * can refresh only its own part.
     */
    private PostDetailAdapter mAdapter = null;
    private LinearLayoutManager mLayoutManager = null;
    /**
     * Stays null until DataTask succeeds, and becomes null again when the server returns an empty
     * result list.
     */
    private EPostDetail mData = null;
    /**
     * Start as empty lists. They are replaced by server results, which may be null, and the footer
     * shows "0" in that case.
     */
    private List<ELikesUser> mLikes = null;
    private List<ECommentUser> mComments = null;
    /**
     * Read from the "PostId" extra. It stays null when the intent has no extras, and onNewIntent
     * replaces it only when the key is present.
     */
    private String mPostId = null;
    /**
     * Id of the comment chosen in the list, used to delete or report it. The share popup's report
     * row clears it to null, so that report is about the post.
     */
    private String mSelCommentId = null;

    /**
     * True only when the post owner id equals the logged-in user id, as a string. It switches the
     * footer between the owner menu and the collect and chat buttons.
     */
    private boolean bIsMyPost = false;
    /**
     * Selects the target of the shared menu and the confirm dialog: 1 for the post (set by the
     * footer menu on one's own post), 2 for a comment (set by a comment click), 0 before either.
     */
    private int mMenuType = 0;

    private LocalBroadcastManager mLocalBroadcastManager = null;
    /**
     * Forwards received intents to handlerReceiver. It is registered in setListener and
     * unregistered in doRecycle.
     */
    private UIBroadCastReceiver mReceiver = new UIBroadCastReceiver(this);

    /**
     * Set after a comment is added or removed. It is checked by both back paths, which then
     * broadcast "action_post_list_update".
     */
    boolean bNeedBroadcast = false;

    //for save position that scrolled
    private int lastPosition = 0;
    /**
     * Adapter position and pixel offset of the top visible item, updated on each scroll and
     * restored after the comments reload.
     */
    private int lastOffset = 0;

    private InputMethodManager inputMethodManager;
    private RelativeLayout root;

    /**
     * Sent with a new comment. The comment bar sets them to the post owner and "0"; a comment
     * click sets both to that comment's push_user.
     */
    private String targetUserid;
    private String parentId;
    /**
     * Holds the push_user of the tapped comment. isMyComment compares it with the logged-in user
     * id to decide whether the delete row is shown.
     */
    private String choseCommentId;

    /**
     * Guard against overlapping like and unlike requests. A tap clears it, and it is set again by
     * every failure path and by GetLikesTask once the likes reload.
     */
    private boolean isRequestOk = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: init creates the adapter and layout manager, setContent inflates the
        // layout, ButterKnife binds the views, and only then can initViews, setHeader and
        // setListener use them.
        super.onCreate(savedInstanceState);
        init();
        setContent();
        bindViews();
        initViews();
        setHeader();
        setListener();
        onLoad();
    }

    @Override
    protected void init() {
        // Without extras mPostId stays null, and the requests are still sent with a null post id.
        Bundle extras = getIntent().getExtras();
        if(null != extras){
            mPostId = extras.getString("PostId");
        }
        // The local broadcast manager, the adapter, the layout manager and the two empty lists
        // must exist before initViews attaches them to the RecyclerView.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        mAdapter = new PostDetailAdapter(this);
        mLayoutManager = new LinearLayoutManager(context);
        mLikes = new ArrayList<ELikesUser>();
        mComments = new ArrayList<ECommentUser>();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The activity is reused for another post. The old mData stays on screen until the new
        // responses replace it.
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if(null != bundle){
            if(bundle.containsKey("PostId")){
                mPostId = bundle.getString("PostId");
            }
        }
        onLoad();
    }

    @Override
    protected void setContent() {
        // root is looked up by hand rather than bound. Its id must be in activity_product_detail.
        setContentView(R.layout.activity_product_detail);
        root = (RelativeLayout) findViewById(R.id.root);
    }

    @Override
    protected void setHeader() {
        toolbar.setHeaderTitle(getString(R.string.post_detail_title));
        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bNeedBroadcast) notifyPostListUpdate();
                finish();
            }
        });
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        // Both popups are built before any click listener can toggle them.
        initSharePopup();
        initMenuPopup();

        tipDialog = new CommonAlertDialog(context);
        // Not cancelable, so only the confirm or cancel button, both handled by mClicker, closes
        // it.
        tipDialog.setCancelable(false);
        swipeTarget.setLayoutManager(mLayoutManager);
        swipeTarget.addItemDecoration(new DividerDecoration(this, R.drawable.divider_s));
        swipeTarget.setAdapter(mAdapter);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    protected void setListener(){
        // Only the detail-update action is registered. handlerReceiver ignores any other action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_post_detail_update");
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
        swipeToLoadLayout.setOnRefreshListener(this);
        commentRoot.setOnClickListener(mViewClicker);

        // Records where the list is scrolled. For example, if adapter item 3 is at the top and
        // scrolled 40 px up, lastPosition becomes 3 and lastOffset becomes -40.
        swipeTarget.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View topView = mLayoutManager.getChildAt(0);
                lastOffset = topView.getTop();
                lastPosition = mLayoutManager.getPosition(topView);
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(View v, int position) {
                // Closes the keyboard before a menu or dialog opens over the list.
                if (inputMethodManager.isActive(commentInput)) {
                    commentInput.clearFocus();
                    inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                }
                // The comment list is offset by one from adapter positions, so adapter position 1
                // maps to mComments.get(0).
                ECommentUser comment = mComments.get(position-1);
                UserBean user = mApp.getLoginUser();
                if (null  == user) {
                    TraceLog.W(TAG, "user not login");
                    return;
                } else {
                    // The menu type and the selected comment are set before the dialog or menu
                    // opens, because both read them.
                    mMenuType = 2;
                    mSelCommentId = comment.getCommentId();
                    // Replying goes to the comment's author: parentId and targetUserid both become
                    // its push_user.
                    parentId = targetUserid = comment.getPush_user();
                    choseCommentId = comment.getPush_user();
                    // The item's own delete button goes straight to the confirm dialog; any other
                    // click on the item toggles the comment menu.
                    if (v.getId() == R.id.del_comment)
                        showTipDialog();
                    else
                        changeMenuPopupStatus();
                }
            }
        });
        likesRoot.setOnClickListener(mViewClicker);
    }

    /**
     * --------------------------------------------------------------------------------------------
     * Data Load
     * --------------------------------------------------------------------------------------------
     */

    @Override
    protected void onLoad() {
        // Also reached from onNewIntent and the detail-update broadcast; retry and pull-to-refresh
        // call doTask directly.
        doTask();
    }

    private void doTask(){
        // When offline, the tip view offers a retry that runs doTask again. When online, a
        // "refreshing" tip without a callback covers the list until DataTask hides it.
        if (!NetUtil.isNetworkAvailable(context)) {
            showTipView(R.mipmap.icon_net_error, getString(R.string.network_invaild), mRetryCallback);
        } else {
            showTipView(R.mipmap.icon_empty_tip, getString(R.string.tip_refreshing), null);
            // The three requests run independently and their responses can arrive in any order.
            // Each one redraws only after its own data is stored.
            startToLoadPostDetail();
            startToLoadLikes();
            startToLoadComments();
        }
    }

    @Override
    protected void doRecycle() {
        // Balances the registerReceiver call in setListener.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open comment input and discards the draft. Only a later
        // press leaves the screen.
        if (commentInput.getVisibility() == View.VISIBLE) {
            commentInput.clearFocus();
            commentInput.getText().clear();
            commentInput.setVisibility(View.GONE);
        } else {
            if (bNeedBroadcast) {
                //tell the post list to refresh after a comment was added or removed
                notifyPostListUpdate();
            }
            super.onBackPressed();
        }
    }

    private void showTipView(int resId, String tip, View.OnClickListener callback) {
        // While the tip is shown, pull-to-refresh is disabled. A null callback leaves the tip with
        // no retry action.
        if (null != tipView) {
            swipeToLoadLayout.setRefreshEnabled(false);
            tipView.setImageResource(resId);
            tipView.setTip(tip);
            tipView.setVisibility(View.VISIBLE);
            tipView.setCallback(callback);
        }
    }

    private void hideTipView() {
        if (null != tipView) {
            swipeToLoadLayout.setRefreshEnabled(true);
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Shared retry action for the offline, error and empty-data tips.
     */
    private View.OnClickListener mRetryCallback = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doTask();
        }
    };

    private void startToLoadPostDetail(){
        // A new task object is made for each call because each task builds its own HttpRequest
        // bound to itself as callback.
        new DataTask().doRequest(null);
    }

    private void startToLoadLikes(){
        new GetLikesTask().doRequest(null);
    }

    private void startToLoadComments(){
        new GetCommentsTask().doRequest(null);
    }

    private void startToDeletePost() {
        // The network is checked first, so an offline delete only shows a toast.
        if (!NetUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, getString(R.string.network_invaild), Toast.LENGTH_LONG).show();
        } else {
            new DeleteTask().doRequest(null);
        }
    }

    private void startToDeleteComment() {
        if (!NetUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, getString(R.string.network_invaild), Toast.LENGTH_LONG).show();
        } else {
            new RemoveCommentsTask().doRequest(null);
        }
    }

    private void showPostEditActivity() {
        Bundle bundle = new Bundle();
        // Needs the loaded detail, because the id comes from mData rather than mPostId.
        bundle.putString("PostId", mData.getId());
        launchActivity(PostEditActivity.class, bundle);
    }

    private void showTipDialog() {
        // The message follows mMenuType. With type 0 the dialog keeps whatever message it had
        // before.
        if (mMenuType == 1)
            tipDialog.setMessage(getString(R.string.post_del_post_tips), Gravity.CENTER);
        else if (mMenuType == 2) {
            tipDialog.setMessage(getString(R.string.post_del_comment_tips), Gravity.CENTER);
        }
        tipDialog.setCanceledOnTouchOutside(false);
        // Both buttons go to mClicker, which tells them apart by view id.
        tipDialog.setPositiveButton(context.getString(R.string.btn_confirm), mClicker);
        tipDialog.setNegativeButton(context.getString(R.string.btn_cancel), mClicker);
        tipDialog.show();
    }

    private void initMenuPopup() {
        // Every row closes the menu through changeMenuPopupStatus. Since the menu is showing when
        // a row is pressed, the toggle hides it.
        mMenuView = LayoutInflater.from(context).inflate(R.layout.view_post_menu_popup, null);
        menuDialog = new BottomDialog(mMenuView, this);

        mMenuView.findViewById(R.id.menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMenuPopupStatus();
            }
        });
        mMenuView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog opens first and the menu is then toggled closed. mMenuType
                // still tells the dialog whether this is the post or a comment.
                showTipDialog();
                changeMenuPopupStatus();
            }
        });
        mMenuView.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPostEditActivity();
                changeMenuPopupStatus();
            }
        });
        mMenuView.findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportActivity();
                changeMenuPopupStatus();
            }
        });
        mMenuView.findViewById(R.id.reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // parentId and targetUserid were already set by the comment click, so the input
                // only needs to appear with the keyboard.
                changeMenuPopupStatus();
                commentInput.setVisibility(View.VISIBLE);
                commentInput.requestFocus();
                inputMethodManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

    }

    private void initSharePopup() {
        // Its report row clears mSelCommentId so the report covers the whole post, not the last
        // comment tapped.
        mShareView = LayoutInflater.from(context).inflate(R.layout.view_share_popup, null);
        shareDialog = new BottomDialog(mShareView, this);
        mShareView.findViewById(R.id.report_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelCommentId = null;
                showReportActivity();
            }
        });
        mShareView.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSharePopupStatus();
            }
        });
    }

    private void updateUI() {
        // The footer is filled first, then all three datasets go to the adapter and the whole list
        // redraws. Called after the detail, likes and collect responses.
        fillFooterView();
        mAdapter.setPostDetail(mData);
        mAdapter.setPostLikes(mLikes);
        mAdapter.setPostComments(mComments);
        swipeTarget.setLayoutManager(mLayoutManager);
        mAdapter.notifyDataSetChanged();
    }

    //show footer of post detail view
    private void fillFooterView(){
        // On one's own post the collect button is hidden and the menu shows an icon. On other
        // posts the menu shows a text action chosen by the post type.
        if (bIsMyPost) {
            collectRoot.setVisibility(View.GONE);
            menuRoot.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            menu.setText("");
            menu.setBackgroundDrawable(getResources().getDrawable(R.mipmap.post_detail_mine_menu));
        } else {
            collectRoot.setVisibility(View.VISIBLE);
            menuRoot.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.header_color_yellow)));
            if (null == mData) {
                TraceLog.W(TAG, "invalid param, data is null");
                return;
            }
            // The empty and digits-only checks stop Integer.valueOf from throwing on a non-numeric
            // type. Type "0" shows the exchange label, "1" chat and "2" buy; any other value keeps
            // the old text.
            if (!TextUtils.isEmpty(mData.getType()) && TextUtils.isDigitsOnly(mData.getType())) {
                if (0 == Integer.valueOf(mData.getType()))
                    menu.setText(getString(R.string.post_detail_footer_exchange));
                else if (1 == Integer.valueOf(mData.getType()))
                    menu.setText(getString(R.string.post_detail_footer_chat));
                else if (2 == Integer.valueOf(mData.getType()))
                    menu.setText(getString(R.string.post_detail_footer_buy));
            }

        }

        //click listeners for the footer
        collectRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                collectRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                collectRoot.setOnClickListener(mViewClicker);
            }
        });
        shareRoot.setOnClickListener(mViewClicker);
        menu.setOnClickListener(mViewClicker);

        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For a send action with empty trimmed text, a toast is shown and the method
                // returns before the keyboard is hidden. A non-empty text posts a comment with
                // type 0 and strtype 3 to the parent and target chosen earlier.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String msg = commentInput.getText().toString().trim();
                    if (TextUtils.isEmpty(msg)) {
                        Toast.makeText(context, getString(R.string.post_detail_empty_comment),
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    RequestParams params = new RequestParams();
                    params.put("parentId",  parentId);
                    params.put("postId", mPostId);
                    params.put("content", msg);
                    params.put("targetUserid", targetUserid);
                    params.put("type", 0);
                    params.put("strtype", 3);
                    new SetCommentsTask().doRequest(params);
                }
                // Runs for any editor action other than an empty send, including actions that are
                // not send.
                InputUtils.hideInputMethod(context);
                return false;
            }
        });
        // The counts are the list sizes; a null list shows "0".
        comments.setText(null == mComments ? "0" : ""+mComments.size());
        likes.setText(null == mLikes ? "0" : ""+mLikes.size());
        // The server marks a liked or collected post with "1"; any other value shows the normal
        // icon.
        if ("1".equalsIgnoreCase(mData.getIsLove())) {
            likesIcon.setImageResource(R.mipmap.icon_like_pressed);
        } else {
            likesIcon.setImageResource(R.mipmap.icon_like_normal);
        }
        if ("1".equalsIgnoreCase(mData.getIsCollected())) {
            collect.setImageResource(R.mipmap.icon_collect_pressed);
        } else {
            collect.setImageResource(R.mipmap.icon_collect_normal);
        }
        share.setImageResource(R.mipmap.icon_share_normal);
    }

    private void showReportActivity() {
        Bundle bundle = new Bundle();
        // A null CommentId means the report is about the post itself.
        bundle.putString("PostId", mPostId);
        bundle.putString("CommentId", mSelCommentId);
        launchActivity(ReportActivity.class, bundle);

    }

    private void changeMenuPopupStatus() {
        // The menu can only be null before initViews.
        if (null == menuDialog) {
            TraceLog.W(TAG, "share popup is null");
            return;
        }
        // For a comment, delete appears only when isMyComment agrees, edit is hidden and report is
        // shown. For the post, delete and edit are shown and report is hidden.
        if (mMenuType == 2) {
            if (isMyComment())
                mMenuView.findViewById(R.id.delete).setVisibility(View.VISIBLE);
            else
                mMenuView.findViewById(R.id.delete).setVisibility(View.GONE);
            mMenuView.findViewById(R.id.edit).setVisibility(View.GONE);
            mMenuView.findViewById(R.id.report).setVisibility(View.VISIBLE);
        } else {
            mMenuView.findViewById(R.id.delete).setVisibility(View.VISIBLE);
            mMenuView.findViewById(R.id.edit).setVisibility(View.VISIBLE);
            mMenuView.findViewById(R.id.report).setVisibility(View.GONE);
        }
        // The same call both opens and closes the menu, depending on whether it is showing now.
        if (menuDialog.isShowing()) {
            menuDialog.hide();
        } else {
            menuDialog.show();
        }
    }

    private void changeSharePopupStatus() {
        if (null == shareDialog) {
            TraceLog.W(TAG, "share popup is null");
            return;
        }
        // The block row is shown only when both the user and the detail are known and the post
        // author differs from the logged-in user.
        UserBean user = mApp.getLoginUser();
        if (null != user && null != mData) {
            // The numeric user id is turned into a string with "" before the case-insensitive
            // comparison.
            if (!mData.getUser_id().equalsIgnoreCase(""+user.getUserid())) {
                mShareView.findViewById(R.id.black_list_root).setVisibility(View.VISIBLE);
                mShareView.findViewById(R.id.black_list_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startToAddBlackList();
                    }
                });

            }
        }
        if (shareDialog.isShowing()) {
            shareDialog.hide();
        } else {
            shareDialog.show();
        }
    }

    private void startToCollectPost() {
        // When offline, only a short toast is shown and no request is made.
        if (!NetUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
        } else {
            new CollectTask().doRequest(null);
        }
    }

    private void startToAddBlackList() {
        new BlackListTask().doRequest(null);
    }

    private void notifyPostListUpdate() {
        // Tells the post list to reload. Sent on leaving after comment changes, and by the delete
        // and block tasks.
        mLocalBroadcastManager.sendBroadcast(new Intent("action_post_list_update"));
    }

    @Override
    public void handlerReceiver(Intent intent) {
        String action = intent.getAction();
        TraceLog.W(TAG, "received: " + action);
        // The comparison ignores case; any other action is only logged.
        if (action.equalsIgnoreCase("action_post_detail_update")) {
            onLoad();
        }
    }

    @Override
    public void onRefresh() {
        // The refresh spinner stops at once, because doTask shows its own "refreshing" tip.
        swipeToLoadLayout.setRefreshing(false);
        doTask();
    }

    private void changeLikeStatus(boolean flag) {
        // Changes only the icon; isLove in mData is not touched here.
        if (flag) {
            likesIcon.setImageResource(R.mipmap.icon_like_pressed);
        } else {
            likesIcon.setImageResource(R.mipmap.icon_like_normal);
        }
        mAdapter.notifyDataSetChanged();
    }

    private View.OnClickListener mClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
               case R.id.btn_dialog_negative:
                   tipDialog.dismiss();
                   break;
               case R.id.btn_dialog_positive:
                   tipDialog.dismiss();
                   // The confirm button deletes the post when mMenuType is 1 and the selected
                   // comment when it is 2.
                   if (mMenuType == 1)
                       startToDeletePost();
                   else if (mMenuType == 2)
                       startToDeleteComment();
                   break;
            }
        }
    };

    private View.OnClickListener mViewClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.comment_root:
                    // Taps are ignored until the detail has loaded. A new top-level comment goes
                    // to the post owner with parent "0".
                    if (null == mData) break;
                    commentInput.setVisibility(View.VISIBLE);
                    commentInput.requestFocus();
                    inputMethodManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    targetUserid = mData.getUser_id();
                    parentId = "0";
                    break;
                case R.id.likes_root:
                    // The like toggle is optimistic: isLove is flipped in mData before the
                    // request. isRequestOk blocks further taps until the request finishes, and
                    // failure paths put the old value back.
                    if (isRequestOk && null != mData) {
                        isRequestOk = false;
                        if (!TextUtils.isEmpty(mData.getIsLove()) && mData.getIsLove().equalsIgnoreCase("1")) {
                            mData.setIsLove("0");
                            new RemoveLikeTask().doRequest(null);
                        } else {
                            mData.setIsLove("1");
                            new SetLikesTask().doRequest(null);
                        }
                    }
                    break;
                case R.id.collect_root:
                    // Collecting one's own post only shows a toast.
                    if (bIsMyPost)
                        Toast.makeText(context, getString(R.string.post_detail_can_not_collect_myself), Toast.LENGTH_SHORT).show();
                    else
                        startToCollectPost();
                    break;
                case R.id.share_root:
                    changeSharePopupStatus();
                    break;
                case R.id.menu:
                    // On one's own post the button opens the post menu (type 1). On other posts it
                    // opens a private chat with the author by id and nickname.
                    if (bIsMyPost) {
                        mMenuType = 1;
                        changeMenuPopupStatus();
                    } else {
                        RongIM.getInstance().startPrivateChat(PostDetailActivity.this, mData.getUser_id(), mData.getNickname());
                    }
                    break;
            }
        }
    };

    /**
     * Deletes the comment in mSelCommentId. On success it reloads the comments and sets
     * bNeedBroadcast.
     */
    private class RemoveCommentsTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder().with(context)
                .callback(this).build();
        /**
         * The user is read once, when the task is built, and not again when the request is sent.
         */
        UserBean user = mApp.getLoginUser();

        @Override
        public void prePost() {
        }

        @Override
        public void doRequest(RequestParams params) {
            // A missing user or user id 0 is treated as not logged in, and nothing is sent.
            if (null == user || 0 == user.getUserid()) {
                TraceLog.W(TAG, "user not login");
                return;
            }
            if (null == params) {
                params = new RequestParams();
            }
            params.put("commentId", mSelCommentId);
            params.put("postId", mPostId);

            mRequest.doPost("http://service.example:9999/app/m/api/deleteComment.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            hideLoading();
            if (200 != statusCode || TextUtils.isEmpty(content)) {
                Toast.makeText(context, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else {
                CommentResponse response = mParser.fromJson(content, CommentResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                if (0 != code) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } else {
                    if (null == mComments) {
                        mComments = new ArrayList<ECommentUser>();
                    }
                    // The list is fetched again from the server rather than edited in place.
                    new GetCommentsTask().doRequest(null);
                    bNeedBroadcast = true;
                }
            }
        }
    }

    /**
     * Removes the post by sending status 0 to the update-post endpoint. On success it broadcasts a
     * list update and closes the screen.
     */
    private class DeleteTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder().with(context)
                .callback(this).build();
        UserBean user = mApp.getLoginUser();

        @Override
        public void prePost() {
        }

        @Override
        public void doRequest(RequestParams params) {
            if (null == params) {
                params = new RequestParams();
            }
            params.put("postId", mPostId);
            params.put("status",  0);

            mRequest.doPost("http://service.example:9999/app/m/api/updatePost.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            if (200 != statusCode || TextUtils.isEmpty(content)) {
                Toast.makeText(context, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else {
                BaseResponse response = mParser.fromJson(content, BaseResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                if (0 != code) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, getString(R.string.post_del_successful), Toast.LENGTH_SHORT).show();

                    mLocalBroadcastManager.sendBroadcast(new Intent("action_post_list_update"));
                    // finish runs right after the broadcast, so the list screen reloads without
                    // the deleted post.
                    finish();
                }
            }
        }
    }

    /**
     * A like is posted to the comment endpoint with type 2 and strtype 3, and the post owner is
     * the target.
     */
    private class SetLikesTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();

        private HttpRequest mRequest = new HttpRequest.Builder().with(context)
                .callback(this).build();

        UserBean user = mApp.getLoginUser();

        @Override
        public void prePost() {

        }

        @Override
        public void doRequest(RequestParams params) {

            // When not logged in, the optimistic "1" is set back to "0" and the guard is reopened,
            // since no response will arrive.
            if (null == user || 0 == user.getUserid()) {
                TraceLog.W(TAG, "user not login");
                mData.setIsLove("0");
                isRequestOk = true;
                return;
            }

            if (null == params) {
                params = new RequestParams();
            }
            params.put("postId",  mPostId);
            params.put("targetUserid",  mData.getUser_id());
            params.put("type", 2);
            params.put("strtype", 3);
            mRequest.doPost("http://service.example:9999/app/m/api/postComment.do", params);

        }

        @Override
        public void handleResponse(int statusCode, String content) {
            if (200 != statusCode || TextUtils.isEmpty(content)) {
                Toast.makeText(context, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
                // Transport failures and server errors both undo the optimistic like.
                mData.setIsLove("0");
                isRequestOk = true;
            } else {
                SetLikeResponse response = mParser.fromJson(content, SetLikeResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                if (0 != code) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    mData.setIsLove("0");
                    isRequestOk = true;
                } else {
                    // On success the likes are fetched again; GetLikesTask then redraws and
                    // reopens the guard.
                    new GetLikesTask().doRequest(null);
                }
            }
        }
    }

    /**
     * The reverse of SetLikesTask. Each failure path puts isLove back to "1".
     */
    private class RemoveLikeTask implements HttpRequest.OnResponseReceived {

        UserBean user = mApp.getLoginUser();
        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder().with(context)
                .callback(this).build();
        @Override
        public void prePost() {

        }

        @Override
        public void doRequest(RequestParams params) {
            if (null == user || 0 == user.getUserid()) {
                TraceLog.W(TAG, "user not login");
                mData.setIsLove("1");
                isRequestOk = true;
                return;
            }

            if (null == params) {
                params = new RequestParams();
            }
            params.put("postId",  mPostId);
            // Unlike SetLikesTask, the target sent here is the logged-in user's id.
            params.put("targetUserid",  user.getUserid());
            mRequest.doPost("http://service.example:9999/app/m/api/deleteCommentLovely.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            if (200 != statusCode || TextUtils.isEmpty(content)) {
                Toast.makeText(context, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
                mData.setIsLove("1");
                isRequestOk = true;
            } else {
                BaseResponse response = mParser.fromJson(content, BaseResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                if (0 != code) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    mData.setIsLove("1");
                    isRequestOk = true;
                } else {
                    new GetLikesTask().doRequest(null);
                }
            }
        }
    }

    /**
     * Loads the users who liked the post (type 2). Every outcome redraws and reopens the like
     * guard.
     */
    private class GetLikesTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();

        private HttpRequest mRequest = new HttpRequest.Builder().with(context)
                .callback(this).build();

        @Override
        public void prePost() {
        }

        @Override
        public void doRequest(RequestParams params) {
            if (null == params) {
                params = new RequestParams();
            }
            params.put("postId",  mPostId);
            params.put("type",    2);
            mRequest.doPost("http://service.example:9999/app/m/api/getLoveList.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            if (200 != statusCode || TextUtils.isEmpty(content)) {
                Toast.makeText(context, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else {
                LikesResponse response = mParser.fromJson(content, LikesResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                if (0 != code) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } else {
                    // A null result is stored as null, and the footer then shows "0" likes.
                    mLikes = response.getResult() == null ? null : response.getResult();
                }
            }

            // Runs after errors too, so the screen and isRequestOk never stay stuck after a like
            // or unlike.
            updateUI();
            isRequestOk = true;
        }
    }

    /**
     * Posts a new comment or reply with the parameters built by the editor action. On success it
     * reloads the comments and closes the input.
     */
    private class SetCommentsTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();

        private HttpRequest mRequest = new HttpRequest.Builder().with(context)
                .callback(this).build();

        private String mContent;

        UserBean user = mApp.getLoginUser();

        public SetCommentsTask() {

        }


        @Override
        public void prePost() {
        }

        @Override
        public void doRequest(RequestParams params) {
            // The parameters are logged before the login check, and this task does not add any
            // parameters itself.
            L.w(params.toString());

            if (null == user || 0 == user.getUserid()) {
                TraceLog.W(TAG, "user not login");
                return;
            }

            mRequest.doPost("http://service.example:9999/app/m/api/postComment.do", params);


        }

        @Override
        public void handleResponse(int statusCode, String content) {
            if (200 != statusCode || TextUtils.isEmpty(content)) {
                Toast.makeText(context, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else {
                CommentResponse response = mParser.fromJson(content, CommentResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                if (0 != code) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } else {
                    if (null == mComments) {
                        mComments = new ArrayList<ECommentUser>();
                    }
                    // The comments are reloaded, the input is hidden and cleared, and the post
                    // list is flagged for reload.
                    new GetCommentsTask().doRequest(null);

                    commentInput.setVisibility(View.GONE);
                    commentInput.setText("");
                    bNeedBroadcast = true;
                }
            }
        }
    }

    /**
     * Loads the post's comments (type 0) for the logged-in user. It sends nothing when no user is
     * logged in.
     */
    private class GetCommentsTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder().with(context)
                .callback(this).build();

        @Override
        public void prePost() {
        }

        @Override
        public void doRequest(RequestParams params) {
            UserBean user = mApp.getLoginUser();
            if (null == user || 0 == user.getUserid()) {
                TraceLog.W(TAG, "user not login");
                return;
            }

            if (null == params) {
                params = new RequestParams();
            }
            params.put("postId",  mPostId);
            params.put("targetUserid",  user.getUserid());
            params.put("type", 0);
            mRequest.doPost("http://service.example:9999/app/m/api/getPostComments.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            if (200 != statusCode || TextUtils.isEmpty(content)) {
                Toast.makeText(context, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else {
                CommentListResponse response = mParser.fromJson(content, CommentListResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                if (0 != code) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } else {
                    // A fresh layout manager is installed, then the saved scroll is restored. For
                    // example, lastPosition 3 and lastOffset -40 put item 3 back 40 px above the
                    // top.
                    mLayoutManager = new LinearLayoutManager(context);
                    mComments = response.getResult();
                    mAdapter.setPostComments(mComments);
                    swipeTarget.setLayoutManager(mLayoutManager);
                    mAdapter.notifyDataSetChanged();
                    // The comment input is hidden after every successful load, including the
                    // initial one.
                    commentInput.setVisibility(View.GONE);

                    mLayoutManager.scrollToPositionWithOffset(lastPosition, lastOffset);

                    // Redraws the footer so the comment count follows the new list.
                    fillFooterView();

                }
            }
        }
    }

    /**
     * Toggles whether the post is collected (type 2). The server decides the new state, and the
     * client mirrors it by flipping isCollected.
     */
    private class CollectTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder().with(context)
                .callback(this).build();

        @Override
        public void prePost() {
        }

        @Override
        public void doRequest(RequestParams params) {
            if (null == params) {
                params = new RequestParams();
            }
            params.put("type",  2);
            params.put("collectedId",  mPostId);
            mRequest.doPost("http://service.example:9999/app/m/api/changeCollect.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            if (200 != statusCode || TextUtils.isEmpty(content)) {
                Toast.makeText(context, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else {
                BaseResponse response = mParser.fromJson(content, BaseResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                if (0 != code) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } else {
                    // The previous value chooses the toast and the flip: "0" becomes "1" with the
                    // collected message, anything else becomes "0" with the cancelled message.
                    if (mData.getIsCollected().equalsIgnoreCase("0")) {
                        Toast.makeText(context, getString(R.string.post_detail_collect_post_successful), Toast.LENGTH_SHORT).show();
                        mData.setIsCollected("1");
                    } else {
                        Toast.makeText(context, getString(R.string.post_detail_cancel_collect_post_successful), Toast.LENGTH_SHORT).show();
                        mData.setIsCollected("0");
                    }
                }
                // Redraws after a parsed response, success or server error, but not after a
                // transport failure.
                updateUI();
            }
        }
    }

    /**
     * Loads the post detail for the logged-in user. On success it sets mData and bIsMyPost, and it
     * is the only place that hides the tip view.
     */
    private class DataTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder().with(context)
                .callback(this).build();

        @Override
        public void prePost() {
        }

        @Override
        public void doRequest(RequestParams params) {
            UserBean user = mApp.getLoginUser();
            // Only a logged-in user with a non-zero id gets a request; otherwise the not-logged-in
            // tip with retry is shown.
            if (null != user && 0 != user.getUserid()) {
                if (null == params) {
                    params = new RequestParams();
                }
                params.put("userId",  user.getUserid());
                params.put("postId",  mPostId);
                mRequest.doPost("http://service.example:9999/app/m/api/getPostDetails.do", params);
            } else {
                TraceLog.W(TAG, "user not login");
                showTipView(R.mipmap.icon_empty_tip, getString(R.string.did_not_login), mRetryCallback);
            }

        }

        @Override
        public void handleResponse(int statusCode, String content) {
            // Transport failures and server errors replace the list with a tip that offers a
            // retry.
            if (200 != statusCode || TextUtils.isEmpty(content)) {
                showTipView(R.mipmap.icon_empty_tip, getString(R.string.internal_error), mRetryCallback);
            } else {
                PostDetailResponse response = mParser.fromJson(content, PostDetailResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                if (0 != code) {
                    showTipView(R.mipmap.icon_empty_tip, msg, mRetryCallback);
                } else {
                    // Only the first element of the result list is used; a null or empty list
                    // gives null.
                    mData = response.getResult() == null || response.getResult().isEmpty() ? null : response.getResult().get(0);
                    // Reset before the ownership check, so an earlier post's owner cannot carry
                    // over.
                    bIsMyPost = false ;
                    UserBean user = mApp.getLoginUser();
                    if (null == user || 0 == user.getUserid()) {
                        TraceLog.W(TAG, "user not login");
                        // This return skips updateUI. The tip has no retry callback here.
                        showTipView(R.mipmap.icon_empty_tip, getString(R.string.did_not_login), null);
                        return;
                    }
                    if (null == mData) {
                        showTipView(R.mipmap.icon_empty_tip, getString(R.string.data_empty), mRetryCallback);
                    } else {
                        // Hiding the tip also turns pull-to-refresh back on.
                        hideTipView();
                        String owner = TextUtils.isEmpty(mData.getUser_id()) ? ""
                                : mData.getUser_id();
                        // An empty owner id never matches, because the logged-in id is turned into
                        // a string before the comparison.
                        bIsMyPost = owner.equalsIgnoreCase(""+user.getUserid());
                    }
                }
                // Reached after every parsed response except the not-logged-in return.
                updateUI();

            }

        }
    }

    /**
     * Adds the post author to the block list (type 1). On success it broadcasts a list update and
     * closes the screen.
     */
    private class BlackListTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder().with(context)
                .callback(this).build();

        @Override
        public void prePost() {
            // Shows the loading indicator that handleResponse hides again.
            showLoading();
        }

        @Override
        public void doRequest(RequestParams params) {
            if (null == params) {
                params = new RequestParams();
            }
            params.put("type",  1);
            params.put("targetUserid",  mData.getUser_id());
            mRequest.doPost("http://service.example:9999/app/m/api/updateBlackList.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            hideLoading();
            // A non-200 status and an empty body give different toasts here, unlike the other
            // tasks.
            if (200 != statusCode) {
                Toast.makeText(context, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(content)) {
                Toast.makeText(context, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
            } else {
                BaseResponse response = mParser.fromJson(content, BaseResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                if (0 != code) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, getString(R.string.add_black_list_successful), Toast.LENGTH_SHORT).show();
                    mLocalBroadcastManager.sendBroadcast(new Intent("action_post_list_update"));
                    finish();
                }

            }

        }
    }

    /**
     * True when the logged-in user's id, as a string, equals choseCommentId, which holds the
     * author id of the tapped comment.
     */
    private boolean isMyComment() {
        UserBean user = mApp.getLoginUser();
        String userId = "" + user.getUserid();
        if (null != user && !TextUtils.isEmpty(userId) && userId.equals(choseCommentId)) {
            return true;
        } else {
            return false;
        }
    }

}
