/*
 * Shows one list screen for four kinds of user lists: likes on a post, a user's followed users, a
 * user's fans, and talents, chosen by the option type and source in the launching intent's extras.
 * BaseActivity's onCreate calls the hooks in order: init reads the extras and builds the adapters,
 * bindViews and initViews wire the toolbar, setHeader sets a title, and onLoad starts the first
 * load. doTask checks the network, shows a tip view and sends one of three HTTP requests. Each
 * task's handleResponse stores the parsed list in mLikes or mAttFans, shows or hides the tip, and
 * calls updateUI to attach the adapter and refresh the title. Pull-to-refresh is disabled while a
 * tip is shown and enabled again when the tip is hidden.
 */
package com.torrerel.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.AttentionAdapter;
import com.torrerel.adapter.LikesAdapter;
import com.torrerel.adapter.divider.DividerDecoration;
import com.torrerel.common.Constant;
import com.torrerel.database.bean.UserBean;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.AttentionFansResponse;
import com.torrerel.response.LikesResponse;
import com.torrerel.response.TalentListResponse;
import com.torrerel.response.entity.EAttentionFans;
import com.torrerel.response.entity.ELikesUser;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.TipView;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.pulltorefresh.OnRefreshListener;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * 获得的赞
 */
public class AttentionsActivity extends BaseActivity implements OnRefreshListener {

    /**
     * These values match the "OptionsType" int extra. ATTENTION and FANS are also the raw "type"
     * values that AttentionFansTask sends, while the likes and talent requests each send a fixed
     * type 2.
     */
    public interface OptionType{
        int ATTENTION = 0; // 关注
        int FANS = 1; // 粉丝
        int LIKES = 2; // 赞
        int TALENTS = 3; // talent
    }

    /**
     * ButterKnife.bind in bindViews fills these through the generated
     * AttentionsActivity$$ViewBinder, so they stay null until then and must not be private.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.swipe_target)
    RecyclerView swipeTarget;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.tip_view)
    TipView tipView;

    /**
     * These hold the last successfully parsed lists. A non-200 or empty response leaves them
     * unchanged, and a zero err replaces them with the result, which may be null.
     */
    private List<ELikesUser> mLikes = null;
    private List<EAttentionFans> mAttFans = null;
    LikesAdapter mLikesAdapter = null;
    AttentionAdapter mAttFanAdapter = null;
    DividerDecoration mDecoration = null;
    /**
     * This is -1 when the extra is absent. startToLoadData checks it only for likes, and setHeader
     * uses it to pick the my or others title for attention and fans, setting no title for any
     * other value.
     */
    int mSource = -1; // 来源：3, 我的, 4, 别人的
    /**
     * This is -1 when the extra is absent. That value matches no OptionType, so no request is sent
     * and the refreshing tip stays up.
     */
    int mOptType = -1; // 操作类型，0、关注  1、粉丝  2、赞  3、达人
    String mUserId = null;
    String mPostId = null;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_received_likes);
    }

    @Override
    protected void init() {
        // init runs before setContent, so only non-view state is set up here. The adapters must
        // exist before the first setHeader, which reads mLikesAdapter.
        mLikesAdapter = new LikesAdapter(mContext);
        mAttFanAdapter = new AttentionAdapter(mContext);
        mDecoration = new DividerDecoration(this, R.drawable.divider_s);
        // Without extras, all four fields keep their defaults: null ids and -1 for both ints.
        Bundle args = getIntent().getExtras();
        if(args != null ){
            mUserId = args.getString("UserId");
            mPostId = args.getString("PostId");
            mSource = args.getInt("ViewSource", -1);
            mOptType = args.getInt("OptionsType", -1);
        }
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        // setHeader runs right after this hook and sets the title and back button on this toolbar.
        setSupportActionBar(toolbar);
    }

    /**
     * Runs once during onCreate, while the adapters are still empty, and again from updateUI after
     * each load. Each title shows the count of the loaded list, 0 before any load.
     */
    @Override
    protected void setHeader() {
        if (mOptType == OptionType.LIKES) {
            // The count comes from the adapter, which receives mLikes only in updateUI, so it
            // matches the list that is actually attached.
            List<ELikesUser> adapterData = mLikesAdapter.getLikes();
            if(adapterData == null || adapterData.size() == 0){
                toolbar.setHeaderTitle(String.format(getString(R.string.received_likes_title), 0));
            }
            else{
                toolbar.setHeaderTitle(String.format(getString(R.string.received_likes_title), adapterData.size()));
            }
        }
        else if(mOptType == OptionType.ATTENTION){
            // If the source is neither MY_PROFILE nor OTHERS_PROFILE, no title is set, but the
            // back button below is still installed.
            if(mSource == Constant.ViewDef.MY_PROFILE){
                toolbar.setHeaderTitle(String.format(getString(R.string.attention_my_title), mAttFans == null ? 0 : mAttFans.size()));
            }
            else if(mSource == Constant.ViewDef.OTHERS_PROFILE){
                toolbar.setHeaderTitle(String.format(getString(R.string.attention_others_title), mAttFans == null ? 0 : mAttFans.size()));
            }
        }
        else if(mOptType == OptionType.FANS){
            if(mSource == Constant.ViewDef.MY_PROFILE){
                toolbar.setHeaderTitle(String.format(getString(R.string.fans_my_title), mAttFans == null ? 0 : mAttFans.size()));
            }
            else if(mSource == Constant.ViewDef.OTHERS_PROFILE){
                toolbar.setHeaderTitle(String.format(getString(R.string.fans_others_title), mAttFans == null ? 0 : mAttFans.size()));
            }
        }
        else if(mOptType == OptionType.TALENTS){
            // Talent counts come from mAttFans because TalentTask stores its result there.
            toolbar.setHeaderTitle(String.format(getString(R.string.discovery_talent_title), mAttFans == null ? 0 : mAttFans.size()));
        }

        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void setListener() {
        // A pull-to-refresh gesture calls onRefresh on this activity.
        swipeToLoadLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // The refresh spinner stops at once. Progress is shown by the tip view that doTask puts up
        // instead.
        swipeToLoadLayout.setRefreshing(false);
        doTask();
    }

    private void doTask() {
        // When offline, no request is sent. The error tip carries mRetryCallback, so a tap reruns
        // doTask.
        if(!NetUtil.isNetworkAvailable(mContext)){
            showTipView(R.mipmap.icon_net_error, getString(R.string.network_invaild), mRetryCallback);
        }
        else{
            // The loading tip passes no callback. Showing it disables pull-to-refresh until a
            // non-empty result hides it.
            showTipView(R.mipmap.icon_empty_tip, getString(R.string.tip_refreshing), null);
            startToLoadData();
        }
    }

    /**
     * Does nothing while tipView is null, which is before bindViews. Otherwise it also disables
     * pull-to-refresh, so no refresh can start while any tip is shown.
     */
    private void showTipView(int imgResId, String tip, View.OnClickListener callback){
        if(tipView != null){
            swipeToLoadLayout.setRefreshEnabled(false);
            tipView.setImageResource(imgResId);
            tipView.setTip(tip);
            tipView.setVisibility(View.VISIBLE);
            tipView.setCallback(callback);
        }
    }

    /**
     * Only a successful, non-empty result calls this, and it enables pull-to-refresh again.
     */
    private void hideTipView(){
        if(tipView != null){
            swipeToLoadLayout.setRefreshEnabled(true);
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLoad() {
        // The first load runs from the last onCreate hook, after the views and listeners are set.
        doTask();
    }

    /**
     * Error and empty tips share this retry action. It reruns doTask, network check included.
     */
    private View.OnClickListener mRetryCallback = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            doTask();
        }
    };

    /**
     * Likes load only when the source is POST_DETAIL. Likes from any other source, or an unknown
     * option type, send no request, so the refreshing tip stays.
     */
    private void startToLoadData(){
        if(OptionType.LIKES == mOptType
                && Constant.ViewDef.POST_DETAIL == mSource){
            startToLoadLikes();
        }
        else if(OptionType.ATTENTION == mOptType || OptionType.FANS == mOptType){
            startToLoadAttentionOrFans();
        }else if(OptionType.TALENTS == mOptType){
            startToLoadTalents();
        }
    }

    private void startToLoadLikes() {
        new GetLikesTask().doRequest(new RequestParams());
    }

    private void startToLoadAttentionOrFans() {
        // AttentionFansTask.doRequest writes into params without a null check, so a non-null
        // instance is required here.
        new AttentionFansTask().doRequest(new RequestParams());
    }

    private void startToLoadTalents() {
        // null is allowed here because TalentTask.doRequest creates its own params when given
        // null.
        new TalentTask().doRequest(null);
    }

    /**
     * Talents share mAttFans and AttentionAdapter with attention and fans. Each call sets a new
     * layout manager and re-adds mDecoration so it is attached only once.
     */
    private void updateUI() {
        // This condition matches startToLoadData, so the likes adapter is attached only for the
        // case that loads likes.
        if(Constant.ViewDef.POST_DETAIL == mSource && OptionType.LIKES == mOptType){
            mLikesAdapter.setLikes(mLikes);
            swipeTarget.setAdapter(mLikesAdapter);
        }
        else if(mOptType == OptionType.ATTENTION || OptionType.FANS == mOptType || OptionType.TALENTS == mOptType){
            mAttFanAdapter.setData(mAttFans);
            swipeTarget.setAdapter(mAttFanAdapter);
        }
        swipeTarget.setLayoutManager(new LinearLayoutManager(mContext));
        swipeTarget.removeItemDecoration(mDecoration);
        swipeTarget.addItemDecoration(mDecoration);

        // Refreshes the title with the size of the new list.
        setHeader();
    }


    /**
     * A new instance, with its own Gson and HttpRequest, is built for every load. It posts the
     * post id and writes its result into the activity's fields.
     */
    private class GetLikesTask implements HttpRequest.OnResponseReceived {

        private Gson mParser;
        private HttpRequest mRequest;

        public GetLikesTask(){
            mParser = new Gson();
            mRequest = new HttpRequest.Builder()
                    .with(mContext)
                    .callback(this).build();
        }

        @Override
        public void prePost() {
        }

        @Override
        public void doRequest(RequestParams params) {
            if (null == params)  {
                params = new RequestParams();
            }
            params.put("postId", mPostId);
            // mPostId is null when the "PostId" extra was absent, and it is sent as it is.
            params.put("type", 2);
            mRequest.doPost("http://api.example:9999/app/getLoveList.do", params);
        }

        @Override
        public void handleResponse(int httpStatusCode, String content) {
            // Only a 200 response with a non-empty body is parsed. Any other status or an empty
            // body shows the internal-error tip and leaves the previous list and adapter as they
            // were.
            if(HttpURLConnection.HTTP_OK == httpStatusCode
                    && !TextUtils.isEmpty(content)){
                LikesResponse response = mParser.fromJson(content, LikesResponse.class);
                int err = response.getErr();
                String errMsg = response.getErrMsg();
                // A non-zero err shows the server's message as the tip and leaves mLikes
                // unchanged. updateUI below still runs and redraws the old list.
                if(err != 0){
                    showTipView(R.mipmap.icon_empty_tip, errMsg, mRetryCallback);
                }
                else{
                    mLikes = response.getResult() == null ? null : response.getResult();
                    // null and empty both count as no result. The empty tip offers a retry, and
                    // pull-to-refresh stays disabled.
                    if(mLikes == null || mLikes.isEmpty()){
                        showTipView(R.mipmap.icon_empty_tip, getString(R.string.result_empty), mRetryCallback);
                    }
                    else{
                        hideTipView();
                    }
                }
                updateUI();
            }
            else{
                showTipView(R.mipmap.icon_empty_tip, getString(R.string.internal_error), mRetryCallback);
            }
        }
    }

    private class AttentionFansTask implements HttpRequest.OnResponseReceived {

        private Gson mParser;
        private HttpRequest mRequest;

        public AttentionFansTask(){
            mParser = new Gson();
            mRequest = new HttpRequest.Builder()
                    .with(mContext)
                    .callback(this)
                    .build();
        }

        @Override
        public void prePost() {
        }

        @Override
        public void doRequest(RequestParams params) {
            // The target is mUserId from the extras, not the logged-in user. Type 0 asks for
            // followed users and 1 for fans; for any other option type no type is put.
            params.put("targetUserid", mUserId);
            if (OptionType.ATTENTION == mOptType)  {
                params.put("type", 0);
            }
            else if(OptionType.FANS == mOptType){
                params.put("type", 1);
            }
            mRequest.doPost("http://api.example:9999/app/getFollowInfo.do", params);
        }

        @Override
        public void handleResponse(int httpStatusCode, String content) {
            if(HttpURLConnection.HTTP_OK == httpStatusCode
                    && !TextUtils.isEmpty(content)){
                // Handled the same way as GetLikesTask, except that the result goes into mAttFans.
                AttentionFansResponse response = mParser.fromJson(content, AttentionFansResponse.class);
                int err = response.getErr();
                String errMsg = response.getErrMsg();
                if(err != 0){
                    showTipView(R.mipmap.icon_empty_tip, errMsg, mRetryCallback);
                }
                else{
                    mAttFans = response.getResult() == null ? null : response.getResult();
                    if(mAttFans == null || mAttFans.isEmpty()){
                        showTipView(R.mipmap.icon_empty_tip, getString(R.string.result_empty), mRetryCallback);
                    }
                    else{
                        hideTipView();
                    }
                }
                updateUI();
            }
            else{
                showTipView(R.mipmap.icon_empty_tip, getString(R.string.internal_error), mRetryCallback);
            }
        }
    }

    /**
     * Loads the talent list for the logged-in user from the same endpoint as AttentionFansTask,
     * with type 2.
     */
    private class TalentTask implements HttpRequest.OnResponseReceived{
        private Gson mParser;
        private HttpRequest mRequest;

        public TalentTask(){
            mParser = new Gson();
            mRequest = new HttpRequest.Builder()
                    .with(mContext).connectTimeout(10 * 1000).readTimeout(30 * 1000)
                    .callback(this).build();
        }

        @Override
        public void prePost() {

        }

        @Override
        public void doRequest(RequestParams params) {
            UserBean user = mApp.getLoginUser();
            // With no logged-in user, or a user id of 0, nothing is posted and no response
            // arrives. The refreshing tip from doTask stays up and pull-to-refresh stays disabled.
            if(user == null || user.getUserid() == 0){
                TraceLog.D(TAG, "user not login");
                return;
            }

            if (null == params)  {
                params = new RequestParams();
            }
            // The target is the logged-in user's id; mUserId is not used here.
            params.put("targetUserid", user.getUserid());
            params.put("type", 2); // 获取达人列表

            mRequest.doPost("http://api.example:9999/app/getFollowInfo.do", params);
        }

        @Override
        public void handleResponse(int httpStatusCode, String content) {
            if(HttpURLConnection.HTTP_OK == httpStatusCode
                    && !TextUtils.isEmpty(content)){
                TalentListResponse response = mParser.fromJson(content, TalentListResponse.class);
                int err = response.getErr();
                String errMsg = response.getErrMsg();
                if(err != 0){
                    showTipView(R.mipmap.icon_empty_tip, errMsg, mRetryCallback);
                }
                else{
                    // The talent list is stored in mAttFans, so updateUI shows it with
                    // AttentionAdapter.
                    mAttFans = response.getResult();
                    if(mAttFans == null || mAttFans.isEmpty()){
                        showTipView(R.mipmap.icon_empty_tip, getString(R.string.result_empty), mRetryCallback);
                    }
                    else{
                        hideTipView();
                    }
                }
                updateUI();
            }
            else{
                showTipView(R.mipmap.icon_empty_tip, getString(R.string.internal_error), mRetryCallback);
            }
        }

    }
}
