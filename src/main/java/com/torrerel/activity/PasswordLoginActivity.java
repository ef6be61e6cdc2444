/*
 * Lets a user sign in with a name and password: the next button checks both fields and network
 * access, then hands the name and the encrypted password to LoginUtil, which reports back through
 * the LoginListener callbacks on this activity. On success the logged-in user is stored on the
 * application, the user's city and province are resolved and saved in per-user preferences, an
 * "action_login" local broadcast is sent and the main screen is opened; on failure the response
 * text is shown as a toast.
 */
package com.torrerel.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.core.PreferenceManager;
import com.torrerel.database.bean.UserBean;
import com.torrerel.listener.LoginListener;
import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.utils.LoginUtil;
import com.torrerel.utils.MD5Utils;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.UserUtil;
import com.torrerel.view.Toolbar;
import com.rey.material.widget.EditText;

public class PasswordLoginActivity extends BaseActivity implements LoginListener {
    @Bind(R.id.input_user_name)
    EditText inputUserName;
    @Bind(R.id.input_user_pwd)
    EditText inputUserPwd;
    @Bind(R.id.btn_next)
    TextView btnNext;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    private LoginUtil loginUtil;
    private boolean bNameValid = false;
    private boolean bPwdValid = false;

    LocalBroadcastManager mBroadcastManager = null;

    @Override
    protected void init() {
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        // LoginUtil gets this activity both as context and as listener, so its results arrive in
        // loginSuccess and loginFailed below.
        loginUtil = new LoginUtil(this, this);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        btnNext.setSelected(true);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startToLogin();
            }
        });
    }

    @Override
    protected void setHeader() {
        toolbar.setHeaderTitle(R.string.login);
        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void setListener() {

    }

    private void showMainActivity() {

        toMainActivity(this);
    }

    private void startToLogin() {
        // Both fields are trimmed first, so input of only spaces counts as empty, and the password
        // loses any leading or trailing spaces before it is encrypted.
        String username = inputUserName.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showToast("请输入用户名");
            return;
        }
        String pwd = inputUserPwd.getText().toString().trim();

        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        }

        // The network check comes after the field checks, so an empty field is reported even when
        // offline.
        if (!NetUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
            return;
        }
        loginUtil.loginWithName(username, MD5Utils.encrypt(pwd));
    }

    @Override
    public void loginSuccess(int loginType) {
        mApp.setUser(UserUtil.user);
        UserBean user = UserUtil.user;

        String curCity = user.cityID;
        if (!TextUtils.isEmpty(curCity)) {
            // Preferences are opened per user, keyed by the user id as a string, so each account
            // keeps its own saved city.
            PreferenceManager preferenceManager = PreferenceManager.getInstance(mContext, user.getUserid() + "");
            preferenceManager.put("CurrentCityID", user.getCity());

            // The city object can only be looked up once the application's sorted city list is
            // loaded; otherwise only the id is saved.
            if (mApp.getSortCities() != null && !mApp.getSortCities().isEmpty()) {
                EProvinceCity city = mApp.getCityById(user.getCity());
                mApp.setCurrentCity(city);
                PreferenceManager pm = PreferenceManager.getInstance(mContext, mApp.getLoginUser().getUserid() + "");
                pm.put("CurrentCity", city);
            }

            // The province is found from the current city's parent id, so this step needs a
            // current city, set above or earlier, and a loaded province list.
            if (mApp.getCurrentCity() != null && mApp.getProvinces() != null && !mApp.getProvinces().isEmpty()) {
                EProvinceCity province = mApp.getProvinceById(mApp.getCurrentCity().getParent() + "");
                mApp.setCurrentProvince(province);

                PreferenceManager pm = PreferenceManager.getInstance(mContext, mApp.getLoginUser().getUserid() + "");
                pm.put("CurrentProvince", province);
            }

        }

        // Sent before the main screen opens, so local receivers registered for "action_login"
        // learn of the login.
        mBroadcastManager.sendBroadcast(new Intent("action_login"));

        showMainActivity();
    }

    @Override
    public void loginFailed(int loginType, String response) {
        showToast(response);
    }
}
