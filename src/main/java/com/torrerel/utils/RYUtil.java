/*
 * Connects the signed-in user to RongIM chat and supplies it with user profiles. connect loads the
 * current user if needed, reads a cached chat token, and either logs in with it or first fetches
 * one with GetTokenTask, which saves it and then logs in. The token field is shared by connect,
 * GetTokenTask and login. After a successful connection a user info provider is registered that
 * answers each lookup with null and starts a request whose reply is pushed into RongIM's user info
 * cache.
 */
package com.torrerel.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.database.bean.UserBean;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.ProfileResponse;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RYUtil {
    private Context context;
    private String token;
    public RYUtil(Context context) {
       this.context = context;
    }

    public void connect(){
        if (UserUtil.user == null){
            // If no user can be loaded nothing happens, since both the token key and the token
            // request need UserUtil.user.
            if (!UserUtil.initUser(context)) return;
        }
        // The key is the user id plus "_token", for example "42_token" for id 42, in the
        // "paqu_data" store; an empty result triggers a server fetch.
        token = (String)SPUtil.get(context,UserUtil.user.userid+"_token","","paqu_data");
        if (Util.isNotEmpty(token))
            login();
        else {
            // GetTokenTask.doRequest needs a non-null params object because it writes into it
            // directly.
            new GetTokenTask().doRequest(new RequestParams());
        }
    }

    private void login(){
        // onTokenIncorrect and onError only log, so a failed connection is not retried here.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                L.e("rong yun token error");
            }

            @Override
            public void onSuccess(String s) {
                L.w("connect success");
                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                    @Override
                    public UserInfo getUserInfo(String s) {
                        // The lookup returns null at once; the profile arrives later through
                        // getUserInf, which refreshes RongIM's cache for that id.
                        new getUserInf(s).doRequest(null);
                        return null;
                    }
                },true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                L.e("rong yun connect error",errorCode.getMessage());
            }
        });
    }

    private class getUserInf implements HttpRequest.OnResponseReceived{
        private HttpRequest mRequest;
        private Gson mParser;
        private String userId;

        public getUserInf(String userId){
            this.userId = userId;
            mParser = new Gson();
            mRequest = new HttpRequest.Builder().with(context).callback(this).build();
        }
        @Override
        public void prePost() {

        }

        @Override
        public void doRequest(RequestParams params) {
            // Accepts null params so the provider can call doRequest(null); the id is sent as
            // userList.
            if (params == null) params = new RequestParams();
            params.put("userList",userId);
            mRequest.doPost("http://api.example:9999/mart/m/app/getUserInfoDetails.do",params);
        }

        @Override
        public void handleResponse(int statusCode, String response) {
            //request success
            if (200 == statusCode && Util.isNotEmpty(response)) {
                // Only a 200 status with a body is parsed; err 0 then refreshes the cache once per
                // returned user.
                ProfileResponse res = mParser.fromJson(response, ProfileResponse.class);
                int errCode = res.getErr();
                res.getErrMsg();
                if ( errCode == 0){
                    if (res.getResult().size()>0){
                        for (int i=0;i<res.getResult().size();i++){
                            UserBean userBean = res.getResult().get(i);
                            String id = String.valueOf(userBean.userid);
                            // The cache entry is keyed by the user id as text; a null avatar
                            // becomes a null Uri rather than being passed to Uri.parse.
                            RongIM.getInstance().refreshUserInfoCache(
                                    new UserInfo(
                                            id,
                                            userBean.nickname,
                                            userBean.avatar == null ? null : Uri.parse(userBean.avatar)
                                    )
                            );
                        }
                    }
                }
            }
        }
    }

    private class GetTokenTask implements HttpRequest.OnResponseReceived{
        private HttpRequest mRequest;

        public GetTokenTask(){
            mRequest = new HttpRequest.Builder().with(context)
                    .connectTimeout(10000).readTimeout(30000)
                    .callback(this)
                    .build();
        }
        @Override
        public void doRequest(RequestParams params) {
            // Sends the app version plus user id, name and avatar from UserUtil.user, which
            // connect made sure is loaded.
            params.put("version", Util.getVersion(context));
            params.put("userId", UserUtil.user.userid);
            params.put("userName", UserUtil.user.user_name);
            params.put("url", UserUtil.user.avatar);
            mRequest.doPost("http://api.example:9999/mart/m/app/getChatToken.do", params);
        }

        @Override
        public void prePost() {

        }

        @Override
        public void handleResponse(int statusCode, String response) {
            if (200 != statusCode) {
                L.e("get_rongyun_token","failed with net");
            }else if (TextUtils.isEmpty(response)) {
                L.e("get_rongyun_token","failed with server, back content is empty");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errCode = jsonObject.optInt("err");
                    // optInt returns 0 when err is absent, so a body without err counts as
                    // success; a non-zero code is dropped without a log.
                    if ( errCode == 0){
                        JSONObject result = jsonObject.optJSONObject("result");
                        token = result.optString("token");
                        L.w("token",token);
                        // Cached under the same key connect reads, so later connects skip this
                        // request; login then runs with the new token.
                        SPUtil.put(context,UserUtil.user.userid+"_token",token,"paqu_data");
                        login();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
