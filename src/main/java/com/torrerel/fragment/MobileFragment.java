/*
 * A phone-number screen that, in register mode, also shows a register tip, and otherwise offers
 * password and three third-party logins. The constructor stores a type; initViews uses it to pick
 * which views are visible, and CaptchaTask uses it to pick the request's type flag. One
 * ViewClicker dispatches every click by view id. The next button checks the number's length,
 * startToGetCaptcha checks the network, and CaptchaTask posts the number. On success it saves the
 * number in the host activity's bundle and tells the host through IPageSelectedCallback to move to
 * the next page. onActivityResult forwards activity results to the QQ and WB login helpers.
 */
package com.torrerel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.CommonWebActivity;
import com.torrerel.activity.PasswordLoginActivity;
import com.torrerel.core.PQApplication;
import com.torrerel.listener.IPageSelectedCallback;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.LoginResponse;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.QQLoginUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.utils.WBLoginUtil;
import com.torrerel.utils.WXLoginUtil;
import com.tencent.tauth.Tencent;

/**
 * Silences the lint check that fragments need a public no-argument constructor, because the only
 * constructor here takes the type.
 */
@SuppressLint("ValidFragment")
public class MobileFragment extends BaseFragment {
    private static final String TAG = "** MobileFragment **";

    @Bind(R.id.input_mobile)
    EditText inputMobile;

    @Bind(R.id.btn_next)
    TextView btnNext;

    @Bind(R.id.btn_pwd_login)
    TextView btnPwdLogin;

    @Bind(R.id.register_tip_root)
    LinearLayout registerTipRoot;

    @Bind(R.id.wx_login)
    ImageView wxLogin;

    @Bind(R.id.sina_login)
    ImageView sinaLogin;

    @Bind(R.id.qq_login)
    ImageView qqLogin;

    @Bind(R.id.eula)
    TextView  eula;

    @Bind(R.id.priv_tip)
    TextView  privTip;

    private WBLoginUtil wbLoginUtil;
    private QQLoginUtil qqLoginUtil;
    private WXLoginUtil wxLoginUtil;

    /**
     * Set in onAttach and used only after a captcha is sent, to move the host to the next page.
     */
    private IPageSelectedCallback mCallback;

    /**
     * A single listener is shared by all seven clickable views and tells them apart with getId.
     */
    private ViewClicker mListener;

    // type 5 为注册页
    private int mType = -1;

    /**
     * Example: type 5 hides password login and sends type 0 with the captcha request; any other
     * value, including -1, shows it and sends 1.
     */
    public MobileFragment(int type){
        mListener = new ViewClicker();
        mType = type;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IPageSelectedCallback, or this cast throws
        // ClassCastException on attach.
        mCallback = (IPageSelectedCallback) activity;
    }

    @Override
    protected View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_mobile, container, false);
    }

    @Override
    protected void initViews(View v) {
        // Has to run before the visibility calls below, because every view field is null until it
        // binds.
        ButterKnife.bind(this, v);
        qqLoginUtil = new QQLoginUtil(getActivity());
        wbLoginUtil = new WBLoginUtil(getActivity());
        wxLoginUtil = new WXLoginUtil(getActivity());

        // In register mode the three login icons keep whatever visibility the layout gives them;
        // only the else branch forces them visible.
        if (5 == mType) {
            btnPwdLogin.setVisibility(View.GONE);
            registerTipRoot.setVisibility(View.VISIBLE);
        } else {
            btnPwdLogin.setVisibility(View.VISIBLE);
            registerTipRoot.setVisibility(View.GONE);
            wxLogin.setVisibility(View.VISIBLE);
            sinaLogin.setVisibility(View.VISIBLE);
            qqLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener(View v) {
        btnNext.setOnClickListener(mListener);
        btnPwdLogin.setOnClickListener(mListener);
        eula.setOnClickListener(mListener);
        privTip.setOnClickListener(mListener);
        wxLogin.setOnClickListener(mListener);
        sinaLogin.setOnClickListener(mListener);
        qqLogin.setOnClickListener(mListener);
    }

    @Override
    protected void doRecycle() {
        TraceLog.D(TAG, "fragment doRecyle");
        // The generated unbind nulls all nine view fields.
        ButterKnife.unbind(this);
    }

    /**
     * Reads the text again without trimming. An empty field returns silently, and with no network
     * only a toast is shown and no request is made.
     */
    private void startToGetCaptcha() {
        String mobile = inputMobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) return;

        if (!NetUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
            return;
        }

        CaptchaTask task = new CaptchaTask(mobile);
        // Passing null makes doRequest build its own RequestParams.
        task.doRequest(null);
    }

    private void showPwdLoginActivity() {
        ((BaseActivity)mContext).launchActivity(PasswordLoginActivity.class);
        mContext.finish();
    }

    private void showEulaWebActivity() {
        // The page address comes from the app config key "agreement" and reaches CommonWebActivity
        // in the "WebUrl" extra.
        String eula = ((PQApplication)mContext.getApplication()).getConfig("agreement");
        Intent i = new Intent();
        i.setClass(mContext, CommonWebActivity.class);
        i.putExtra("WebUrl", eula);
        startActivity(i);
    }

    private void showPrivWebActivity() {
        // Same flow as the agreement link, but it reads the "privacy" config key.
        String eula = ((PQApplication)mContext.getApplication()).getConfig("privacy");
        Intent i = new Intent();
        i.setClass(mContext, CommonWebActivity.class);
        i.putExtra("WebUrl", eula);
        startActivity(i);
    }
    /**
     * 点击事件监听类
     */
    private class ViewClicker implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_next:
                    // Only the trimmed length is checked, not whether it is digits. Ten characters
                    // show the toast, while eleven or more go on to startToGetCaptcha.
                    String s = inputMobile.getText().toString().trim();
                    if (s.length() < 11) {
                        Toast.makeText(mContext, "请输入11位手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        startToGetCaptcha();
                    }
                    break;

                case R.id.btn_pwd_login:
                    showPwdLoginActivity();
                    break;

                case R.id.wx_login:
                    wxLoginUtil.login();
                    break;

                case R.id.sina_login:
                    wbLoginUtil.login();
                    break;

                case R.id.qq_login:
                    qqLoginUtil.login();
                    break;

                case R.id.eula:
                    showEulaWebActivity();
                    break;

                case R.id.priv_tip:
                    showPrivWebActivity();
                    break;
            }
        }
    }

    /**
     * Handles one captcha request for one number. handleResponse hides the loading indicator that
     * prePost shows.
     */
    private class CaptchaTask implements HttpRequest.OnResponseReceived {
        private Gson     mParser;
        private String   mMobile;
        private HttpRequest mRequest;

        public CaptchaTask(String mobile){
            mParser = new Gson();
            mMobile = mobile;
            mRequest = new HttpRequest.Builder().with(mContext)
                    .connectTimeout(10000)
                    .readTimeout(30000)
                    .callback(this)
                    .build();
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
            // Maps the fragment's mode to the server's type flag: register mode (5) sends 0 and
            // every other mode sends 1.
            if (5 == mType){
                params.put("type", 0);
            } else {
                params.put("type", 1);
            }
            mRequest.doPost("http://api.example:9999/app/getVerif.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            hideLoading();

            // Checks run in order: a non-200 status, then an empty body, then a parsed
            // LoginResponse whose err is nonzero. Each of these shows a toast and stays on this
            // page.
            if (200 != statusCode) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                } else {
                    // Only a parsed err of 0 counts as success; any other code shows the server's
                    // errMsg as given.
                    LoginResponse response = mParser.fromJson(content, LoginResponse.class);
                    int code = response.getErr();
                    String msg = response.getErrMsg();
                    if (code != 0) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, getString(R.string.captcha_sent), Toast.LENGTH_SHORT).show();
                        ((BaseActivity)mContext).mBundle.putString("SavedMobile", mMobile);
                        mCallback.onNextPageSelected();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gives every result to the Tencent SDK with qqLoginUtil as the listener. The WB SSO
        // handler gets it only once one exists.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginUtil);
        if (wbLoginUtil.mSsoHandler != null) {
            wbLoginUtil.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // This request code and result code pair also hands the data to Tencent.handleResultData.
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, qqLoginUtil);
            }
        }
    }
}
