/*
 * Forwards every broadcast it receives to the listener given at construction, passing only the
 * Intent; a null listener throws on the first broadcast.
 */
package com.torrerel.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrerel.listener.IReceiverBroadCast;

public class UIBroadCastReceiver extends BroadcastReceiver {

    private IReceiverBroadCast receiver;

    public UIBroadCastReceiver(IReceiverBroadCast receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        receiver.handlerReceiver(intent);
    }
}
