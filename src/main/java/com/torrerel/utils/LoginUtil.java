/*
 * Runs a two-step login against the app server and reports the outcome through LoginListener. Each
 * login method records loginType and posts credentials under request id LOGIN. onSuccess parses
 * that reply into the shared user, then requests details with the user's id and password; the
 * detail reply fills the remaining fields, stores the user through UserUtil and calls
 * loginSuccess. A failed request of either kind reaches loginFailed with the current loginType, so
 * starting a new login before the last one ends changes what both callbacks report.
 */
package com.torrerel.utils;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.torrerel.database.bean.UserBean;
import com.torrerel.listener.LoginListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginUtil implements HttpListener{
	
	/**
	 * Values handed back to the listener; they differ from the loginType codes sent to the server,
	 * e.g. QQ is 1 here but "4" in the request.
	 */
	public static final int LOGIN_WITH_QQ=1;
	public static final int LOGIN_WITH_SINA=2;
	public static final int LOGIN_WITH_WX=3;
	public static final int LOGIN_WITH_NAME=4;
	public static final int LOGIN_WITH_PHONE=5;
	
	/**
	 * Request ids that onSuccess switches on to tell the login reply from the detail reply.
	 */
	private static final int LOGIN=11;
	private static final int GET_USER_DETAIL=22;
	private LoginListener listener;
	/**
	 * Created once per instance and filled across both replies, so detail fields land on the
	 * object the login reply populated.
	 */
	private UserBean user;
	private Context context;
	private int loginType;
	
	public LoginUtil(LoginListener listener,Context context){
		this.listener=listener;
		user=new UserBean();
		this.context=context;
	}
	public void loginWithQQ(String id){
		loginType=LOGIN_WITH_QQ;
		RequestParams params=new RequestParams();
		// otherNumber carries the third-party account id; QQ, WeChat and Sina share this field and
		// differ only by the loginType code.
		params.put("otherNumber", id);
		params.put("loginType", "4");
		HttpPlug.getInstance()
		.init(context)
		.setRequestId(LOGIN)
		.setArrayListener(this)
		.setParam(params)
		.setUrl("http://api.example:9999/service/m/app/login.do")
		.request();
	}
	public void loginWithName(String userName,String pas){
		loginType=LOGIN_WITH_NAME;
		RequestParams params=new RequestParams();
		params.put("userName", userName);
		params.put("userPass", pas);
		params.put("loginType", "1");
		HttpPlug.getInstance()
		.init(context)
		.setRequestId(LOGIN)
		.setArrayListener(this)
		.setParam(params)
		.setUrl("http://api.example:9999/service/m/app/login.do")
		.request();
	}
	public void loginWithPhone(String phone,String yzm){
		loginType=LOGIN_WITH_PHONE;
		RequestParams params=new RequestParams();
		params.put("mobilePhone", phone);
		params.put("verifValue", yzm);
		params.put("loginType", "2");
		HttpPlug.getInstance()
		.init(context)
		.setRequestId(LOGIN)
		.setArrayListener(this)
		.setParam(params)
		.setUrl("http://api.example:9999/service/m/app/login.do")
		.request();
	}
	public void loginWithWx(String id){
		loginType=LOGIN_WITH_WX;
		RequestParams params=new RequestParams();
		params.put("otherNumber", id);
		params.put("loginType", "3");
		HttpPlug.getInstance()
		.init(context)
		.setRequestId(LOGIN)
		.setArrayListener(this)
		.setParam(params)
		.setUrl("http://api.example:9999/service/m/app/login.do")
		.request();
	}
	public void loginWithSina(String id){
		loginType=LOGIN_WITH_SINA;
		RequestParams params=new RequestParams();
		params.put("otherNumber", id);
		params.put("loginType", "5");
		HttpPlug.getInstance()
		.init(context)
		.setRequestId(LOGIN)
		.setArrayListener(this)
		.setParam(params)
		.setUrl("http://api.example:9999/service/m/app/login.do")
		.request();
	}
	
	public void getUserDetail(){
		RequestParams params=new RequestParams();
		// Relies on userid and password set by parseUser from the login reply.
		params.put("userId", user.userid);
		params.put("password", user.password);
		HttpPlug.getInstance()
		.init(context)
		.setRequestId(GET_USER_DETAIL)
		.setArrayListener(this)
		.setParam(params)
		.setUrl("http://api.example:9999/service/m/app/getUserInfoDetail.do")
		.request();
	}
	
	@Override
	public void onSuccess(int requestId, JSONArray data) {
		switch (requestId) {
		case LOGIN:
			// Only the first element of the reply array is read.
			JSONObject json=data.optJSONObject(0);
			parseUser(json);
			// Chaining the detail request here makes loginSuccess wait for both replies.
			getUserDetail();
			break;
		case GET_USER_DETAIL:
			JSONObject jsonDetail=data.optJSONObject(0);
			parseUserDetail(jsonDetail);
			// The user is persisted before the listener is called.
			UserUtil.setUser(user, context);
			if(listener!=null)
				listener.loginSuccess(loginType);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailed(int requestId, String msg) {
		// Fires for either request id, so a failed detail request is reported as a failed login.
		if(listener!=null)
			listener.loginFailed(loginType,msg);
	}
	
	public void parseUser(JSONObject userJson){
		// optLong and optString yield 0 and an empty string for absent keys, so missing fields
		// never throw; the server key city goes to cityID here.
		user.userid=userJson.optLong("userid");
		user.user_name=userJson.optString("user_name");
		user.nickname=userJson.optString("nickname");
		user.password=userJson.optString("password");
		user.avatar=userJson.optString("avatar");
		user.wx_openid=userJson.optString("wx_openid");
		user.mobile_phone=userJson.optString("mobile_phone");
		user.qq_openid=userJson.optString("qq_openid");
		user.wb_openid=userJson.optString("wb_openid");
		user.cityID=userJson.optString("city");
	}
	
	public void parseUserDetail(JSONObject userJsonDetail){
		user.name=userJsonDetail.optString("name");
		user.email=userJsonDetail.optString("email");
		user.sex=userJsonDetail.optInt("sex");
		user.birthday=userJsonDetail.optString("birthday");
		// The detail reply's city fills user.city, separate from the cityID set by parseUser.
		user.city=userJsonDetail.optString("city");
		user.address=userJsonDetail.optString("address");
		user.collectCount=userJsonDetail.optInt("collectCount");
		user.signature=userJsonDetail.optString("signature");
		user.backgroundImage=userJsonDetail.optString("backgroundImage");
		user.push_like=userJsonDetail.optInt("push_like");
		user.push_comment=userJsonDetail.optInt("push_comment");
		user.push_post=userJsonDetail.optInt("push_post");
		user.push_sound=userJsonDetail.optInt("push_sound");
		user.push_shock=userJsonDetail.optInt("push_shock");
		user.channel_id=userJsonDetail.optString("channel_id");
	}

}
