/*
 * Hands a received broadcast Intent to the implementer to handle.
 */
package com.torrerel.listener;

import android.content.Intent;

public interface IReceiverBroadCast {
	public void handlerReceiver(Intent intent);
}
