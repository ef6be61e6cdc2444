/*
 * Collects a user name and password for a new account and posts them with third-party login data
 * taken from the host WxAccountActivity. Two text watchers keep the bNameValid and bPwdValid
 * flags, and Next is shown selected only while both hold. Clicking Next checks the input again and
 * starts a CreateTask, whose doRequest stores openid, image URL, user name and regist type in
 * fragment fields that handleResponse reads later. On success the user is persisted and set on the
 * app, "wxAccount" is written, action_login is broadcast, FavBrandActivity is launched and the
 * host finishes.
 */
package com.torrerel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.FavBrandActivity;
import com.torrerel.activity.WxAccountActivity;
import com.torrerel.common.Constant;
import com.torrerel.database.bean.UserBean;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.WXLoginResponse;
import com.torrerel.response.entity.EWXLogin;
import com.torrerel.utils.MD5Utils;
import com.torrerel.utils.TraceLog;
import com.torrerel.utils.UserUtil;
import com.torrerel.utils.ValidateUtil;
import com.rey.material.widget.EditText;

public class CreateWXAccountFragment extends BaseFragment {

    private static final String TAG = "** WXLoginAccountFragment **";

    @Bind(R.id.input_name)
    EditText inputName;

    @Bind(R.id.input_pwd)
    EditText inputPwd;

    @Bind(R.id.btn_next)
    TextView btnNext;

    /**
     * Written only by the two text watchers and read together to decide the selected state of
     * Next.
     */
    private boolean bNameValid = false;
    private boolean bPwdValid = false;

    private final int MIN_PWD_LEN = 8;

    /**
     * Refreshed from the host's bundle under "SavedMobile" each time the fragment is shown.
     */
    private String mMobile = null;

    private ViewClicker mListener = new ViewClicker();
    /**
     * Set in onAttach and used later to send action_login within the process.
     */
    LocalBroadcastManager mBroadcastManager = null;
    /**
     * Set from the host activity on each request; handleResponse uses the values from the latest
     * request.
     */
    private String openid , wximageurl, wxusername, registType;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mBroadcastManager = LocalBroadcastManager.getInstance(activity);
    }

    @Override
    protected View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_account, container, false);
    }

    @Override
    protected void initViews(View v) {
        // setListener uses the bound views, so binding has to run before it.
        ButterKnife.bind(this, v);
    }

    @Override
    protected void setListener(View v) {
        inputName.addTextChangedListener(mNameWathcer);
        inputPwd.addTextChangedListener(mPwdWatcher);
        // Only the look of Next changes; the click listener stays attached, and
        // startToCreateAccount checks the input again on each click.
        btnNext.setSelected(false);
        btnNext.setOnClickListener(mListener);
    }

    @Override
    protected void fragmentShow() {
        mMobile = ((BaseActivity)mContext).mBundle.getString("SavedMobile");

        // Only checks that both fields are non-empty, so name "a" with password "abc" shows Next
        // selected here even if checkPassword rejects "abc"; the watchers use checkPassword.
        if( !TextUtils.isEmpty(inputName.getText().toString()) &&
                !TextUtils.isEmpty(inputPwd.getText().toString())){
            btnNext.setSelected(true);
        }else{
            btnNext.setSelected(false);
        }
    }

    @Override
    protected void doRecycle() {
        TraceLog.D(TAG, "fragment doRecyle");
        // Nulls the bound view fields through the generated binder, so the views must not be
        // touched after this.
        ButterKnife.unbind(this);
    }

    /*============================================
     *　Functional Functions
     *============================================ */
    private void startToCreateAccount(){
        // Runs on every Next click. An empty name returns with no message, a password that fails
        // checkPassword shows a toast, and otherwise a new CreateTask posts the data.
        String name = inputName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String pwd = inputPwd.getText().toString();
        if(! ValidateUtil.checkPassword(pwd)){
            Toast.makeText(mContext, getString(R.string.invalid_create_pwd), Toast.LENGTH_SHORT).show();
            return;
        }
        // Passing null makes doRequest create its own RequestParams.
        new CreateTask(name, pwd).doRequest(null);
    }
    private void showFavBrandActivity() {
        saveData(mContext,"1");
        Bundle bundle = new Bundle();
        // Relies on the user that handleResponse set on mApp just before this call.
        bundle.putString("UserId", "" + mApp.getLoginUser().getUserid());
        bundle.putInt("ViewSource", Constant.ViewDef.REGISTER);
        // Sent before the new activity is launched and the host finishes, so local receivers learn
        // of the login first.
        mBroadcastManager.sendBroadcast(new Intent("action_login"));
        ((BaseActivity)mContext).launchActivity(FavBrandActivity.class, bundle);
        ((BaseActivity)mContext).finish();
    }
    private void saveData(Context context , String isWeChatAccount){
        SharedPreferences sp = context.getSharedPreferences("config", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("wxAccount", isWeChatAccount);
        // commit writes synchronously, so "wxAccount" is stored before the host finishes.
        editor.commit();

    }

    /*=============================================
    *　Inner Class
    *============================================= */
 private class CreateTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();
        /**
         * One task per click; this request reports back to handleResponse on the same task, with a
         * 10000 ms connect timeout and a 30000 ms read timeout.
         */
        private HttpRequest mRequest = new HttpRequest.Builder()
                .with(mContext)
                .connectTimeout(10000)
                .readTimeout(30000)
                .callback(this)
                .build();
        private String mName, mPwd;
        public CreateTask(String name, String pwd){
            mName = name;
            mPwd = pwd;
        }

        @Override
        public void prePost() {
        }
        @Override
        public void doRequest(RequestParams params) {
            if(null == params){
                params = new RequestParams();
            }
                // Casts the host to WxAccountActivity and saves these values in fragment fields so
                // handleResponse can use the same openid, image URL and regist type.
                openid = ((WxAccountActivity)getActivity()).getOpen_ID();
			      	wximageurl = ((WxAccountActivity)getActivity()).getWXimageUrl();
	      			wxusername = ((WxAccountActivity)getActivity()).getWXuserName();
                registType = ((WxAccountActivity)getActivity()).getRegistType();
				
			// The mobile number comes from the activity, not from mMobile.
			String mobile = ((WxAccountActivity)getActivity()).getMobile();
                params.put("mobilePhone", mobile);
                params.put("userName", mName);
                // The raw password is sent only as its MD5Utils.encrypt result.
                params.put("userPwd", MD5Utils.encrypt(mPwd));
                params.put("nickname", wxusername);
                params.put("otherNumber", openid);
                params.put("headImageWX",wximageurl);
                params.put("registType", registType);

            mRequest.doPost("http://service.example:9999/api/m/app/registOthers.do", params);
        }
        @Override
        public void handleResponse(int httpStatus, String content) {
            // Any status other than 200 shows a generic error and changes no stored user data.
            if(200 != httpStatus){
                //http error
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
                return;
            }

            if(TextUtils.isEmpty(content)){
                Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                return;
            }

            // Gson maps the JSON body; err 0 means success, and any other value shows errMsg as a
            // toast.
            WXLoginResponse resp = mParser.fromJson(content, WXLoginResponse.class);
            int errCode = resp.getErr();
            String errMsg = resp.getErrMsg();
            if(0 != errCode){
                Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
            } else{
                // Only the first result entry is used; its userId string fills both userid and id,
                // so "42" becomes 42L.
                EWXLogin ewxLogin = resp.getResult().get(0);
                UserBean user = new UserBean();
                user.setUserid(Long.valueOf(ewxLogin.getUserId()));
                user.setId(Long.valueOf(ewxLogin.getUserId()));
                user.setUser_name(ewxLogin.getUserName());
                // The stored password is the one returned by the server, not the value typed here.
                user.setPassword(ewxLogin.getUserPwd());
                user.setAvatar(wximageurl);
                // registType picks the openid field: "2" goes to setQq_openid, "3" to
                // setWb_openid, and anything else, null included, to setWx_openid.
                if ("2".equals(registType)) user.setQq_openid(openid);
                else if ("3".equals(registType)) user.setWb_openid(openid);
                else user.setWx_openid(openid);
                user.setMobile_phone(ewxLogin.getMobilePhone());
                // Persists the user first, then sets it on mApp, where showFavBrandActivity reads
                // it back.
                UserUtil.setUser(user, mContext);
                mApp.setUser(user);
                showFavBrandActivity();
            }
        }
    }

    private TextWatcher mNameWathcer = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            // Any single character counts as a valid name, since the text is not trimmed; a lone
            // space enables Next once the password is valid.
            bNameValid = (s.length() > 0);
            if(bNameValid && bPwdValid){
                btnNext.setSelected(true);
            } else {
                btnNext.setSelected(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private TextWatcher mPwdWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            // The helper shows the password rule only for non-empty text that fails checkPassword;
            // the error is cleared in every branch.
            if(TextUtils.isEmpty(s)){
                inputPwd.setHelper(null);
                inputPwd.setError(null);
            }else if( !ValidateUtil.checkPassword(s) ){
                inputPwd.setHelper(getString(R.string.invalid_create_pwd));
                inputPwd.setError(null);
            }else{
                inputPwd.setHelper(null);
                inputPwd.setError(null);
            }
            // Worked out from the current text each time and combined with bNameValid, the same
            // way the name watcher does.
            bPwdValid = ValidateUtil.checkPassword(s);
            if(bNameValid && bPwdValid){
                btnNext.setSelected(true);
            } else {
                btnNext.setSelected(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    private class ViewClicker implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only btn_next is handled; clicks on any other id do nothing.
            switch(v.getId()){
                case R.id.btn_next:{
                    startToCreateAccount();
                }break;
                default:
                    break;
            }
        }

    }

}
