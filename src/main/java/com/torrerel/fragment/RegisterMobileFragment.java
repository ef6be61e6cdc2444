/*
 * Collects a mobile number and asks the server to send a verification code to it. On success it
 * stores the number in the host activity's bundle and tells the host to show the next page. init
 * supplies the layout, initViews and setListener bind and wire the views, onLoad prefills the
 * number of the logged-in user, and doRecycle unbinds. A click on the next button builds a
 * CaptchaTask, and its HttpRequest calls back into prePost and handleResponse. The host activity
 * must implement IPageSelectedCallback, because onAttach casts it.
 */
package com.torrerel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.activity.BaseActivity;
import com.torrerel.database.bean.UserBean;
import com.torrerel.listener.IPageSelectedCallback;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.LoginResponse;
import com.torrerel.utils.TraceLog;

public class RegisterMobileFragment extends BaseFragment {

    @Bind(R.id.input_mobile) EditText inputMobile;
    @Bind(R.id.btn_next) TextView btnNext;
    @Bind(R.id.close) ImageView close;

    private IPageSelectedCallback mCallback;

    private static final String TAG = "** LoginMobileFragment **";

    /**
     * One ViewClicker instance serves as the click handler for the next button.
     */
    private ViewClicker mListener = new ViewClicker();

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // Throws ClassCastException if the host does not implement IPageSelectedCallback; this
        // reference advances the page after a code is sent.
        mCallback = (IPageSelectedCallback) context;
    }

    @Override
    protected View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_mobile, container, false);
    }

    @Override
    protected void initViews(View v) {
        // Binding must come before any field is used, since every later access to inputMobile,
        // btnNext and close depends on it.
        ButterKnife.bind(this, v);
        inputMobile.addTextChangedListener(
            new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The button is selected while the field holds text; deleting the last digit
                    // deselects it.
                    if (inputMobile.getText().length() > 0) {
                        btnNext.setSelected(true);
                    } else {
                        btnNext.setSelected(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            }
        );
    }

    @Override
    protected void setListener(View v) {
        // Starts the button selected whatever the current text, and the text watcher resets it on
        // the first edit.
        btnNext.setSelected(true);
        btnNext.setOnClickListener(mListener);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field fires the registered text watchers, so the next button
                // deselects and, when onLoad added its watcher, the clear icon hides.
                inputMobile.setText("");
            }
        });
    }

    @Override
    protected void onLoad() {
        super.onLoad();

        // Prefills only when there is a logged-in user with a non-empty phone number; otherwise
        // only a debug line is logged.
        UserBean user = mApp.getLoginUser();
        if (user != null && !TextUtils.isEmpty(user.getMobile_phone())) {
            inputMobile.setText(user.getMobile_phone());
            // Moves the cursor after the last character, so typing continues at the end of the
            // prefilled number.
            inputMobile.setSelection(inputMobile.getText().length());
            // This watcher is added only on the prefill path; it shows the clear icon while text
            // exists and hides it when the field empties.
            inputMobile.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                        if (s.length() > 0) {
                            close.setVisibility(View.VISIBLE);
                        } else {
                            close.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
        } else {
            TraceLog.D(TAG, "empty user mobile");
        }
    }

    @Override
    protected void doRecycle() {
        TraceLog.D(TAG, "fragment doRecyle");

        // Releases the views through the generated binder, which nulls inputMobile, btnNext and
        // close.
        ButterKnife.unbind(this);
    }

    private void startToGetCaptcha() {
        String mobile = inputMobile.getText().toString();
        // An empty field sends nothing and shows no message; passing null lets CaptchaTask create
        // its own params.
        if (!TextUtils.isEmpty(mobile)) {
            new CaptchaTask(mobile).doRequest(null);
        }
    }

    /**
     * Single-use request object: the constructor builds an HttpRequest with this task as callback,
     * doRequest posts the number, and the request's handler later calls prePost and then
     * handleResponse.
     */
    private class CaptchaTask implements HttpRequest.OnResponseReceived {

        private HttpRequest mRequest;
        private Gson mParser = new Gson();
        private String mMobile;

        public CaptchaTask(String mobile) {
            mMobile = mobile;
            mRequest = new HttpRequest.Builder()
                    .with(mContext)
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
            // Adds mobilePhone and type=1; HttpRequest.rebuildParams then appends the timestamp,
            // verify code and any login fields.
            if (null == params) params = new RequestParams();
            params.put("mobilePhone", mMobile);
            params.put("type", 1);

            mRequest.doPost("http://service.example:9999/app/m/shop/getVerif.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            hideLoading();
            // Any status other than 200, including failures where no response arrived, shows the
            // generic internal-error toast.
            if (200 != statusCode) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                    return;
                }
                LoginResponse response;
                try {
                    // Gson throws a JsonParseException subclass on malformed JSON; that case and a
                    // null result both end in the data-error toast.
                    response = mParser.fromJson(content, LoginResponse.class);
                } catch (JsonParseException e) {
                    response = null;
                }
                if (response == null) {
                    Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                    return;
                }

                int code = response.getErr();
                String msg = response.getErrMsg();
                // A nonzero err shows the server's own message, and zero means the code was sent.
                if (code != 0) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                } else {
                    // After the success toast, casts mContext to BaseActivity and stores the
                    // number under "SavedMobile" in its bundle before advancing the page.
                    Toast.makeText(mContext, getString(R.string.captcha_sent), Toast.LENGTH_SHORT).show();
                    ((BaseActivity)mContext).mBundle.putString("SavedMobile", mMobile);
                    mCallback.onNextPageSelected();
                }
            }
        }
    }

    private class ViewClicker implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only the next button's id is handled; any other id is ignored.
            switch (view.getId()) {
                case R.id.btn_next:
                    startToGetCaptcha();
                    break;
                default:break;
            }
        }
    }
}
