/*
 * Starts a WeChat login: the constructor creates an IWXAPI for the app id and registers it, and
 * login() sends a SendAuth request with the user-info scope, or only shows a toast when WeChat is
 * not installed.
 */
package com.torrerel.utils;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXLoginUtil {
	
	private Context context;
	private IWXAPI iwxapi;
	
	public WXLoginUtil(Context c){
		
		this.context=c;
		if(iwxapi==null){
			iwxapi = WXAPIFactory.createWXAPI(c, "YOUR_WECHAT_APP_ID", false);
		}
		
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");
		
	}
	
	public void login(){
		
		if(!iwxapi.isWXAppInstalled()){
			Util.showToast(context, "亲，要先安装微信哦");
		}
		else {
			SendAuth.Req req = new SendAuth.Req();
		    req.scope = "snsapi_userinfo";
		    iwxapi.sendReq(req);
		}
		
	}

}
