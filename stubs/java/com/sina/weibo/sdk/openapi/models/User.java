/*
 * Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.openapi.models.User: the fields the app
 * reads from a users/show answer.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String idstr;
    public String name;
    public String avatar_hd;

    /** Null if the text is not a JSON object. */
    public static User parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            User u = new User();
            u.idstr = o.optString("idstr", "");
            u.name = o.optString("name", "");
            u.avatar_hd = o.optString("avatar_hd", "");
            return u;
        } catch (JSONException e) {
            return null;
        }
    }
}
