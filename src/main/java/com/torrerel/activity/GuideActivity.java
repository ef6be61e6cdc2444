/*
 * Guide screen with a swipeable pager, login and register buttons, and three login icons.
 * Base-class hooks create the adapter, broadcast manager and login helpers, set and bind the
 * layout, and wire the pager, indicator and a shared click listener. The "action_login" receiver
 * registered in setListener is unregistered in doRecycle, and that broadcast closes this screen.
 * Results of the icon login flows arrive in onActivityResult and are forwarded to the helpers.
 */
package com.torrerel.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.adapter.LoginAdvAdapter;
import com.torrerel.common.Constant;
import com.torrerel.core.UIBroadCastReceiver;
import com.torrerel.listener.IReceiverBroadCast;
import com.torrerel.utils.QQLoginUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.utils.WBLoginUtil;
import com.torrerel.utils.WXLoginUtil;
import com.torrerel.widget.ViewPagerEx;
import com.tencent.tauth.Tencent;

import me.relex.circleindicator.CircleIndicator;

public class GuideActivity extends BaseActivity implements IReceiverBroadCast {

    @Bind(R.id.viewpager)
    ViewPagerEx viewpager;
    @Bind(R.id.btn_login)
    TextView btnLogin;
    @Bind(R.id.btn_regist)
    TextView btnRegist;
    @Bind(R.id.footer_login)
    LinearLayout footerLogin;
    @Bind(R.id.indicator)
    CircleIndicator indicator;
    @Bind(R.id.wxLogin)
    ImageView wxLogin;
    @Bind(R.id.snLogin)
    ImageView snLogin;
    @Bind(R.id.qqLogin)
    ImageView qqLogin;

    private LoginAdvAdapter mAdapter = null;
    private ViewClicker mListener = new ViewClicker();

    LocalBroadcastManager mLocalBroadcastManager = null;

    private QQLoginUtil qqLoginUtil;
    private WXLoginUtil wxLoginUtil;
    private WBLoginUtil wbLoginUtil;

    /**
     * Creates the objects that setListener and the click handler rely on; each login helper is
     * given this activity.
     */
    @Override
    protected void init() {
        super.init();
        mContext = this;
        mAdapter = new LoginAdvAdapter(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        qqLoginUtil = new QQLoginUtil(this);
        wxLoginUtil = new WXLoginUtil(this);
        wbLoginUtil = new WBLoginUtil(this);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        btnLogin.setSelected(true);
    }

    /**
     * Registers for "action_login" before wiring the views; doRecycle holds the matching
     * unregister, and the two must stay paired so the receiver is not left registered.
     */
    @Override
    protected void setListener() {
        super.setListener();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_login");
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
        viewpager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        indicator.setViewPager(viewpager);
        btnLogin.setSelected(true);

        btnLogin.setOnClickListener(mListener);
        btnRegist.setOnClickListener(mListener);
        qqLogin.setOnClickListener(mListener);
        wxLogin.setOnClickListener(mListener);
        snLogin.setOnClickListener(mListener);
    }

    @Override
    protected void doRecycle() {
        super.doRecycle();
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }

    @Override
    protected void onLoad() {

    }

    /**
     * Both buttons open RegisterActivity and differ only in the "ViewSource" extra, LOGIN or
     * REGISTER; each icon starts its own helper's login.
     */
    private class ViewClicker implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            switch (view.getId()) {
                case R.id.btn_login:
                    bundle.putInt("ViewSource", Constant.ViewDef.LOGIN);
                    launchActivity(RegisterActivity.class, bundle);
                    break;
                case R.id.btn_regist:
                    bundle.putInt("ViewSource", Constant.ViewDef.REGISTER);
                    launchActivity(RegisterActivity.class, bundle);
                    break;
                case R.id.qqLogin:
                    qqLoginUtil.login();
                    break;
                case R.id.wxLogin:
                    wxLoginUtil.login();
                    break;
                // snLogin is routed to wbLoginUtil.
                case R.id.snLogin:
                    wbLoginUtil.login();
                    break;
            }
        }
    }

    /**
     * Created during construction with this activity as its callback, so it already exists when
     * setListener registers it.
     */
    UIBroadCastReceiver mReceiver = new UIBroadCastReceiver(this);

    @Override
    public void handlerReceiver(Intent intent) {
        String action = intent.getAction();
        TraceLog.D(TAG, "broadcast: " + action);
        // The match ignores case, and any action_login broadcast closes the guide.
        if (action.equalsIgnoreCase("action_login")) {
            finish();
        }
    }

    /**
     * Forwards every result to Tencent.onActivityResultData with qqLoginUtil as listener, and to
     * wbLoginUtil.mSsoHandler only when that handler is non-null. Results with request code 10100
     * and result code 11101 also go to Tencent.handleResultData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginUtil);
        if (wbLoginUtil.mSsoHandler != null) {
            wbLoginUtil.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (requestCode == 10100 && resultCode == 11101) {
            Tencent.handleResultData(data, qqLoginUtil);
        }
    }
}
