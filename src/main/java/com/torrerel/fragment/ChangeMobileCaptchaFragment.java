/*
 * This is the second step of changing the account's phone number: it shows the current and new
 * numbers, runs a resend countdown from 60 on the captcha button and submits the SMS code. When
 * shown, it reads the new number from ChangeMobileActivity.mNewMobile and starts the countdown. A
 * worker thread sleeps once a second and posts each label update through recaptchaHandler. Tapping
 * next runs CheckTask, and only CheckTask's success calls startToChangeMobile, so ChangeTask
 * always follows an accepted code. ChangeTask then broadcasts the new number and finishes the
 * activity. mRecaptchaThread is the single countdown handle, replaced by recaptchaStart and
 * interrupted by doRecycle.
 */
package com.torrerel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.activity.ChangeMobileActivity;
import com.torrerel.listener.IPageSelectedCallback;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BaseResponse;
import com.torrerel.response.LoginResponse;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.TraceLog;

/**
 * 更换手机号码 - 短信验证码
 */
public class ChangeMobileCaptchaFragment extends BaseFragment{
    private IPageSelectedCallback mCallback;
    private static final String TAG = "** ChangeMobileCaptchaFragment **";
    /**
     * This is the length at which next turns selected: 5 characters leave it unselected, while 6
     * or more select it.
     */
    private final int MAX_CAPTCHA_LEN = 6;
    private ViewClicker mListener = new ViewClicker();
    /**
     * Set in onAttach; ChangeTask uses it to announce the new number to receivers inside this app.
     */
    LocalBroadcastManager mLocalBroadcastManager = null;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // IPageSelectedCallback.
        mCallback = (IPageSelectedCallback) activity;
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }
    @Override
    protected View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_mobile_captcha, container, false);
    }
    @Override
    protected void initViews(View v) {
        ButterKnife.bind(this, v);
        // Places the cursor after any text already in the captcha field.
        inputCaptcha.setSelection(inputCaptcha.getText().length());
    }
    @Override
    protected void setListener(View v) {
        inputCaptcha.addTextChangedListener(mWatcher);
        // Starting states: the captcha button is selected and clickable, and next stays unselected
        // until six characters are typed. fragmentShow and recaptchaStart change these.
        btnCaptcha.setSelected(true);
        btnCaptcha.setOnClickListener(mListener);
        btnNext.setSelected(false);
        btnNext.setOnClickListener(mListener);
    }
    @Override
    protected void fragmentShow (){
        // Falls back to an empty string when no user is logged in or the stored number is null or
        // empty, so setText is never given null.
        String mCurrentMobile = mApp.getLoginUser() == null ? "" : mApp.getLoginUser().getMobile_phone();
        mCurrentMobile = TextUtils.isEmpty(mCurrentMobile) ? "" : mCurrentMobile;
        tvCurrentMobile.setText(mCurrentMobile);
        // The new number comes from the activity field that ChangeMobileFragment fills after its
        // code request succeeds, so getActivity() must be a ChangeMobileActivity.
        String mNewMobile = ((ChangeMobileActivity)this.getActivity()).mNewMobile;
        tvMobile.setText(mNewMobile);
        
        String yret = inputCaptcha.getText().toString();
        // Keeps next selected when the field already holds text. Any non-empty text counts here,
        // unlike the six-character threshold in mWatcher.
        if (!TextUtils.isEmpty(yret)) {
            btnNext.setSelected(true);
        }
        // The code was already requested on the previous page, so the countdown starts right away;
        // each call restarts it from 60 and interrupts any countdown already running.
        recaptchaStart();
    }
    @Override
    public void doRecycle() {
        TraceLog.D(TAG, "fragment doRecyle");
        // Views are unbound first. The countdown thread is then interrupted, so its sleep ends
        // with InterruptedException and it posts nothing further, though updates already queued
        // still run.
        ButterKnife.unbind(this);
        if(mRecaptchaThread != null) {
            mRecaptchaThread.interrupt();
            mRecaptchaThread = null;
        }
    }
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Runs on every edit with the whole current text; for example, pasting "1234567" gives
            // length 7 and selects next.
            if(charSequence.length() >= MAX_CAPTCHA_LEN) {
                btnNext.setSelected(true);
            } else {
                btnNext.setSelected(false);
            }
        }
        @Override
        public void afterTextChanged(Editable editable) {
            
        }
    };
    
    /**
     * Holds at most one countdown thread; recaptchaStart interrupts the old one before starting
     * another.
     */
    Thread mRecaptchaThread = null;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the fragment. Every posted label update runs there, not on the countdown thread.
     */
    final Handler recaptchaHandler = new Handler();
    /**
     * Counts down on a background thread and leaves every view change to recaptchaHandler; mView
     * is the captcha button passed in by recaptchaStart.
     */
    private class RecaptchaRunnable implements Runnable{
        int captchaCount = 60;
        private View mView = null;
        public RecaptchaRunnable (View view){
            this.mView = view;
        }
        public void run(){
            // Gives this new worker thread its own Looper; the UI work itself still goes through
            // recaptchaHandler.
            Looper.prepare();
            try {
                // The first update shows the starting value 60 and disables the button before any
                // wait.
                recaptchaHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String showcaptcha = String.format(getString(R.string.login_captcha_wait), String.valueOf(captchaCount));
                        mView.setEnabled(false);                                    
                        ((TextView)mView).setText(showcaptcha);
                        ((TextView)mView).setTextColor(getResources().getColor(R.color.holder_item_grey));
                    }
                });
                
                // Trace: after 1 s the label shows 60 again, then 59 and so on. About 61 s in, it
                // shows 0 and the reset is queued, after which captchaCount becomes -1 and the
                // loop ends. captchaCount is copied into count because the posted runnable runs
                // later, after the decrement.
                while(captchaCount >= 0){
                    Thread.sleep(1000);
                    final int count = captchaCount;
                    recaptchaHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String showcaptcha = String.format(getString(R.string.login_captcha_wait), String.valueOf(count));
                            ((TextView)mView).setText(showcaptcha);
                            ((TextView)mView).setTextColor(getResources().getColor(R.color.holder_item_grey));
                        }
                    });
                    // At zero the button is enabled, selected and given back the mListener that
                    // recaptchaStart removed, so it can request a new code.
                    if(captchaCount == 0){
                        recaptchaHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mView.setEnabled(true);
                                mView.setSelected(true);
                                mView.setOnClickListener(mListener);
                                ((TextView)mView).setText(getString(R.string.get_captcha));
                                ((TextView)mView).setTextColor(getResources().getColor(R.color.holder_item_dark));
                            }
                        });
                    }
                    captchaCount--;
                }
            }catch (InterruptedException e){
            }
        }
    }
    /**
     * Disables the captcha button and removes its listener so taps do nothing during the
     * countdown. It then replaces any running countdown thread with a fresh one starting at 60.
     */
    private void recaptchaStart(){
        btnCaptcha.setSelected(false);
        btnCaptcha.setOnClickListener(null);
        btnCaptcha.setEnabled(false);
        if(mRecaptchaThread != null) {
            mRecaptchaThread.interrupt();
            mRecaptchaThread = null;
        }
        mRecaptchaThread = new Thread(new RecaptchaRunnable(btnCaptcha));
        mRecaptchaThread.start();
    }
    /**
     * Resend path: it needs a network and a non-empty number in tvMobile, then posts the code
     * request. The countdown restarts only if the server answers with err 0.
     */
    private void startToGetCaptcha() {
        if(!NetUtil.isNetworkAvailable(mContext)){
            Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
        }else{
            String mobile = tvMobile.getText().toString();  /** 新手机号 */
            if(TextUtils.isEmpty(mobile)) {
                Toast.makeText(mContext, getString(R.string.empty_mobile), Toast.LENGTH_SHORT).show();
                return;
            }
            new CaptchaTask(mobile).doRequest(null);
        }
    }
    /**
     * Called only from CheckTask's success branch; it sends the number shown in tvMobile, the same
     * value CheckTask verified.
     */
    private void startToChangeMobile() {
        if(!NetUtil.isNetworkAvailable(mContext)){
            Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
        }else {
            String newMobile = tvMobile.getText().toString();
            new ChangeTask (newMobile).doRequest(null);
        }
    }
    /**
     * Checks run in order and stop at the first empty value: current number, new number, then
     * captcha. Only emptiness is tested, so a three-character code is still sent.
     */
    private void startToCheckCaptcha () {
        if(!NetUtil.isNetworkAvailable(mContext)){
            Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
        }else {
            String oldMobile = tvCurrentMobile.getText().toString();
            if(TextUtils.isEmpty(oldMobile)) {
                Toast.makeText(mContext, getString(R.string.empty_current_mobile), Toast.LENGTH_SHORT).show();
                return;
            }
            String newMobile = tvMobile.getText().toString();
            if(TextUtils.isEmpty(newMobile)){
                Toast.makeText(mContext, getString(R.string.empty_new_mobile), Toast.LENGTH_SHORT).show();
                return;
            }
            String captcha = inputCaptcha.getText().toString();
            if(TextUtils.isEmpty(captcha)){
                Toast.makeText(mContext, getString(R.string.invalid_captcha_len), Toast.LENGTH_SHORT).show();
                return;
            }
            // CheckTask carries only the new number and the code; the current number must be
            // present but is not sent.
            new CheckTask(newMobile, captcha).doRequest(null);
        }
    }
    
    @Bind(R.id.tv_current_mobile) TextView tvCurrentMobile;
    @Bind(R.id.tv_mobile) TextView tvMobile;
    @Bind(R.id.input_captcha) EditText inputCaptcha;
    @Bind(R.id.btn_captcha) TextView btnCaptcha;
    @Bind(R.id.btn_next) TextView btnNext;
    private class ViewClicker implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // btnCaptcha and btnNext share this listener; any other id falls to default and is
            // ignored.
            switch (v.getId()){
                default:
                    break;
                /** 获取验证码　*/
                case R.id.btn_captcha: {
                    startToGetCaptcha();
                    break;
                }
                /**　校验验证码　*/
                case R.id.btn_next: {
                    startToCheckCaptcha();
                }
            }
        }
    }
    
    /**
     *
     * 获取验证码
     */
    private class CaptchaTask implements HttpRequest.OnResponseReceived {
        private final String REQ_URL = "http://api.example:9999/service/m/app/getVerif.do";
        private HttpRequest mRequest;
        private String mMobile = "";
        private Gson mParser;
        
        public CaptchaTask(String mobile) {
            this.mParser = new Gson();
            this.mMobile = mobile;
            // Sets a 10 s connect timeout and a 30 s read timeout, both in milliseconds, and makes
            // this task the response callback.
            mRequest = new HttpRequest.Builder()
                    .with(mContext)
                    .connectTimeout(10 * 1000)
                    .readTimeout(30 * 1000)
                    .callback(this).build();
        }
        
        @Override
        public void prePost() {
            showLoading();
        }
        
        @Override
        public void doRequest(RequestParams params) {
            // Callers here pass null, so a new parameter set is created; a supplied set would get
            // these keys added to it.
            if (null == params) {
                params = new RequestParams();
            }
            params.put("mobilePhone", mMobile);
            params.put("type", 2);
            mRequest.doPost(REQ_URL, params);
        }
        
        @Override
        public void handleResponse(int statusCode, String content) {
            // Loading is hidden first, whatever the outcome.
            hideLoading();
            if (200 == statusCode) {
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext,
                            getString(R.string.getdata_err),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Only err and errMsg of the parsed LoginResponse are read. A body that is not
                    // valid JSON makes Gson throw JsonSyntaxException rather than reach a toast.
                    LoginResponse res = mParser.fromJson(content, LoginResponse.class);
                    int resCode = res.getErr();
                    String resMsg = res.getErrMsg();
                    // Any non-zero err shows the server's own message text.
                    if (0 != resCode) {
                        Toast.makeText(mContext, resMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        /** 验证码已发送，开启倒计时 */
                        Toast.makeText(mContext, getString(R.string.captcha_sent), Toast.LENGTH_SHORT).show();
                        // A successful resend restarts the countdown from 60.
                        recaptchaStart();
                    }
                }
            } else {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * 校验验证码
     */
    private class CheckTask implements HttpRequest.OnResponseReceived {
        private final String REQ_URL = "http://api.example:9999/service/m/app/getVerif.do";
        private HttpRequest mRequest;
        private String mMobile = "";
        private String  mCaptcha = "";
        private Gson mParser;
        
        public CheckTask(String mobile, String captcha) {
            this.mParser = new Gson();
            this.mMobile = mobile;
            this.mCaptcha = captcha;
            mRequest = new HttpRequest.Builder()
                    .with(mContext)
                    .connectTimeout(10 * 1000)
                    .readTimeout(30 * 1000)
                    .callback(this).build();
        }
        @Override
        public void prePost() {
            showLoading();
        }
        @Override
        public void doRequest(RequestParams params) {
            if (null == params) {
                params = new RequestParams();
            }
            params.put("mobilePhone", mMobile);
            // Sends the code as verifValue with a type of 0, where the resend request sends type
            // 2; both requests go to the same address.
            params.put("verifValue", mCaptcha);
            params.put("type", 0);
            mRequest.doPost(REQ_URL, params);
        }
        @Override
        public void handleResponse(int statusCode, String content) {
            // Each failure branch hides loading here. On success loading stays visible, because
            // ChangeTask follows and hides it when its own response arrives.
            if (200 == statusCode) {
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext,
                            getString(R.string.getdata_err),
                            Toast.LENGTH_SHORT).show();
                    hideLoading();
                } else {
                    BaseResponse res = mParser.fromJson(content, BaseResponse.class);
                    int resCode = res.getErr();
                    String resMsg = res.getErrMsg();
                    if (0 != resCode) {
                        Toast.makeText(mContext, resMsg, Toast.LENGTH_SHORT).show();
                        hideLoading();
                    } else {
                        // Chains straight into the update request, using the number shown in
                        // tvMobile.
                        startToChangeMobile();
                    }
                }
            } else {
                Toast.makeText(mContext,
                        getString(R.string.internal_error),
                        Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        }
    }
    
    /**
     * 确认更换手机号码
     */
    private class ChangeTask implements HttpRequest.OnResponseReceived {
        private final String REQ_URL = "http://api.example:9999/service/m/app/updateUserInfo.do";
        private HttpRequest mRequest;
        private Gson mParser;
        private String newMobile;
        
        public ChangeTask(String newMobile) {
            mParser = new Gson();
            this.newMobile = newMobile;
            mRequest = new HttpRequest.Builder()
                    .with(mContext)
                    .connectTimeout(10 * 1000)
                    .readTimeout(30 * 1000)
                    .callback(this).build();
        }
        
        @Override
        public void prePost() {
            showLoading();
        }
        @Override
        public void doRequest(RequestParams params) {
            if (null == params) {
                params = new RequestParams();
            }
            params.put("mobilePhone", newMobile);   /** 新的手机号码　*/
            mRequest.doPost(REQ_URL, params);
        }
        
        @Override
        public void handleResponse(int statusCode, String content) {
            // Also hides the loading indicator that CheckTask left showing.
            hideLoading();
            if (200 == statusCode) {
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext,
                            getString(R.string.getdata_err),
                            Toast.LENGTH_SHORT).show();
                } else {
                    BaseResponse res = mParser.fromJson(content, BaseResponse.class);
                    int resCode = res.getErr();
                    String resMsg = res.getErrMsg();
                    if (0 != resCode) {
                        Toast.makeText(mContext, resMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        /** 手机号码更换成功　*/
                        Toast.makeText(mContext, getString(R.string.change_mobile_change_ok), Toast.LENGTH_SHORT).show();
                        /** 广播新的手机号码 */
                        Intent broadCastIntent = new Intent("action_mobile_changed");
                        // Receivers must listen for "action_mobile_changed" and read the
                        // "UserMobile" extra. The intent goes through LocalBroadcastManager, so
                        // only receivers registered inside this app get it, and then the host
                        // activity is finished.
                        broadCastIntent.putExtra("UserMobile", newMobile);
                        mLocalBroadcastManager.sendBroadcast(broadCastIntent);
                        /** 关闭当前Activity */
                        mContext.finish();
                    }
                }
            } else {
                // Any status other than 200 shows a generic error, and the screen stays open.
                Toast.makeText(mContext,
                        getString(R.string.internal_error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
    
}
