/*
 * Screen that links a third-party account to a phone number. The user asks for an SMS code, which
 * starts a sixty-second countdown on the code button, then submits the code to log in by phone
 * through LoginUtil. A successful login of type 5 sends a bind request with the logged-in user and
 * the openid. Once that succeeds, the openid login for the platform named by the type extra runs,
 * and its success leads to the main screen. If the phone is not registered, the screen instead
 * opens WxAccountActivity with the details collected here.
 */
package com.torrerel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.common.Constant;
import com.torrerel.database.bean.UserBean;
import com.torrerel.listener.LoginListener;
import com.torrerel.utils.HttpListener2;
import com.torrerel.utils.HttpPlug;
import com.torrerel.utils.ImageUtil;
import com.torrerel.utils.L;
import com.torrerel.utils.LoginUtil;
import com.torrerel.utils.UserUtil;
import com.torrerel.utils.Util;

import org.json.JSONObject;

/**
 * 绑定第三方帐号
 *
 */

public class BindOpenIDActivity extends BasicActivity implements View.OnClickListener, LoginListener, HttpListener2 {

    private EditText tvMobile;
    private EditText inputCaptcha;
    private TextView btnCaptcha;
    private TextView btnNext;
    private ImageView portrait;
    private EditText editNickName;
    private Thread mRecaptchaThread;

    /**
     * Request ids that onSuccess switches on to tell the code request from the bind request.
     */
    public final static int GET_YZM = 0;
    public final static int UPDATE = 3;

    private String phoneNum;
    private String openID;
    private String imageUrl;
    private String userName;
    private String registType;
    private LoginUtil loginUtil;

    /**
     * Created along with the activity on the main thread, so runnables that the countdown thread
     * posts here update the views on the main thread.
     */
    private final Handler recaptchaHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxlogin);

        loginUtil = new LoginUtil(this, this);

        portrait = (ImageView) findViewById(R.id.portrait);
        editNickName = (EditText) findViewById(R.id.edit_nickname);
        tvMobile = (EditText) findViewById(R.id.tv_mobile);
        inputCaptcha = (EditText) findViewById(R.id.input_captcha);
        btnCaptcha = (TextView) findViewById(R.id.btn_captcha);
        btnNext = (TextView) findViewById(R.id.btn_next);

        // Expects the extras openid, imageurl, username and type from whoever starts this screen.
        Bundle bundle = getIntent().getExtras();
        openID = bundle.getString("openid");
        imageUrl = bundle.getString("imageurl");
        userName = bundle.getString("username");
        registType = bundle.getString("type");

        editNickName.setText(userName);

        ImageUtil.loadCircleImage(imageUrl, portrait);

        btnCaptcha.setSelected(true);
        btnCaptcha.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                String yzm = inputCaptcha.getText().toString().trim();
                if (Util.isNotEmpty(yzm)) {
                    loginWithPhone(yzm);
                } else
                    showToast("请输入验证码");
                break;
            case R.id.btn_captcha:
                phoneNum = tvMobile.getText().toString();
                // Only the length is checked: 7 digits, for example, is refused, while 11 or more
                // characters goes on to request a code.
                if (phoneNum.length() < 11) {
                    showToast("请输入11位手机号码");
                    break;
                }
                getYZM();
                break;
        }
    }

    //获取验证码
    public void getYZM() {
        RequestParams params = new RequestParams();
        params.put("mobilePhone", phoneNum);
        params.put("type", 1);
        // The result arrives in onSuccess or onFailed with requestId GET_YZM.
        HttpPlug.getInstance().init(this).setRequestId(GET_YZM).setParam(params).
                setUrl("http://api.example:9999/app/m/service/getVerif.do").
                setJsonListener(this).request();
    }


    //登录
    public void loginWithPhone(String yzm) {
        // The loading dialog stays up until a login callback or onFailed hides it.
        showLoading();
        loginUtil.loginWithPhone(phoneNum, yzm);
    }


    //第三方平台登录
    public void loginWithOpenID(){
        // A type of 1, 2 or 3 picks loginWithWx, loginWithQQ or loginWithSina; any other value
        // does nothing.
        if ("1".equals(registType)){
            loginUtil.loginWithWx(openID);
        }else if ("2".equals(registType)){
            loginUtil.loginWithQQ(openID);
        }else if ("3".equals(registType)){
            loginUtil.loginWithSina(openID);
        }
    }

    //第三方帐号绑定手机号
    public void bindID(UserBean user){
        RequestParams params = new RequestParams();
        // Sends the logged-in user's id and password together with the openid and its platform
        // type; a success reply leads to the openid login in onSuccess.
        params.put("userId", user.getUserid());
        params.put("password", user.getPassword());
        params.put("otherNumber", openID);
        params.put("registType", registType);
        params.put("operType", "0");
        HttpPlug.getInstance().init(this).setJsonListener(this).setRequestId(UPDATE).setParam(params).
                setUrl("http://api.example:9999/app/m/service/updateOtherInfo.do").request();
    }

    @Override
    public void onFailed(int requestId, String msg) {
        // Hides the loading dialog for any failed request, whether it was the code request or the
        // bind request.
        hideLoading();
        showToast(msg);
        L.e(msg, requestId);
    }

    @Override
    public void onSuccess(int requestId, JSONObject jsonObject) {
        switch (requestId){
            case GET_YZM:
                Toast.makeText(this, getString(R.string.captcha_sent), Toast.LENGTH_SHORT).show();
                recaptchaStart();
                break;
            case UPDATE:
                loginWithOpenID();
                break;
        }
    }

    private void recaptchaStart() {
        // The button stays disabled, with no listener, for the whole countdown; the last post in
        // RecaptchaRunnable restores both.
        btnCaptcha.setSelected(false);
        btnCaptcha.setOnClickListener(null);
        btnCaptcha.setEnabled(false);
        // Interrupting a running countdown ends its sleep with an InterruptedException, so only
        // one thread goes on updating the button.
        if (mRecaptchaThread != null) {
            mRecaptchaThread.interrupt();
            mRecaptchaThread = null;
        }
        mRecaptchaThread = new Thread(new RecaptchaRunnable(btnCaptcha));
        mRecaptchaThread.start();
    }

    @Override
    protected void onDestroy() {
        if (mRecaptchaThread != null) {
            mRecaptchaThread.interrupt();
            mRecaptchaThread = null;
        }
        // Interrupting stops new posts, but runnables already queued would still run; clearing the
        // handler drops them before the views go away.
        recaptchaHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private class RecaptchaRunnable implements Runnable {
        /**
         * Counts down from 60: the first post shows 60, and each pass of the loop shows the next
         * value one second later, from 59 down to 0, so the button is re-enabled about 60 seconds
         * after the code was sent.
         */
        int captchaCount = 60;
        private View mView = null;

        public RecaptchaRunnable(View view) {
            this.mView = view;
        }

        @Override
        public void run() {
            Looper.prepare();
            try {
                recaptchaHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String notice = String.format(
                                getString(R.string.login_captcha_wait),
                                String.valueOf(captchaCount));
                        mView.setEnabled(false);
                        ((TextView) mView).setText(notice);
                        ((TextView) mView).setTextColor(getResources().getColor(R.color.holder_item_grey));
                    }
                });
                while (captchaCount > 0) {
                    Thread.sleep(1000);
                    // A fresh final copy is needed because the posted runnable runs later, by
                    // which time captchaCount may have changed.
                    final int count = captchaCount - 1;
                    recaptchaHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String notice = String.format(
                                    getString(R.string.login_captcha_wait),
                                    String.valueOf(count));
                            ((TextView) mView).setText(notice);
                            ((TextView) mView).setTextColor(getResources().getColor(R.color.holder_item_grey));
                        }
                    });
                    captchaCount--;
                }
                recaptchaHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.setEnabled(true);
                        mView.setSelected(true);
                        mView.setOnClickListener(BindOpenIDActivity.this);// 设置点击事件
                        ((TextView) mView).setText(getString(R.string.get_captcha));
                        ((TextView) mView).setTextColor(getResources().getColor(R.color.holder_item_dark));
                    }
                });
            } catch (InterruptedException e) {

            }
        }
    }

    @Override
    public void loginSuccess(int type) {
        // Type 5 leads to binding the account; any other successful login is the last step and
        // goes to the main screen.
        if (type == 5)
            bindID(UserUtil.user);
        else {
            hideLoading();
            toMainActivity(this);
        }
    }

    @Override
    public void loginFailed(int type, String msg) {
        hideLoading();
        if (type == 5){
            // Only this exact message leads to registration; any other failure is simply shown.
            if (msg.equals("手机号未注册,请确认")){
                Bundle bundle = new Bundle();
                bundle.putInt("ViewSource", Constant.ViewDef.REGISTER);
                // The image and name go under the keys wximageurl and wxusername, not the keys
                // this screen received.
                bundle.putString("openid", openID);
                bundle.putString("wximageurl", imageUrl);
                bundle.putString("wxusername", userName);
                bundle.putString("mobile", phoneNum);
                bundle.putString("type", registType);

                launchActivity(WxAccountActivity.class, bundle);
                finish();
            }else
                showToast(msg);
        }else
            showToast(msg);
    }
}
