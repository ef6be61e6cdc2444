/*
 * Lets the user type a new password twice and posts its MD5 hash to the server. Two text watchers
 * keep helper text and the next button in step with ValidateUtil.checkPassword on both fields. The
 * click listener is attached only while both fields pass. The click checks the fields again,
 * including that they match, then checks the network and sends a one-shot ChangeTask. On success
 * the task broadcasts the hash locally and finishes the host activity. setListener uses the fields
 * bound in initViews, so it relies on initViews having run first, and doRecycle unbinds them
 * again.
 */
package com.torrerel.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.torrerel.listener.IPageSelectedCallback;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BaseResponse;
import com.torrerel.utils.MD5Utils;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.ValidateUtil;
import com.rey.material.widget.EditText;

public class ChangePasswordFragment extends BaseFragment {
    private static final String TAG = "** ChangePasswordFragment";
    /**
     * Obtained in onAttach and used only after a successful change, to announce the new password
     * hash.
     */
    LocalBroadcastManager mLocalBroadcastManager;

    @Bind(R.id.new_pwd)
    EditText newPwd;
    @Bind(R.id.repeat_pwd)
    EditText repeatPwd;
    @Bind(R.id.btn_next)
    TextView btnNext;

    private final int MIN_PWD_LEN = 8;

    private IPageSelectedCallback mCallback;

    public ChangePasswordFragment() {
        mLocalBroadcastManager = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IPageSelectedCallback; any other activity makes this
        // cast throw ClassCastException.
        mCallback = (IPageSelectedCallback)activity;
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    @Override
    protected View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_change_password, container, false);
        return mainView;
    }

    protected void initViews(View contentView) {
        ButterKnife.bind(this, contentView);
    }

    protected void doRecycle() {
        super.doRecycle();
        ButterKnife.unbind(this);
    }

    protected void setListener(View v) {
        // Both watchers share the same logic with the fields swapped. Each re-checks the other
        // field too, so the button reflects both entries whichever one was typed last.
        newPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field shows neither helper nor error. Text that fails the check shows
                // the invalid-password helper, and the error is cleared on every path.
                if (TextUtils.isEmpty(s)) {
                    newPwd.setHelper(null);
                    newPwd.setError(null);
                } else {
                    if (!ValidateUtil.checkPassword(s)) {
                        newPwd.setHelper(getString(R.string.invalid_create_pwd));
                        newPwd.setError(null);
                    } else {
                        newPwd.setHelper(null);
                        newPwd.setError(null);
                    }
                }

                // The button is turned on and off by swapping its click listener, not by disabling
                // it. For example, if the new entry fails the check, the button is deselected and
                // clicks do nothing even if repeatPwd is valid.
                if (ValidateUtil.checkPassword(s) && ValidateUtil.checkPassword(repeatPwd.getText().toString())) {
                    btnNext.setSelected(true);
                    btnNext.setOnClickListener(mListener);
                } else {
                    btnNext.setSelected(false);
                    btnNext.setOnClickListener(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        repeatPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    repeatPwd.setHelper(null);
                    repeatPwd.setError(null);
                } else {
                    if (!ValidateUtil.checkPassword(s)) {
                        repeatPwd.setHelper(getString(R.string.invalid_create_pwd));
                        repeatPwd.setError(null);
                    } else {
                        repeatPwd.setHelper(null);
                        repeatPwd.setError(null);
                    }
                }

                if (ValidateUtil.checkPassword(s) && ValidateUtil.checkPassword(newPwd.getText().toString())) {
                    btnNext.setSelected(true);
                    btnNext.setOnClickListener(mListener);
                } else {
                    btnNext.setSelected(false);
                    btnNext.setOnClickListener(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * The checks run in a fixed order: empty new, invalid new, empty repeat, invalid repeat, then
     * mismatch. The first failure shows a toast and stops. Only this step compares the two
     * entries, because the watchers never do.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(newPwd.getEditableText().toString())) {
                Toast.makeText(mContext, getString(R.string.change_pwd_empty_new), Toast.LENGTH_SHORT).show();
            } else if (!ValidateUtil.checkPassword(newPwd.getEditableText().toString())) {
                Toast.makeText(mContext, getString(R.string.invalid_create_pwd), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(repeatPwd.getEditableText().toString())) {
                Toast.makeText(mContext, getString(R.string.change_pwd_empty_repeat), Toast.LENGTH_SHORT).show();
            } else if (!ValidateUtil.checkPassword(repeatPwd.getEditableText().toString())) {
                Toast.makeText(mContext, getString(R.string.invalid_create_pwd), Toast.LENGTH_SHORT).show();
            } else if (!repeatPwd.getEditableText().toString().equals(newPwd.getText().toString())) {
                Toast.makeText(mContext, getString(R.string.change_pwd_not_same), Toast.LENGTH_SHORT).show();
            } else {
                startToChangePassword();
            }
        }
    };

    private void startToChangePassword() {
        // Offline, only a toast is shown and no task is created.
        if (!NetUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
        } else {
            // repeatPwd is used here, which already equals newPwd after the click checks. Passing
            // null makes doRequest build fresh parameters.
            new ChangeTask(repeatPwd.getText().toString()).doRequest(null);
        }
    }

    /**
     * Handles one password-change request. The request object is built with this task as its
     * callback, so handleResponse receives the server's answer.
     */
    private class ChangeTask implements HttpRequest.OnResponseReceived {
        private String newPwd;

        private Gson mParser;
        private HttpRequest mRequest;

        /**
         * The password is hashed here, so the task keeps only the MD5 value and never stores the
         * plaintext.
         */
        public ChangeTask(String pwd) {
            mParser = new Gson();
            // Timeouts are in milliseconds: 10 s to connect and 30 s to read.
            mRequest = new HttpRequest.Builder().with(mContext)
                    .connectTimeout(10000)
                    .readTimeout(30000)
                    .callback(this)
                    .build();

            newPwd = MD5Utils.encrypt(pwd);
        }

        @Override
        public void prePost() {
            showLoading();
        }

        @Override
        public void doRequest(RequestParams params) {
            if (null == params)
                params = new RequestParams();
            // The server receives the hash under "passwordNew", never the typed text.
            params.put("passwordNew", newPwd);

            mRequest.doPost("http://api.example:9999/app/m/service/updateUserInfo.do", params);
        }

        @Override
        public void handleResponse(int code, String str) {
            // The loading indicator is hidden before any branch, so it is cleared on error and on
            // success alike.
            hideLoading();
            if (200 != code) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                } else {
                    BaseResponse response = mParser.fromJson(str, BaseResponse.class);
                    int err = response.getErr();
                    String errMsg = response.getErrMsg();

                    // A nonzero err means the server refused the change, and its own message is
                    // shown as is.
                    if (0 != err) {
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, getString(R.string.change_pwd_ok), Toast.LENGTH_SHORT).show();

                        // Listeners receive the hashed password under "UserPassword". The host
                        // activity is then finished, so the fragment leaves the screen.
                        Intent intent = new Intent("action_password_changed");
                        intent.putExtra("UserPassword", newPwd);
                        mLocalBroadcastManager.sendBroadcast(intent);

                        mContext.finish();
                    }
                }
            }
        }
    }
}
