/*
 * Callback that receives the whole parsed reply object on success, or a message on failure.
 */
package com.torrerel.utils;

import org.json.JSONObject;

public interface HttpListener2 {
    void onSuccess(int requestId,JSONObject jsonObject);
    void onFailed(int requestId, String return_message);
}
