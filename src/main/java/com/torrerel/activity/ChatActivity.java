/*
 * Runs a one-to-one chat screen with a target user, optionally tied to a post, using the intent
 * extras "PostId" and "UserId". onLoad starts the profile and post-detail requests. A successful
 * post response, or a successful profile response when no post id was given, then starts the
 * message-list request, and every successful response ends in updateUI, which redraws the header
 * and the list. Sending appends a local message marked as sending and posts it through SendTask;
 * on success the whole list is reloaded through MessageTask, and on failure the last message is
 * marked as failed.
 */
package com.torrerel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.database.bean.UserBean;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BaseResponse;
import com.torrerel.response.MessageResponse;
import com.torrerel.response.PostDetailResponse;
import com.torrerel.response.ProfileResponse;
import com.torrerel.response.entity.EMessageItem;
import com.torrerel.response.entity.EPostDetail;
import com.torrerel.utils.DateUtils;
import com.torrerel.utils.ImageUtil;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.chat.MessageAdapter;
import com.torrerel.widget.chat.MessageInputToolBox;
import com.torrerel.widget.chat.OnOperationListener;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity {

    /**
     * Post id from the "PostId" extra, sent by PostTask; when it is empty no post is loaded and
     * ProfileTask starts the message load instead.
     */
    String mPostId = null;
    /**
     * Post from a successful PostTask, or null if none was loaded or the result was empty; it
     * decides header visibility and adds postId to message and send requests.
     */
    EPostDetail mPost = null;

    /**
     * User id from the "UserId" extra; when it is empty the profile is never loaded and message
     * requests carry no targetUserid.
     */
    String mTargetUserId = null;
    /**
     * First user of a successful ProfileTask result; SendTask sends its numeric id as
     * targetUserid, and the profile button uses it when no post is loaded.
     */
    UserBean mTargetUser = null;

    /**
     * Messages shown in the list. It stays null until MessageTask succeeds or the first send
     * creates it, and MessageTask replaces it wholesale. sendStatue values used here: 0 loaded
     * from the server, 1 sending, 2 failed.
     */
    List<EMessageItem> mItems = null;
    /**
     * The view fields below are filled by ButterKnife.bind in bindViews through
     * ChatActivity$$ViewBinder, which assigns them directly, so they must stay non-private.
     */
    @Bind(R.id.type)
    TextView type;
    @Bind(R.id.type_icon)
    ImageView typeIcon;

    @Bind(R.id.header_desc)
    TextView headerDesc;

    @Bind(R.id.header_tip)
    TextView headerTip;

    @Bind(R.id.header)
    LinearLayout header;

    @Bind(R.id.statement_root)
    LinearLayout statementRoot;

    @Bind(R.id.thumb)
    ImageView thumb;

    @Bind(R.id.toolbar)
    Toolbar toolbar;


    @Bind(R.id.messageListview)
    ListView messageListview;

    @Bind(R.id.box)
    MessageInputToolBox box;

    /**
     * Created in init before any views exist and attached to the list in setListener; each refresh
     * hands it mItems, which may be null.
     */
    MessageAdapter adapter;
    @Override
    protected void init() {
        // The extras may be missing entirely; then both ids stay null and onLoad requests nothing.
        Bundle b = getIntent().getExtras();
        if(b != null) {
            mPostId = b.getString("PostId");
            mTargetUserId = b.getString("UserId");
        }

        adapter = new MessageAdapter(this);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_chat);
    }

    @Override
    protected void bindViews() {
        // The binder looks the views up in the layout set by setContent, so that layout must
        // already be set or the required lookups fail.
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        setSupportActionBar(toolbar);

        initMessageInputToolBox();

        // The header stays hidden until a post arrives; updateUI then decides whether to show it.
        header.setVisibility(View.GONE);
    }

    @Override
    protected void setHeader() {
        // updateUI calls this again after each successful response, so the title and both click
        // listeners are set anew each time.
        toolbar.setHeaderTitle(getString(R.string.chat_header_title));
        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        toolbar.setRightImage1(R.mipmap.icon_other_person);
        toolbar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOtherPersonProfile();
            }
        });
    }

    @Override
    protected void setListener() {
        statementRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStatementActivity();
            }
        });

        messageListview.setAdapter(adapter);
        // Any touch on the list collapses the input box; returning false leaves the event to the
        // list, so scrolling and item clicks still work.
        messageListview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                box.hide();
                return false;
            }
        });
        box.setOnOperationListener(new OnOperationListener() {
            @Override
            public void send(String content) {
                System.out.println("==============="+content);

                // Checked here because createSendMessage reads the login user's fields without a
                // null check.
                if(mApp.getLoginUser() == null) {
                    Toast.makeText(mContext, getString(R.string.did_not_login), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A send made before any server load creates the list.
                if(mItems == null) {
                    mItems = new ArrayList<>();
                }
                // The message is shown at once with status 1; the server copy replaces it when the
                // reload after a successful SendTask arrives.
                mItems.add(createSendMessage(content));
                adapter.setData(mItems);
                adapter.notifyDataSetChanged();
                // Scrolls to the new last row, e.g. index 4 when five messages are listed.
                messageListview.setSelection(mItems.size()-1);

                new SendTask(content).doRequest(null);
            }

            @Override
            public void selectedFace(String content) {
                System.out.println("==============="+content);
            }

            @Override
            public void selectedFuncation(int index) {
                System.out.println("==============="+index);
                switch (index){
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Both requests may run at once and their responses may arrive in either order; each one ends
     * in updateUI.
     */
    @Override
    protected void onLoad() {
        if(!TextUtils.isEmpty(mTargetUserId)) {
            startToLoadUserInfo();
        }

        if(!TextUtils.isEmpty(mPostId)) {
            startToLoadPostDetail();
        }
    }

    /**
     * Fills the header from mPost, which every caller has already checked is non-null.
     */
    private void fillChatHeader(){
        // The first entry of the ';'-separated picture list becomes the thumbnail: "a.jpg;b.jpg"
        // loads "a.jpg", while ";b.jpg" gives an empty first entry and the default image. When the
        // whole list is empty the thumbnail is left as it was.
        if(!TextUtils.isEmpty(mPost.getPicArray())) {
        String[] picArr = mPost.getPicArray().split(";");
        int iconSize = getResources().getDimensionPixelSize(R.dimen.chat_header_icon_size);
        if(picArr != null && picArr.length > 0 && !TextUtils.isEmpty(picArr[0])){
            ImageUtil.load(picArr[0], thumb);
        }else {
            thumb.setImageResource(R.mipmap.icon_default_empty);
        }}

            // Type "0" shows the exchange label with its icon, "1" the show label, and "2" the
            // price through the home_item_price format; any other type leaves the previous text
            // and icon state.
            if(mPost.getType().equalsIgnoreCase("0")){
                type.setText(getString(R.string.post_type_exchange));
                typeIcon.setVisibility(View.VISIBLE);
            }else if(mPost.getType().equalsIgnoreCase("1")){
                type.setText(getString(R.string.post_type_show));
                typeIcon.setVisibility(View.GONE);
            }else if(mPost.getType().equalsIgnoreCase("2")){
                type.setText(String.format(getString(R.string.home_item_price), mPost.getPrice()));
                typeIcon.setVisibility(View.GONE);
            }
            // The regular-price line is shown only for priced posts (type "2") that carry a
            // non-empty old price.
            headerDesc.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(mPost.getOld_price()) && mPost.getType().equalsIgnoreCase("2")){
                headerDesc.setVisibility(View.VISIBLE);
                headerDesc.setText(String.format(getString(R.string.chat_header_normal_price), mPost.getOld_price()));
            }
    }

    private void showStatementActivity(){
        launchActivity(StatementActivity.class);
    }

    private void startToLoadUserInfo(){
        // With no network only a toast is shown and the profile request is not made.
        if(!NetUtil.isNetworkAvailable(mContext)){
            Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
        }else {
            new ProfileTask().doRequest(null);
        }
    }

    /**
     * Prefers the post owner's id over the chat target's; with neither loaded, the profile screen
     * opens with an empty bundle.
     */
    private void showOtherPersonProfile() {
        Bundle b = new Bundle();
        if(mPost != null) {
            b.putString("UserId", mPost.getUser_id());
        }else if(mTargetUser != null) {
            b.putString("UserId", "" + mTargetUser.getUserid());
        }
        launchActivity(OthersProfileActivity.class, b);
    }

    private void startToLoadPostDetail(){
        // With no network only a toast is shown, so neither the post nor the message list is
        // loaded through this path.
        if(!NetUtil.isNetworkAvailable(mContext)){
            Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
        }else {
            new PostTask().doRequest(null);
        }
    }

    private void startToLoadMessage(){
        // The same network check applies; without a network the message list keeps its current
        // contents.
        if(!NetUtil.isNetworkAvailable(mContext)){
            Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
        }else {
            new MessageTask().doRequest(null);
        }
    }

    private void initMessageInputToolBox(){
    }

    /**
     * The header is hidden when there is no post or the post is type "1", and shown otherwise. Its
     * contents are filled whenever a post is present, even when the header stays hidden.
     */
    private void updateUI(){
        setHeader();

        if(mPost == null) {
            header.setVisibility(View.GONE);
        }else if(mPost.getType().equalsIgnoreCase("1")) {
            header.setVisibility(View.GONE);
        }else {
            header.setVisibility(View.VISIBLE);
            fillChatHeader();
        }

        if(mPost != null) {
            fillChatHeader();
        }


        adapter.setData(mItems);
        adapter.notifyDataSetChanged();

        // The scroll index is size minus one, which would be -1 for an empty list, so it only
        // scrolls when there is a row.
        if(mItems != null && mItems.size()>0) {
            messageListview.setSelection(mItems.size()-1);
        }
    }

    /**
     * Set by SendTask just before its follow-up MessageTask so that reload runs without the
     * loading indicator; MessageTask clears it on any response.
     */
    boolean bSending = false;
    /**
     * Each task builds its own HttpRequest with itself as the callback; prePost shows the loading
     * indicator and handleResponse hides it before any check, so every response path clears it.
     */
    private class ProfileTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder()
                .with(mContext)
                .callback(this)
                .build();

           public ProfileTask() {
           }

           @Override
           public void prePost() {
               showLoading();
           }

           @Override
           public void doRequest(RequestParams content) {
               // Without a target id nothing is posted and only a warning is logged.
               if (TextUtils.isEmpty(mTargetUserId)) {
                   TraceLog.W(TAG, "empty target userId");
                   return;
               }

               if (content == null) {
                   content = new RequestParams();
               }
               content.put("theUserId", mTargetUserId);

               mRequest.doPost("http://api.example:9999/shopapp/m/service/getUserInfo.do", content);
           }

           @Override
           public void handleResponse(int statusCode, String content) {
               hideLoading();

               if (200 != statusCode) {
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
               if (0 != code) {
                   Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
               } else {
                   // An error code of 0 with an empty result still counts as a failure; only the
                   // first user of the result is used.
                   if (response.getResult() == null || response.getResult().isEmpty()) {
                       Toast.makeText(mContext, getString(R.string.other_profile_get_failed), Toast.LENGTH_SHORT).show();
                   } else {
                       mTargetUser = response.getResult().get(0);
                       // When a post id exists, PostTask's response starts the message load
                       // instead, so it is not started twice.
                       if(TextUtils.isEmpty(mPostId))
                            startToLoadMessage();
                       updateUI();
                   }
               }
           }
       }

    private class PostTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder()
                .with(mContext)
                .callback(this)
                .build();

        public PostTask() {
        }

        @Override
        public void doRequest(RequestParams content) {
            UserBean user = mApp.getLoginUser();
            // Requires a logged-in user with a non-zero id; otherwise it only logs a warning and
            // posts nothing.
            if(user == null || 0 == user.getUserid()) {
                TraceLog.W(TAG, "user not login");
                return ;
            }

            if (content == null) {
                content = new RequestParams();
            }
            content.put("userId", user.getUserid());
            content.put("postId", mPostId);
            mRequest.doPost("http://api.example:9999/shopapp/m/service/getPostDetails.do", content);
        }

        @Override
        public void prePost() {
            showLoading();
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            hideLoading();
            if (200 != statusCode) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(content)) {
                Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                return;
            }

            PostDetailResponse response = mParser.fromJson(content, PostDetailResponse.class);
            int code = response.getErr();
            String msg = response.getErrMsg();
            if (0 != code) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            } else {
                // An empty result clears mPost, which hides the header; messages are loaded either
                // way.
                mPost = response.getResult() == null || response.getResult().isEmpty() ? null : response.getResult().get(0);

                startToLoadMessage();
                updateUI();
            }
        }
    }

    private class MessageTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder()
                .with(mContext)
                .callback(this)
                .build();

        public MessageTask() {
        }

        @Override
        public void prePost() {
            // Skips the indicator for the reload that follows a successful send, when bSending is
            // true.
            if(!bSending)
                showLoading();
        }

        @Override
        public void doRequest(RequestParams content) {

            if(content == null) {
                content = new RequestParams();
            }
            // targetUserid is sent only when a target was given, and postId only once the post has
            // loaded; type is always 1.
            if(!TextUtils.isEmpty(mTargetUserId))
                content.put("targetUserid", mTargetUserId);

            if(mPost != null && !TextUtils.isEmpty(mPost.getId()))
                content.put("postId", mPost.getId());

            content.put("type", 1);

            mRequest.doPost("http://api.example:9999/shopapp/m/service/getPostComments.do", content);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            hideLoading();
            // Cleared before the status checks, so even a failed reload turns the indicator back
            // on for later loads.
            bSending = false;
            if (200 != statusCode) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(content)) {
                Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                return;
            }

            MessageResponse response = mParser.fromJson(content, MessageResponse.class);
            int code = response.getErr();
            String msg = response.getErrMsg();
            if (0 != code) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            } else {
                // Replaces the list outright, so locally appended messages drop out and the server
                // copies take their place; a null result leaves mItems null and the list empty.
                mItems = response.getResult() == null ? null : response.getResult();
                if(mItems != null) {
                    // Every message from the server is marked as delivered (status 0).
                    for(int i=0; i<mItems.size(); i++) {
                        mItems.get(i).setSendStatue(0);
                    }
                }

                updateUI();
            }
        }
    }


    private class SendTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder()
                .with(mContext)
                .callback(this)
                .build();

        /**
         * Text of the message being sent, posted as the "content" parameter.
         */
        private String mContent;

        public SendTask(String content) {
            mContent = content;
        }

        @Override
        public void prePost() {

        }

        @Override
        public void doRequest(RequestParams content) {
            UserBean user = mApp.getLoginUser();
            // Without a logged-in user only a toast is shown, and the local message stays at
            // status 1.
            if(user == null || 0 == user.getUserid()) {
                Toast.makeText(mContext, getString(R.string.did_not_login), Toast.LENGTH_SHORT).show();
                return;
            }

            if(content == null) {
                content = new RequestParams();
            }
            // targetUserid here is the numeric id of the loaded user, sent only when both the
            // extra and the loaded profile are present; a send made before the profile arrives
            // carries no target.
            if(!TextUtils.isEmpty(mTargetUserId) && mTargetUser != null)
                content.put("targetUserid", mTargetUser.getUserid());

            if(mPost != null && !TextUtils.isEmpty(mPost.getId()))
                content.put("postId", mPost.getId());

            content.put("content", mContent);
            content.put("type", 1);
            mRequest.doPost("http://api.example:9999/shopapp/m/service/postComment.do", content);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            // Each failure path shows a toast and marks the last message as failed through
            // showSendError.
            if (200 != statusCode) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
                showSendError();
                return;
            }

            if (TextUtils.isEmpty(content)) {
                Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                showSendError();
                return;
            }

            BaseResponse response = mParser.fromJson(content, BaseResponse.class);
            int code = response.getErr();
            String msg = response.getErrMsg();
            if (0 != code) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                showSendError();
            } else {
                // On success the list is reloaded; bSending makes MessageTask.prePost skip the
                // indicator.
                bSending = true;
                new MessageTask().doRequest(null);
            }

        }


    }

    /**
     * Marks the last list item, the one send appended most recently, with status 2; it does
     * nothing on a null or empty list.
     */
    private void showSendError(){
        if(mItems == null || mItems.isEmpty()) {
            return;
        }
        mItems.get(mItems.size()-1).setSendStatue(2);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the local copy of an outgoing message from the logged-in user's nickname, id and
     * avatar, with the current time and status 1. The caller must make sure a user is logged in.
     */
    private EMessageItem createSendMessage(String content){
        UserBean user = mApp.getLoginUser();
        EMessageItem item = new EMessageItem();
        item.setPushNickname(user.getNickname());
        item.setContent(content);
        item.setDefTime(DateUtils.getNowTime());
        item.setPush_user(""+user.getUserid());
        item.setPushAvatar(user.getAvatar());
        item.setSendStatue(1);

        return item;
    }
}
