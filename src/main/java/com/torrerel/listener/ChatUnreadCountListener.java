/*
 * Passes unread-count changes from the chat library on as a local "has_new_message" broadcast
 * inside the app process; a count of zero or less sends nothing.
 */
package com.torrerel.listener;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import io.rong.imkit.RongIM;

public class ChatUnreadCountListener implements RongIM.OnReceiveUnreadCountChangedListener {

    private LocalBroadcastManager localBroadcastManager;

    public ChatUnreadCountListener(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void onMessageIncreased(int i) {
        if (i > 0) {
            Intent intent = new Intent();
            intent.setAction("has_new_message");
            localBroadcastManager.sendBroadcast(intent);
        }
    }
}
