/*
 * Shows the user's chat list and a system-notification badge in the toolbar. attach creates the
 * two lists and hands them to the adapter by reference. initViews binds the views, setListener
 * registers a local broadcast receiver and the item click handler, and doRecycle unregisters that
 * receiver. Each time the fragment is shown it rebuilds the toolbar header and, with network,
 * fetches system-message counts; onResume reloads conversations from RongIM into chatList. When at
 * least one chat exists, a profile request fills in names and avatars, and each response handler
 * ends in updateUI.
 */
package com.torrerel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.NotificationActivity;
import com.torrerel.adapter.MessageRecyclerAdapter;
import com.torrerel.adapter.divider.DividerDecoration;
import com.torrerel.core.UIBroadCastReceiver;
import com.torrerel.database.bean.UserBean;
import com.torrerel.listener.IReceiverBroadCast;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.mode.Chat;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BaseResponse;
import com.torrerel.response.ProfileResponse;
import com.torrerel.response.SystemMessageResponse;
import com.torrerel.response.entity.ELeaveMessage;
import com.torrerel.response.entity.ESystemMessage;
import com.torrerel.utils.L;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.utils.UserUtil;
import com.torrerel.utils.Util;
import com.torrerel.view.TipView;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.pulltorefresh.OnRefreshListener;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the pull-to-refresh listener and the broadcast callback, and both paths end in
 * doTask.
 */
public class MessageFragment extends BaseFragment implements OnRefreshListener, IReceiverBroadCast {
    private static final String TAG = "** MessageFragment **";

    @Bind(R.id.swipe_target)
    RecyclerView swipeTarget;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.tip_view)
    TipView tipView;
    /**
     * Taken from the hosting activity in setHeader rather than bound from the layout, so it stays
     * null until the fragment has been shown once.
     */
    Toolbar toolbar;

    /**
     * The adapter receives this list in attach, but SystemMessageTask replaces the reference with
     * the server result, which is why that task passes it to the adapter again.
     */
    private List<ESystemMessage> mSysMessages;
    private MessageRecyclerAdapter mAdapter;
    private UIBroadCastReceiver mReceiver;

    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * The same instance the adapter displays; loaders clear and refill it in place so the adapter
     * keeps seeing current data, and the click listener and profile request index into it.
     */
    private ArrayList<Chat> chatList;

    /**
     * The receiver is created here with this fragment as its callback, so it already exists when
     * setListener registers it and doRecycle unregisters it.
     */
    public MessageFragment() {
        mReceiver = new UIBroadCastReceiver(this);
    }

    @Override
    protected void attach(Activity activity) {
        super.attach(activity);

        // Both lists must exist before the adapter is given them below, since the adapter holds
        // these references.
        chatList = new ArrayList<Chat>();

        mSysMessages = new ArrayList<>();

        mAdapter = new MessageRecyclerAdapter(getActivity());
        mAdapter.setUserId("" + mApp.getLoginUser().userid);
        mAdapter.setData(chatList);
        mAdapter.setSysMessages(mSysMessages);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    @Override
    protected View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        return view;
    }

    @Override
    protected void initViews(View v) {
        // Must run before the three bound fields are touched below; until then they are null.
        ButterKnife.bind(this, v);

        swipeToLoadLayout.setRefreshEnabled(true);

        swipeTarget.addItemDecoration(new DividerDecoration(getActivity(), R.drawable.message_divider));
        swipeTarget.setLayoutManager(new LinearLayoutManager(mContext));
        swipeTarget.setAdapter(mAdapter);
    }

    @Override
    protected void fragmentShow() {
        this.setHeader();

        //加载通知
        doTask();
    }

    /**
     * Called from fragmentShow, pull-to-refresh, the retry tap and the broadcast. Without network
     * it shows the tip view with mRetryCallback, so tapping the tip simply calls doTask again.
     */
    private void doTask() {
        if (!NetUtil.isNetworkAvailable(mContext)) {
            showTipView(R.mipmap.icon_net_error,
                    getString(R.string.network_invaild),
                    mRetryCallback);
        } else {
            startToLoadSystemMessage();
        }
    }

    private View.OnClickListener mRetryCallback = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doTask();
        }
    };

    @Override
    protected void setListener(View v) {
        IntentFilter intentFilter = new IntentFilter();
        // The action matches the one checked in handlerReceiver, and this registration is paired
        // with the unregister in doRecycle.
        intentFilter.addAction("action_bubble_clear_update");
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);

        swipeToLoadLayout.setOnRefreshListener(this);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(View v, int position) {
                // The clicked position is shifted down by one before indexing chatList, so adapter
                // position 1 picks chatList.get(0).
                Chat chat = chatList.get(position - 1);
                String id = chat.targetId;
                // A chat without a target id opens nothing. chat.name is still null if the profile
                // response has not arrived yet.
                if (Util.isNotEmpty(id)) {
                    RongIM.getInstance().startPrivateChat(mContext, id, chat.name);
                }
            }
        });
    }

    @Override
    protected void doRecycle() {
        super.doRecycle();

        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }

    /**
     * 设置标题
     */
    private void setHeader() {
        // The hosting activity must be a BaseActivity for this cast. When it has no toolbar, no
        // header is set up and toolbar stays null.
        toolbar = ((BaseActivity) getActivity()).getToolbar();
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.reset();
            View root = LayoutInflater.from(mContext).inflate(R.layout.toolbar_common_title, null);
            // The header was inflated with no parent, so it carries no layout params from its XML;
            // they are set here to fill the toolbar header.
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            toolbar.setHeaderView(root);
            toolbar.setHeaderTitle(R.string.tab_message);

            toolbar.setRightImage1(R.mipmap.icon_msg_notify);
            toolbar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSystemNotificationActivity();
                }
            });
        }
    }


    @Override
    protected void onLoad() {
        super.onLoad();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Conversations reload on every resume, so unread counts and latest messages are refreshed
        // whenever this screen comes back.
        startToLoadMessage();
    }

    /**
     * Without network this only logs a warning. Otherwise ClearTask posts the read-state update,
     * and on success it zeroes the message's number and redraws the row at position.
     */
    private void clearUnreadNumber(int position, ELeaveMessage msg) {
        if (!NetUtil.isNetworkAvailable(mContext)) {
            TraceLog.W(TAG, "no network");
        } else {
            ClearTask ct = new ClearTask(position, msg);
            ct.doRequest(null);
        }
    }

    /**
     * 显示提示页
     *
     * @param res
     * @param msg
     * @param cb
     */
    private void showTipView(int res, String msg, View.OnClickListener cb) {
        // Does nothing when tipView is null. While the tip is visible, pull-to-refresh is
        // disabled; hideTipView enables it again.
        if (tipView != null) {
            swipeToLoadLayout.setRefreshEnabled(false);
            tipView.setImageResource(res);
            tipView.setTip(msg);
            tipView.setVisibility(View.VISIBLE);
            tipView.setCallback(cb);
        }
    }

    /**
     * 隐藏提示页
     */
    private void hideTipView() {
        if (tipView != null) {
            swipeToLoadLayout.setRefreshEnabled(true);
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * 通知
     */
    private void showSystemNotificationActivity() {
        ((BaseActivity) mContext).launchActivity(NotificationActivity.class);
    }

    /**
     * 获取系统通知信息
     */
    private void startToLoadSystemMessage() {
        SystemMessageTask smt = new SystemMessageTask();
        smt.doRequest(new RequestParams());
    }

    /**
     * 开始获取聊天表
     */
    public void startToLoadMessage() {

        // The result arrives through the callback. A null list leaves the previous chatList
        // untouched, while a non-null one replaces every entry.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations != null) {
                    chatList.clear();
                    for (int i = 0; i < conversations.size(); i++) {
                        Conversation con = conversations.get(i);
                        Chat chat = new Chat();
                        String sendId = con.getSenderUserId();
                        String pushId = con.getTargetId();
                        // When the sender is the logged-in user, the other party is the
                        // conversation's target id. Example: with user id 42, sender "42" and
                        // target "77" give targetId "77" and type 1, while sender "77" gives
                        // targetId "77" and type 2.
                        if (sendId.equals(String.valueOf(UserUtil.user.userid))) {
                            chat.targetId = pushId;
                            chat.type = 1; //发送
                        } else {
                            chat.targetId = sendId;
                            chat.type = 2; //接收
                        }

                        //设置未读消息数
                        chat.unReadCount = con.getUnreadMessageCount();

                        //设置最新消息
                        MessageContent msgContent = con.getLatestMessage();
                        // Text messages show their content, image messages get one fixed label,
                        // and every other content, including a null latest message, gets the other
                        // label.
                        if (msgContent instanceof TextMessage) {
                            TextMessage textMessage = (TextMessage) msgContent;
                            chat.lastMes = textMessage.getContent();
                        } else if (msgContent instanceof ImageMessage) {
                            chat.lastMes = "图片";
                        } else {
                            chat.lastMes = "语音";
                        }

                        chatList.add(chat);
                    }
                    // The list is redrawn before profiles arrive, so new rows first appear without
                    // name or avatar.
                    mAdapter.notifyDataSetChanged();

                    // With zero chats no profile request is sent, since there would be no ids to
                    // ask for.
                    if (chatList.size() > 0) {
                        getUserInfo getUser = new getUserInfo();
                        getUser.doRequest(null);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                L.e("failed to get chaList", errorCode.getMessage());
            }
        });
    }


    /**
     * 设置通知
     */
    private void fillHeaderNotification() {
        // Looks for system messages of type "3" (compared case-insensitively) that have a number.
        // Example: number "5" shows "5" beside the right image, while "0" hides that text. If
        // several entries match, the last one processed decides. It stops when toolbar is null,
        // which happens before setHeader has found a toolbar.
        if (mSysMessages == null || mSysMessages.isEmpty()) {
            return;
        }

        for (int i = 0; i < mSysMessages.size(); i++) {
            ESystemMessage msg = mSysMessages.get(i);
            if (msg != null) {
                if (msg.getType().equalsIgnoreCase("3")) {
                    if (!TextUtils.isEmpty(msg.getNumber())) {
                        if (toolbar == null) {
                            return;
                        }

                        // The string is parsed only to decide between showing and hiding; the
                        // badge itself displays the original string.
                        int unread = Integer.valueOf(msg.getNumber());
                        if (unread > 0) {
                            toolbar.setRightText1(msg.getNumber());
                        } else {
                            toolbar.getRightTxt1().setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared end step of the profile and system-message responses: it removes the tip, refreshes
     * the badge and redraws the whole list.
     */
    private void updateUI() {
        hideTipView();
        fillHeaderNotification();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sends every chat's target id in one request and copies the returned avatar and nickname onto
     * the matching chats.
     */
    private class getUserInfo implements HttpRequest.OnResponseReceived {
        private HttpRequest mRequest;
        private Gson mParser;

        public getUserInfo() {
            mParser = new Gson();
            mRequest = new HttpRequest.Builder().with(mContext).callback(this).build();
        }

        @Override
        public void prePost() {
        }

        @Override
        public void doRequest(RequestParams params) {
            if (params == null) {
                params = new RequestParams();
            }
            // Ids are joined with ";" and no trailing separator, so targets "77" and "81" are sent
            // as "77;81".
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < chatList.size(); i++) {
                stringBuffer.append(chatList.get(i).targetId);
                if (i != chatList.size() - 1) {
                    stringBuffer.append(";");
                }
            }
            params.put("userList", stringBuffer.toString());
            String url = "http://api.example:9999/app/m/api/getUserInfoDetails.do";
            mRequest.doPost(url, params);
        }

        @Override
        public void handleResponse(int errorCode, String content) {
            // On failure a toast is shown and no profile is applied to chatList.
            if (200 != errorCode) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(content)) {
                Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                return;
            }

            ProfileResponse response = mParser.fromJson(content, ProfileResponse.class);
            int code = response.getErr();
            String msg = response.getErrMsg();

            if (code != 0) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            } else {
                // An empty result returns without updateUI, so newly loaded chats keep no profile.
                if (response.getResult().size() == 0) return;
                for (int i = 0; i < response.getResult().size(); i++) {
                    UserBean entity = response.getResult().get(i);
                    String userId = "" + entity.userid;
                    // Each returned user is compared against every chat by string id, so several
                    // chats with the same target all receive that profile.
                    for (int position = 0; position < chatList.size(); position++) {
                        Chat chat = chatList.get(position);
                        if (chat.targetId.equals(userId)) {
                            chat.img = entity.avatar;
                            chat.name = entity.nickname;
                        }
                    }
                }
                updateUI();
            }
        }
    }

    /**
     * Marks one message as read on the server. It keeps the message and its adapter position so
     * that a successful reply can zero the count and redraw only that row.
     */
    private class ClearTask implements HttpRequest.OnResponseReceived {
        private HttpRequest mRequest;
        private Gson mParser;
        private ELeaveMessage mEntity;
        private int mPosition;

        public ClearTask(int pos, ELeaveMessage msg) {
            mParser = new Gson();
            mRequest = new HttpRequest.Builder().with(mContext).callback(this).build();
            mEntity = msg;
            mPosition = pos;
        }

        @Override
        public void prePost() {

        }

        @Override
        public void doRequest(RequestParams params) {

            if (params == null) {
                params = new RequestParams();
            }

            // The request carries a fixed type of 1 together with the message's post id and its
            // push user as the target.
            params.put("type", 1);
            params.put("postId", mEntity.getPostId());
            params.put("targetUserid", mEntity.getPushUser());
            String url = "http://api.example:9999/app/m/api/updateToRead.do";
            mRequest.doPost(url, params);
        }

        @Override
        public void handleResponse(int errorCode, String content) {
            if (200 != errorCode) {
                TraceLog.W(TAG, "clear read status failed, not 200 ok");
                return;
            }

            if (TextUtils.isEmpty(content)) {
                TraceLog.W(TAG, "clear read status failed, empty content");
                return;
            }

            BaseResponse response = mParser.fromJson(content, BaseResponse.class);
            int code = response.getErr();
            String msg = response.getErrMsg();

            if (code != 0) {
                TraceLog.W(TAG, "clear read status failed, " + msg);
            } else {
                mEntity.setNumber("0");
                // The entity is passed as the change payload, so the adapter can rebind just this
                // row rather than the whole list.
                mAdapter.notifyItemChanged(mPosition, mEntity);
            }
        }
    }

    /**
     * 通知
     */
    private class SystemMessageTask implements HttpRequest.OnResponseReceived {
        private HttpRequest mRequest;
        private Gson mParser;

        public SystemMessageTask() {
            mParser = new Gson();
            mRequest = new HttpRequest.Builder().with(mContext).callback(this).build();
        }

        @Override
        public void prePost() {
        }

        /**
         * The given params are ignored and the post carries no parameters.
         */
        @Override
        public void doRequest(RequestParams params) {
            String url = "http://api.example:9999/app/m/api/getCommentNum.do";
            mRequest.doPost(url);
        }

        @Override
        public void handleResponse(int errorCode, String content) {
            // A failed or empty response shows a toast but still falls through to updateUI below,
            // so the tip view is hidden and the previous messages stay in place.
            if (200 != errorCode || TextUtils.isEmpty(content)) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else {
                SystemMessageResponse response = mParser.fromJson(content, SystemMessageResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();

                if (code != 0) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                } else {
                    mSysMessages = response.getResult();
                }
            }

            // Passed again because mSysMessages may now refer to the new list from the response.
            mAdapter.setSysMessages(mSysMessages);
            updateUI();
        }
    }

    @Override
    public void onRefresh() {
        // The refresh indicator is stopped at once instead of waiting for the request that doTask
        // starts.
        swipeToLoadLayout.setRefreshing(false);
        doTask();
    }

    @Override
    public void handlerReceiver(Intent intent) {
        String action = intent.getAction();
        TraceLog.D(TAG, "handlerReceiver: " + action);
        if (!TextUtils.isEmpty(action)) {
            if (action.equalsIgnoreCase("action_bubble_clear_update")) {
                doTask();
            }
        }
    }
}
