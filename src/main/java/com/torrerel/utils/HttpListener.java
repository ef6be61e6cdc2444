/*
 * Callback for requests whose reply carries a result array; failure passes a message.
 */
package com.torrerel.utils;

import org.json.JSONArray;

public interface HttpListener {
    void onSuccess(int requestId, JSONArray array);
    void onFailed(int requestId, String return_message);
}
