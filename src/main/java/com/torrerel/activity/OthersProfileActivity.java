/*
 * Shows another user's profile: a collapsing header with a background image and a round avatar,
 * and that user's posts in a list below, all fetched from the server. The target id comes from the
 * "UserId" intent extra. doTask starts two independent requests: ProfileTask fills mUser and
 * PostTask appends a page to mPosts. Each success calls updateUI, which redraws the header,
 * portrait and adapter from this shared state. A toolbar popup offers a blacklist action through
 * BlackListTask, and a two-step overlay guide is shown until dismissed.
 */
package com.torrerel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.OtherProfileRecyclerAdapter;
import com.torrerel.adapter.divider.DividerDecoration;
import com.torrerel.core.PreferenceManager;
import com.torrerel.database.bean.UserBean;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.mode.CardInfo;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BaseResponse;
import com.torrerel.response.OtherProfileResponse;
import com.torrerel.response.entity.EOtherProfile;
import com.torrerel.utils.ImageUtil;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.ParseJson;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.Toolbar;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the BaseActivity hooks; the annotated fields are bound by ButterKnife from
 * activity_profile_others in bindViews.
 */
public class OthersProfileActivity extends BaseActivity {

    @Bind(R.id.portrait)
    FloatingActionButton portrait;
    @Bind(R.id.profile_bg)
    ImageView profileBg;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.appbar)
    AppBarLayout appbar;
    @Bind(R.id.popup_mask)
    View popupMask;
    @Bind(R.id.mask4)
    RelativeLayout mask4;
    @Bind(R.id.mask5)
    RelativeLayout mask5;

    /**
     * Created in init and set on the list by every updateUI call, replacing the separate manager
     * that initViews installs first.
     */
    LinearLayoutManager mLayoutManager = null;
    OtherProfileRecyclerAdapter mAdapter;

    /**
     * Posts loaded so far, in server order. PostTask appends each page and uses the last entry's
     * postId as its paging cursor.
     */
    List<CardInfo> mPosts = new ArrayList<>();
    /**
     * Profile of the displayed user, null until ProfileTask succeeds; setHeader, setPortrait and
     * showChatActivity all check it before use.
     */
    EOtherProfile mUser;
    View mShareView = null;
    PopupWindow mSharePopup = null;

    /**
     * Target user id; it stays null when the intent carries no extras, and then ProfileTask sends
     * nothing.
     */
    String mUserId;

    private LocalBroadcastManager mLocalBroadcastManager = null;
    /**
     * Kept so that setHeader can remove the previous listener before adding a new one, because
     * updateUI calls setHeader again after every response.
     */
    private AppBarLayout.OnOffsetChangedListener mOffsetListener;


    @Override
    protected void init() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mUserId = extras.getString("UserId");
        }

        // The adapter must exist before initViews and setListener use it.
        mLayoutManager = new LinearLayoutManager(mContext);
        mAdapter = new OtherProfileRecyclerAdapter(mContext);

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this intent rather than the one that first
        // started the activity.
        setIntent(intent);
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mUserId= extras.getString("UserId");
            }
            // Clearing the posts resets PostTask's paging cursor, so the new user's list starts
            // from "-1" instead of continuing after the previous user's last post.
            mPosts.clear();
            doTask();
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_profile_others);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        int width = getResources().getDisplayMetrics().widthPixels;
        // The background height is 0.572 of the screen width; for example, 1080 px wide gives
        // (int) 617.76 = 617 px tall.
        int bgHeight = (int) (width * 0.572);
        ViewGroup.LayoutParams lp = profileBg.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = bgHeight;
        }
        profileBg.setLayoutParams(lp);

        initSharePopup();

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Adapter and decoration are attached once here, and later refreshes only swap data
        // through updateUI.
        recyclerView.addItemDecoration(new DividerDecoration(mContext, R.drawable.divider_m));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setHeader() {
        // The title is the nickname, or user_name when the nickname is empty; before the profile
        // loads it falls back to the tab_profile string.
        setSupportActionBar(toolbar);
        if (mUser != null) {
            if (TextUtils.isEmpty(mUser.getNickname())) {
                toolbar.setHeaderTitle(mUser.getUser_name());
            } else {
                toolbar.setHeaderTitle(mUser.getNickname());
            }
        } else {
            toolbar.setHeaderTitle(R.string.tab_profile);
        }
        // The title starts fully transparent (alpha 0), and the offset listener below fades it in
        // as the header collapses.
        toolbar.title.setTextColor(Color.argb(0, 255, 255, 255));
        toolbar.setLeftImage(R.mipmap.icon_back_light);
        toolbar.setRightImage1(R.mipmap.icon_chat_light);
        toolbar.setRightImage2(R.mipmap.icon_header_right_menu);
        // left button listener
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // right button 1 listener
        toolbar.getRightImg1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChatActivity();
            }
        });
        // right button 2 listener
        toolbar.getRightImg2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSharePopupStatus();
            }
        });

        // The scrim color is set on the first layout pass, and the listener removes itself so it
        // runs only once per setHeader call.
        collapsingToolbar.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        collapsingToolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // The content scrim is the color the collapsing toolbar fills with as it
                        // collapses.
                        collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.header_color_yellow));
                    }
                });

        // Removing the old listener first keeps repeated setHeader calls from stacking listeners
        // on the app bar.
        appbar.removeOnOffsetChangedListener(mOffsetListener);
        mOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // AppBarLayout reports offset 0 when fully expanded, down to -totalScrollRange
                // when fully collapsed; the branches below test the offset's magnitude against
                // that range.
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                if (offset == 0) {// EXPANDED
                    TraceLog.W(TAG, "appbar, EXPANDED");
                    // hide title text
                    toolbar.title.setTextColor(Color.argb(0, 255, 255, 255));
                } else if (Math.abs(offset) >= totalScrollRange) { // COLLAPSED
                    // The color is left untouched here, so the title keeps the alpha from the last
                    // fade step.
                    TraceLog.W(TAG, "appbar, COLLAPSED");
                } else if (Math.abs(offset) > totalScrollRange / 2) {  // IDLE
                    // With totalScrollRange 200, halfRange is 100. An offset of -150 gives alpha
                    // |-150+100|/100 = 0.5 (title alpha 127), and -199 gives 0.99 (alpha 252). The
                    // title therefore fades in over the second half of the collapse.
                    int halfRange = totalScrollRange / 2;
                    float alpha = ((float) Math.abs(offset + halfRange)) / halfRange;
                    TraceLog.W(TAG, "appbar, IDLE - " + alpha);
                    if (alpha > 0.0f) {
                        // set text color
                        toolbar.title.setTextColor(Color.argb((int) (alpha * 255.0), 255, 255, 255));
                    } else {
                        // set text color
                        toolbar.title.setTextColor(Color.argb((int) (alpha * 255.0), 255, 255, 255));
                    }
                } else {  // HIDE
                    // At less than half collapsed the title stays fully transparent.
                    TraceLog.W(TAG, "appbar, hide");
                    // hide title text
                    toolbar.title.setTextColor(Color.argb(0, 255, 255, 255));
                }
            }
        };
        appbar.addOnOffsetChangedListener(mOffsetListener);

        if (mUser != null) {
            // The background image is only loaded once the profile exists, so the first setHeader
            // call leaves it unset.
            ImageUtil.load(mUser.getBackgroundImage(), profileBg);
        }

    }

    @Override
    protected void onLoad() {
        super.onLoad();
        doTask();

        // Guide flag "3" in the "UserGuideFlag" preferences stays false until the user taps
        // through both overlays. Until then, each load shows mask4 first and keeps mask5 hidden.
        boolean isUserGuideAlreadyShown = PreferenceManager.getInstance(mContext, "UserGuideFlag").get("3", false);
        if (!isUserGuideAlreadyShown) {
            mask4.setVisibility(View.VISIBLE);
            mask5.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Set here rather than in initViews so it is attached to the same adapter instance that
        // updateUI later refills.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(View cellView, int position) {
                // The adapter position is shifted down by one, so position 1 opens mPosts.get(0).
                // Positions past the loaded posts are ignored by the size check.
                int listPosition = position - 1;
                if (mPosts != null && listPosition < mPosts.size()) {
                    showPostDetailActivity(mPosts.get(listPosition).postId);
                }
            }
        });

        // mask4 and mask5 form a two-step guide: the first tap swaps to the second overlay, and
        // the second tap hides it and stores the flag so onLoad stops showing it.
        mask4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mask4.setVisibility(View.GONE);
                mask5.setVisibility(View.VISIBLE);
            }
        });

        mask5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mask5.setVisibility(View.GONE);

                PreferenceManager.getInstance(mContext, "UserGuideFlag")
                        .put("3", true);
                
            }
        });
    }


    /***********************************************
     *             Actions
     **********************************************/
    private void showPostDetailActivity(String postId) {
        // PostDetailActivity receives the post id as the "PostId" extra.
        Bundle args = new Bundle();
        args.putString("PostId", postId);
        ((BaseActivity) mContext).launchActivity(
                PostDetailActivity.class, args);
    }

    /***********************************************
     *             Net related
     **********************************************/

    private void doTask() {
        // Without a network only a toast appears and neither request starts. With one, both
        // requests run independently, and each success triggers its own updateUI.
        if (!NetUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
        } else {
            startToLoadUserInfo();
            startToLoadPost();
        }
    }

    private void showChatActivity(){
        // profile not loaded yet
        if (mUser == null) {
            return;
        }
        //targetId is String type not long type.
        RongIM.getInstance().startPrivateChat(this, mUser.getUserid().toString(), mUser.getNickname());
    }

    private void startToLoadUserInfo() {
        // A new task object is built per call, so each request gets its own HttpRequest with that
        // task as callback.
        new ProfileTask().doRequest(null);
    }

    private void startToLoadPost() {
        new PostTask().doRequest(null);
    }

    /*********************************************
     *                 Header popup operation
     *********************************************/

    /*
     * create header popup
     */
    private void initSharePopup() {
        // The popup matches the parent's width, wraps its content and is focusable (the last
        // constructor argument).
        mShareView = LayoutInflater.from(mContext).inflate(R.layout.view_share_popup, null);
        if (mSharePopup == null) {
            mSharePopup = new PopupWindow(mShareView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        mSharePopup.setAnimationStyle(R.style.MenuAnimationFade);
        // A background drawable together with outside-touchable lets a tap outside dismiss the
        // popup, and the dismiss listener then hides the dim mask.
        mSharePopup.setBackgroundDrawable(new BitmapDrawable());
        mSharePopup.setOutsideTouchable(true);
        mSharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupMask.setVisibility(View.GONE);
            }
        });

        mShareView.findViewById(R.id.report_mask).setVisibility(View.VISIBLE);
        mShareView.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSharePopupStatus();
            }
        });

        mShareView.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSharePopupStatus();
            }
        });

        // The blacklist entry appears only when someone is logged in and the target id differs
        // from the logged-in user's id, compared as text ignoring case. This reads mUserId, so
        // that id must be set before initViews runs.
        UserBean user = mApp.getLoginUser();
        if (null != user) {
            if (!mUserId.equalsIgnoreCase(user.getUserid() + "")) {
                mShareView.findViewById(R.id.black_list_root).setVisibility(View.VISIBLE);
                mShareView.findViewById(R.id.black_list_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startToAddBlackList();
                    }
                });
            }
        }
    }

    private void startToAddBlackList() {
        new BlackListTask().doRequest(null);
    }

    private void changeSharePopupStatus() {
        // Toggles the popup and the dim mask together; showing anchors the popup to the toolbar's
        // window at the bottom of the screen.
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

    /***********************************************
     *             UI Refresh
     **********************************************/
    private void updateUI() {
        // Called after either response and redraws from whatever mUser and mPosts hold at that
        // moment, so it works whichever request finishes first.
        setPortrait();
        setHeader();
        mAdapter.setUser(mUser);
        mAdapter.setData(mPosts);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter.notifyDataSetChanged();
    }

    private void setPortrait() {
        int portraitStrokeColor = mContext.getResources().getColor(R.color.white);
        int portraitStrokeSize = getResources().getDimensionPixelSize(R.dimen.profile_portrait_size);
        if (mUser != null) {
            // The avatar is loaded only once the profile exists, drawn as a circle by ImageUtil.
            ImageUtil.loadCircleImage(mUser.getAvatar(), portrait);
        }
    }


    /***********************************************
     *             Local Class
     **********************************************/

    /**
     * Load User Info
     */
    private class ProfileTask implements HttpRequest.OnResponseReceived {
        private Gson mParser;
        private HttpRequest mRequest;

        /**
         * The task registers itself as the HttpRequest callback, so the server's reply comes back
         * to its handleResponse.
         */
        public ProfileTask() {
            mParser = new Gson();
            mRequest = new HttpRequest.Builder()
                    .with(mContext).callback(this).build();
        }

        @Override
        public void prePost() {
            // Shows the loading indicator that handleResponse hides first, whatever the outcome.
            showLoading();
        }

        @Override
        public void doRequest(RequestParams params) {
            String URL = "http://api.service.example:9999/app/m/getUserInfo.do";

            // An empty or null target id skips the request, so no response and no updateUI follow.
            if (TextUtils.isEmpty(mUserId)) {
                TraceLog.W(TAG, "empty target userId");
            } else {
                if (params == null) {
                    params = new RequestParams();
                }
                // This endpoint takes the target id as "theUserId", while the post and blacklist
                // requests send it as "targetUserid".
                params.put("theUserId", mUserId);
                mRequest.doPost(URL, params);
            }
        }

        @Override
        public void handleResponse(int statusCode, String response) {
            hideLoading();
            // Checks run in order: a non-200 status, an empty body, unparsable JSON, then a
            // non-zero err code whose server message is shown unchanged.
            if (200 != statusCode) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(response)) {
                Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
            } else {
                OtherProfileResponse model;
                try {
                    model = mParser.fromJson(response, OtherProfileResponse.class);
                } catch (JsonParseException e) {
                    Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                    return;
                }
                int err = model.getErr();
                String err_msg = model.getErrMsg();
                if (err != 0) {
                    Toast.makeText(mContext, err_msg, Toast.LENGTH_SHORT).show();
                } else {
                    // The result is a list, and only its first element becomes the profile; a
                    // missing or empty list is reported as a failed load.
                    if (model.getResult() == null || model.getResult().isEmpty()) {
                        Toast.makeText(mContext, getString(R.string.other_profile_get_failed), Toast.LENGTH_SHORT).show();
                    } else {
                        mUser = model.getResult().get(0);
                        updateUI();
                    }
                }
            }
        }
    }

    /**
     * Load Post Info
     */
    private class PostTask implements HttpRequest.OnResponseReceived {
        private Gson mParser;
        private HttpRequest mRequest;

        public PostTask() {
            mParser = new Gson();
            mRequest = new HttpRequest.Builder()
                    .with(mContext).callback(this).build();
        }

        @Override
        public void prePost() {
            showLoading();
        }

        @Override
        public void doRequest(RequestParams params) {
            String URL = "http://api.service.example:9999/app/m/getPostLists.do";
            if (params == null) {
                params = new RequestParams();
            }
            // Fixed parameters: myFollow 0 and the target user's id.
            params.put("myFollow", 0);
            params.put("targetUserid", mUserId);
            // The paging cursor is the last loaded post's postId, or "-1" when nothing is loaded.
            // For example, after a page ending with postId "42", the next request sends pageNumber
            // "42".
            if (mPosts != null && !mPosts.isEmpty()) {
                params.put("pageNumber", mPosts.get(mPosts.size() - 1).postId);
            } else {
                params.put("pageNumber", "-1");
            }
            mRequest.doPost(URL, params);
        }

        @Override
        public void handleResponse(int statusCode, String response) {

            hideLoading();
            if (200 != statusCode) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(response)) {
                Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
            } else {
                // Parsed with org.json rather than Gson; a JSONException leaves jObject null,
                // which is reported just below.
                JSONObject jObject = null;
                try {
                    jObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // response is not valid JSON
                if (jObject == null) {
                    Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                    return;
                }
                // optInt returns 0 when "err" is absent, so a body without that key is treated as
                // success.
                int err = jObject.optInt("err");
                String err_msg = jObject.optString("errMsg");

                if (err != 0) {
                    showToast(err_msg);
                } else
                {
                    JSONArray array = jObject.optJSONArray("result");
                    List<CardInfo> temp = ParseJson.cardInfo(array);
                    // New posts are appended rather than replacing the list, so repeated calls
                    // grow it page by page.
                    mPosts.addAll(temp);

                    updateUI();
                }
            }
        }
    }

    /**
     * Add user to black list
     */
    private class BlackListTask implements HttpRequest.OnResponseReceived {
        private Gson mParser;
        private HttpRequest mRequest;

        public BlackListTask() {
            mParser = new Gson();
            mRequest = new HttpRequest.Builder()
                    .with(mContext).callback(this).build();
        }

        @Override
        public void prePost() {
            showLoading();
        }

        @Override
        public void doRequest(RequestParams params) {
            String URL = "http://api.service.example:9999/app/m/updateBlackList.do";
            if (params == null) {
                params = new RequestParams();
            }
            // Sends the fixed type 1 along with the target user's id.
            params.put("type", 1);
            params.put("targetUserid", mUserId);

            mRequest.doPost(URL, params);
        }

        @Override
        public void handleResponse(int statusCode, String response) {

            hideLoading();
            if (200 != statusCode) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(response)) {
                Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
            } else {
                BaseResponse model = mParser.fromJson(response, BaseResponse.class);
                int err = model.getErr();
                String err_msg = model.getErrMsg();
                if (err != 0) {
                    Toast.makeText(mContext, err_msg, Toast.LENGTH_SHORT).show();
                } else {
                    //UI Changes;
                    Toast.makeText(mContext, getString(R.string.add_black_list_successful), Toast.LENGTH_SHORT).show();

                    // On success, the local broadcast "action_post_list_update" tells in-app
                    // receivers to refresh their post lists, and then this screen finishes.
                    mLocalBroadcastManager.sendBroadcast(new Intent("action_post_list_update"));
                    finish();
                }
            }

        }
    }
}
