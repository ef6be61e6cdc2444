/*
 * Receives callbacks from the push library and reacts to a few of them. A successful bind stores
 * the channel id in a static field for other code to read, and every unbind is logged. The tag
 * callbacks and the plain message callback do nothing. Notifications carry a JSON custom-content
 * string whose integer "type" drives what happens. On arrival, types 2 and 3 send an in-app
 * "has_new_message" local broadcast; on a click, type 3 opens the comment list and type 2 the
 * likes list, unless that screen is already in the foreground.
 */
package com.torrerel.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.torrerel.utils.L;
import com.torrerel.utils.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiDuPushService extends PushMessageReceiver {

    /**
     * Set only on a successful bind and null until then; being static, any code can read it
     * without a receiver instance.
     */
    public static String channel_id;

    private LocalBroadcastManager localBroadcastManager;

    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {

        // A nonzero errorCode means the bind failed, and any earlier channel_id is kept as it was.
        if (errorCode != 0) {
            L.e("BaiDu Push Service onBind failed ! errorCode == " + errorCode);
        } else {
            channel_id = channelId;
        }
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // Logs on every unbind, including when errorCode is 0.
        L.e("Bai Du Push Service onUnbind false errorCode == " + errorCode);
    }

    @Override
    public void onSetTags(Context context, int i, List<String> list, List<String> list1, String s) {

    }

    @Override
    public void onDelTags(Context context, int i, List<String> list, List<String> list1, String s) {

    }

    @Override
    public void onListTags(Context context, int i, List<String> list, String s) {

    }

    @Override
    public void onMessage(Context context, String s, String description) {
    }

    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {

        // Malformed JSON is caught and leaves jsonObject null, so the click is ignored instead of
        // crashing the receiver.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(customContentString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            // optInt returns 0 when "type" is missing or not numeric, and 0 matches neither
            // branch.
            int type = jsonObject.optInt("type");
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity;
            // the foreground check avoids stacking a second copy of the screen.
            if (type == 3 && !Util.isForeground(context, "com.torrerel.activity.UnreadCommentActivity")) {
                Intent intent = new Intent("com.torrerel.pinglun.list");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            if (type == 2 && !Util.isForeground(context, "com.torrerel.activity.ReceivedLikesActivity")) {
                Intent intent = new Intent("com.torrerel.zan.list");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(customContentString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            int type = jsonObject.optInt("type");
            // These are the same two types that open screens in onNotificationClicked; other types
            // cause no broadcast.
            if (type == 3 || type == 2) {
                notifyNewMessage(context);
            }
        }
    }


    private void notifyNewMessage(Context context) {
        // Created lazily and cached in the field; listeners must register with
        // LocalBroadcastManager for the "has_new_message" action to receive this.
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
        }
        Intent intent = new Intent();
        intent.setAction("has_new_message");
        localBroadcastManager.sendBroadcast(intent);
    }

}
