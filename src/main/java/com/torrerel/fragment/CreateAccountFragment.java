/*
 * Registers an account from a mobile number saved earlier, a user name and a password, then signs
 * the user in from the server's reply. fragmentShow reads the mobile number from the host
 * BaseActivity's bundle. The next button checks the name and password and sends a CreateTask that
 * posts all three, with the password MD5-hashed. On success the first result becomes a UserBean
 * stored through UserUtil and the application. City and province may be filled in, a login
 * broadcast goes out, and the favourite-brand screen replaces this one.
 */
package com.torrerel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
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
import com.torrerel.common.Constant;
import com.torrerel.core.PreferenceManager;
import com.torrerel.database.bean.UserBean;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.LoginResponse;
import com.torrerel.response.entity.ELogin;
import com.torrerel.utils.MD5Utils;
import com.torrerel.utils.TraceLog;
import com.torrerel.utils.UserUtil;
import com.torrerel.utils.ValidateUtil;
import com.rey.material.widget.EditText;

public class CreateAccountFragment extends BaseFragment {
    private final static String TAG = "** LoginAccountFragment **";

    @Bind(R.id.input_name)
    EditText inputName;
    @Bind(R.id.input_pwd)
    EditText inputPwd;
    @Bind(R.id.btn_next)
    TextView btnNext;

    private boolean bNameValid = false;
    private boolean bPwdValid = false;

    private final int MIN_PWD_LEN = 8;
    /**
     * Stays null until fragmentShow reads it, so a request sent before the fragment is shown posts
     * no real mobile number.
     */
    private String mMobile = null;
    /**
     * One listener instance dispatches by view id, so only btn_next starts registration.
     */
    private ViewClicker mListener = new ViewClicker();
    LocalBroadcastManager mBroadcastManager = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mBroadcastManager = LocalBroadcastManager.getInstance(activity);
    }

    @Override
    protected View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_register_account, container, false);
        return mainView;
    }

    @Override
    protected void initViews(View contentView) {
        ButterKnife.bind(this, contentView);
    }

    @Override
    protected void setListener(View v) {
        btnNext.setOnClickListener(mListener);
    }

    private class ViewClicker implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_next:
                    startToCreateAccount();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void fragmentShow() {
        // The host must be a BaseActivity whose mBundle is non-null, or this line throws.
        Bundle bundle = ((BaseActivity)mContext).mBundle;
        mMobile = bundle.getString("SavedMobile");
    }

    @Override
    protected void doRecycle() {
        TraceLog.D(TAG, "fragment doRecyle");
        ButterKnife.unbind(this);
    }

    private void startToCreateAccount() {
        String name = inputName.getText().toString();
        // The name is only checked for emptiness, while the password must pass
        // ValidateUtil.checkPassword.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(mContext, "请输入用户名", Toast.LENGTH_SHORT).show();
        } else {
            String pwd = inputPwd.getText().toString();
            if (!ValidateUtil.checkPassword(pwd)) {
                Toast.makeText(mContext, getString(R.string.invalid_create_pwd), Toast.LENGTH_SHORT).show();
            } else {
                // doRequest is called directly with null, so the task builds its own parameters.
                new CreateTask(name, pwd).doRequest(null);
            }
        }
    }

    private void showFavBrandActivity() {
        Bundle nextBundle = new Bundle();
        // The user id is read from the application's login user, which handleResponse sets just
        // before calling this method.
        nextBundle.putString("UserId", "" + mApp.getLoginUser().getUserid());
        nextBundle.putInt("ViewSource", Constant.ViewDef.REGISTER);
        ((BaseActivity)mContext).launchActivity(FavBrandActivity.class, nextBundle);

        // Finishing the host means Back from the brand screen does not return to registration.
        mContext.finish();
    }

    private class CreateTask implements HttpRequest.OnResponseReceived {
        private String mName;
        private String mPwd;

        private Gson mParser;
        private HttpRequest mRequest;

        /**
         * The plaintext password is kept here and only hashed when doRequest builds the
         * parameters.
         */
        public CreateTask(String name, String pwd) {
            mParser = new Gson();
            mRequest = new HttpRequest.Builder().with(mContext)
                    .connectTimeout(10000)
                    .readTimeout(30000)
                    .callback(this)
                    .build();

            mName = name;
            mPwd = pwd;
        }

        @Override
        public void prePost() {
            showLoading();
        }

        @Override
        public void doRequest(RequestParams params) {
            if (null == params)
                params = new RequestParams();
            params.put("mobilePhone", mMobile);
            params.put("userName", mName);
            params.put("userPass", MD5Utils.encrypt(mPwd));

            mRequest.doPost("http://api.example:9999/app/m/service/regist.do", params);
        }

        @Override
        public void handleResponse(int code, String str) {
            hideLoading();

            if (200 != code) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                } else {
                    LoginResponse response = mParser.fromJson(str, LoginResponse.class);
                    int err = response.getErr();
                    String errMsg = response.getErrMsg();

                    if (0 != err) {
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        // Assumes the result list has at least one entry; an empty list makes
                        // get(0) throw.
                        ELogin login = (ELogin)(response.getResult().get(0));
                        UserBean user = new UserBean();
                        // The string user id becomes both userid and id. A non-numeric value
                        // throws NumberFormatException.
                        user.setUserid(Long.valueOf(login.getUserid()));
                        user.setId(Long.valueOf(login.getUserid()));
                        user.setUser_name(login.getUser_name());
                        user.setPassword(login.getPassword());
                        user.setAvatar(login.getAvatar());
                        user.setWx_openid(login.getWx_openid());
                        user.setMobile_phone(login.getMobile_phone());

                        String cityId = login.getCity();
                        // With no city in the reply, city and province are left unchanged.
                        // Otherwise the city id is saved in this user's preferences under
                        // "CurrentCityID".
                        if (!TextUtils.isEmpty(cityId)) {
                            PreferenceManager pm = PreferenceManager.getInstance(mContext, login.getUserid());
                            pm.put("CurrentCityID", login.getCity());

                            // A current city is only chosen when none is set yet and the city list
                            // is loaded.
                            if ((mApp.getCurrentCity() == null)&&(mApp.getSortCities()!=null)&&!mApp.getSortCities().isEmpty()) {
                                mApp.setCurrentCity(mApp.getCityById(login.getCity()));
                            }

                            // The province comes from the current city's parent id turned into a
                            // string, for example parent 12 becomes lookup key "12". It is set
                            // only when no province is chosen yet and provinces are loaded.
                            if ((mApp.getCurrentCity() != null)&&(mApp.getCurrentProvince() == null)&&(mApp.getProvinces() != null)&&!mApp.getProvinces().isEmpty()) {
                                mApp.setCurrentProvince(mApp.getProvinceById(mApp.getCurrentCity().getParent() + ""));
                            }
                        }

                        // The user is stored locally and on the application before the broadcast
                        // and before showFavBrandActivity reads the login user id.
                        UserUtil.setUser(user, mContext);
                        mApp.setUser(user);

                        // 登录成功后发出消息
                        mBroadcastManager.sendBroadcast(new Intent("action_login"));

                        // 显示喜好品牌选择
                        showFavBrandActivity();
                    }
                }
            }
        }
    }
}
