/*
 * Two callbacks reporting a Weibo login result; success carries the profile.
 */
package com.torrerel.utils;

import com.sina.weibo.sdk.openapi.models.User;

public interface WBSqListener {
    void wbLoginSuccess(User userBean);
    void wbLoginFailed();
}
