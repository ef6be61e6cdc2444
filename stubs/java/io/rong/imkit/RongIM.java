/*
 * Stand-in for RongCloud IMKit's io.rong.imkit.RongIM: the members the app calls, working against
 * the in-process chat service com.torrerel.stub.im.ChatHub. connect accepts only tokens that the
 * backend stand-in's getChatToken.do issued (com.torrerel.stub.im.ChatTokens). Callbacks run on
 * the main looper.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.torrerel.stub.im.ChatHub;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    public interface UserInfoProvider {
        /** The user's info, or null if it will come later through refreshUserInfoCache. */
        UserInfo getUserInfo(String userId);
    }

    public interface OnReceiveUnreadCountChangedListener {
        /** The connected user's unread count changed; count is the new total. */
        void onMessageIncreased(int count);
    }

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up: the chat service is in-process. */
    public static void init(Context context) {
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                String userId = ChatHub.connect(token);
                if (callback == null) {
                    return;
                }
                if (userId == null) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess(userId);
                }
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        ChatHub.setUserInfoProvider(provider, isCacheUserInfo);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        ChatHub.setReceiveListener(listener);
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... types) {
        ChatHub.setUnreadListener(listener);
    }

    /** Opens rong://<package>/conversation/private?targetId=<id>&title=<title> (ConversationActivity). */
    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetId == null ? "" : targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void logout() {
        ChatHub.logout();
    }

    /** Clears the conversations of the connected user, or of the last one right after logout. */
    public void clearConversations(final RongIMClient.ResultCallback<Boolean> callback,
                                   Conversation.ConversationType... types) {
        final String owner = ChatHub.ownerUserId();
        if (owner != null) {
            ChatHub.clearConversations(owner);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (owner == null) {
                    callback.onError(RongIMClient.ErrorCode.NOT_CONNECTED);
                } else {
                    callback.onSuccess(Boolean.TRUE);
                }
            }
        });
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return ChatHub.currentUserId() != null
                ? RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                : RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    /** Conversations of the connected user (or of the last one), most recently active first. */
    public void getConversationList(final RongIMClient.ResultCallback<List<Conversation>> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                String owner = ChatHub.ownerUserId();
                if (owner == null) {
                    callback.onError(RongIMClient.ErrorCode.NOT_CONNECTED);
                } else {
                    callback.onSuccess(ChatHub.getConversations(owner));
                }
            }
        });
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        ChatHub.putUserInfo(userInfo);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
