/*
 * Callback for QQSqUtil: the profile JSON on success, or a message on failure.
 */
package com.torrerel.utils;

import org.json.JSONObject;

public interface QQSqListener {
    void qqLoginSuccess(JSONObject jsonObject);
    void qqLoginFail(String msg);
}
