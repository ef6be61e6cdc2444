/*
 * This is the first step of changing the phone number: it shows the current number, takes the new
 * one and asks the server to text a code to it. On a successful reply, CaptchaTask stores the
 * typed number in ChangeMobileActivity.mNewMobile. It then asks the host, through
 * IPageSelectedCallback, to move to the next page, where ChangeMobileCaptchaFragment reads that
 * field. Failures only show a toast and leave the user on this page.
 */
package com.torrerel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.torrerel.response.LoginResponse;

/**
 * 更换手机号码 - 输入新的手机号码
 */
public class ChangeMobileFragment extends BaseFragment {
    private IPageSelectedCallback mCallback;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IPageSelectedCallback or this cast throws; CaptchaTask
        // uses the callback to advance the page.
        mCallback = (IPageSelectedCallback) activity;
    }
    @Override
    protected View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_mobile, container, false);
    }
    @Override
    protected void initViews(View v) {
        ButterKnife.bind(this, v);
        // Reads the logged-in user's number directly, with no null check, so a logged-in user is
        // expected here.
        mobile.setText(mApp.getLoginUser().getMobile_phone());
        inputMobile.setSelection(inputMobile.getText().length());
        // Next starts out selected; whether a tap proceeds is decided by the click handler.
        btnNext.setSelected(true);
    }
    @Override
    public void doRecycle() {
        // Parent cleanup runs before the views are unbound.
        super.doRecycle();
        ButterKnife.unbind(this);
    }
    @Override
    protected void setListener(View v) {
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputMobile.getEditableText().toString();
                // Only emptiness is checked, so any non-empty text is sent as the number whatever
                // its length or characters.
                if(TextUtils.isEmpty(text)) {
                    Toast.makeText(mContext, getString(R.string.empty_mobile), Toast.LENGTH_SHORT).show();
                } else {
                    new CaptchaTask(inputMobile.getText().toString()).doRequest(null);
                }
            }
        });
    }
    @Bind(R.id.mobile) TextView mobile;
    @Bind(R.id.input_mobile) EditText inputMobile;
    @Bind(R.id.btn_next) TextView btnNext;
    /**
     * 发送短信至手机,并获取验证码
     */
    private class CaptchaTask implements HttpRequest.OnResponseReceived {
        private final String REQ_URL = "http://api.example:9999/service/m/app/getVerif.do";
        private HttpRequest mRequest;
        private String mMobile = "";
        private Gson mParser;
        public CaptchaTask(String mobile) {
            this.mParser = new Gson();
            this.mMobile = mobile;
            // Sets a 10 s connect timeout and a 30 s read timeout, in milliseconds, with this task
            // as the callback.
            mRequest = new HttpRequest.Builder()
                    .with(mContext)
                    .connectTimeout(10 * 1000)
                    .readTimeout(30 * 1000)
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
            // Uses the same parameters as the resend request in ChangeMobileCaptchaFragment: the
            // number and a type of 2.
            params.put("type", 2);
            mRequest.doPost(REQ_URL, params);
        }
        @Override
        public void handleResponse(int statusCode, String content) {
            // Loading is hidden before any branch runs.
            hideLoading();
            if (200 == statusCode) {
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                } else {
                    LoginResponse res = mParser.fromJson(content, LoginResponse.class);
                    int resCode = res.getErr();
                    String resMsg = res.getErrMsg();
                    // A non-zero err shows the server's message and keeps the user on this page.
                    if (0 != resCode) {
                        Toast.makeText(mContext, resMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, getString(R.string.captcha_sent), Toast.LENGTH_SHORT).show();
                        /** 将新的手机号码存储到Activity公有属性 */
                        ((ChangeMobileActivity)mContext).mNewMobile = inputMobile.getText().toString();
                        // The input field is read again at reply time and saved on the activity
                        // before the page changes, so the next page can read it when shown;
                        // mContext must be a ChangeMobileActivity.
                        mCallback.onNextPageSelected();
                    }
                }
            } else {
                // A status other than 200 shows a generic error and does not advance the page.
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
