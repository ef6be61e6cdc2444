/*
 * Listens for incoming RongIM messages and returns true when the stored preference "push_siXin" in
 * "user_data" reads 0, otherwise false. This lets a user setting decide whether each message is
 * consumed here.
 */
package com.torrerel.receiver;

import android.content.Context;

import com.torrerel.utils.L;
import com.torrerel.utils.SPUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class ChatMessageReceiver implements RongIMClient.OnReceiveMessageListener{

    public Context context;

    public ChatMessageReceiver(Context context) {
        this.context = context;
    }

    @Override
    public boolean onReceived(Message message, int i) {
        String push_siXin = (String) SPUtil.get(context, "push_siXin", "1", "user_data");
        // Integer.valueOf throws NumberFormatException on a non-integer string; the default "1"
        // sends a missing setting down the false path.
        int intSiXin = Integer.valueOf(push_siXin);
        L.e(intSiXin);
        // A setting of 0 means private messages are blocked, so the message is consumed here
        if (intSiXin == 0) {
            L.e("lan jie ...");
            return true;
        } else {
            return false;
        }

    }
}
