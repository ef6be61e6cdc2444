/*
 * Manages the links between the logged-in account and WeChat, QQ and Sina Weibo, and opens the
 * screens for changing the mobile number and the password. Tapping a provider row sets regist_type
 * ("1" WeChat, "2" QQ, "3" Weibo). If the user already has that provider's openid, a confirmation
 * dialog leads to unBind. Otherwise the provider's login flow starts, and the QQ and Weibo success
 * callbacks store openID and call bind. Both requests go to one endpoint through a single
 * HttpTask, tagged 0 for bind and 1 for unbind. onSuccess uses the tag to write the new openid or
 * an empty one into the user and then redraws the labels.
 */
package com.torrerel.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.database.bean.UserBean;
import com.torrerel.utils.HttpListener2;
import com.torrerel.utils.HttpTask;
import com.torrerel.utils.QQSqListener;
import com.torrerel.utils.QQSqUtil;
import com.torrerel.utils.UserUtil;
import com.torrerel.utils.Util;
import com.torrerel.utils.WBSqListener;
import com.torrerel.utils.WBSqUtil;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.dialog.CommonAlertDialog;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

public class AccountBindActivity extends BaseActivity implements View.OnClickListener, HttpListener2, WBSqListener, QQSqListener {
    /**
     * These equal the request ids 0 and 1 that bind and unBind pass to HttpTask and that onSuccess
     * switches on.
     */
    private static final int BIND = 0;
    private static final int UNBIND = 1;
    @Bind({R.id.change_pwd})
    LinearLayout changePwd;
    /**
     * Holds at most one request, because bind and unBind stop and drop the running task before
     * starting a new one.
     */
    private HttpTask httpTask;
    private IWXAPI mWeixinAPI;
    @Bind({R.id.mobile})
    TextView mobile;
    @Bind({R.id.mobile_root})
    LinearLayout mobileRoot;
    /**
     * Set before each request: the existing openid when unbinding, or the id returned by the
     * provider login when binding. onSuccess writes it into the user after a bind.
     */
    private String openID;
    @Bind({R.id.qq_bind})
    TextView qqBind;
    @Bind({R.id.qq_root})
    LinearLayout qqRoot;
    private QQSqUtil qqSqUtil;
    /**
     * Provider code chosen by the last row tap, sent as registType and read by upDateUser to pick
     * the openid field. It must be set before bind, unBind or upDateUser runs.
     */
    private String regist_type;
    @Bind({R.id.sina_bind})
    TextView sinaBind;
    @Bind({R.id.sina_root})
    LinearLayout sina_root;
    private CommonAlertDialog tipDialog;
    @Bind({R.id.toolbar})
    Toolbar toolbar;
    private WBSqUtil wbSqUtil;
    @Bind({R.id.weixin})
    TextView weixin;
    @Bind({R.id.weixin_root})
    LinearLayout weixin_root;
    @Bind({R.id.wx_bind})
    TextView wxBind;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_account_bind);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        // One dialog is created and reused for every unbind prompt, and setCancelable(false) stops
        // the back key from closing it.
        this.tipDialog = new CommonAlertDialog(this.mContext);
        this.tipDialog.setCancelable(false);
        // Each helper receives this activity, which implements QQSqListener and WBSqListener, and
        // those callbacks set openID and call bind.
        this.qqSqUtil = new QQSqUtil(this, this);
        this.wbSqUtil = new WBSqUtil(this, this);
    }

    @Override
    protected void setHeader() {
        this.toolbar.setHeaderTitle(R.string.setting_account_bind);
        this.toolbar.setLeftImage(R.mipmap.icon_back);
        this.toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountBindActivity.this.finish();
            }
        });
    }

    @Override
    protected void setListener() {
        this.mobileRoot.setOnClickListener(this);
        this.weixin_root.setOnClickListener(this);
        this.changePwd.setOnClickListener(this);
        this.qqRoot.setOnClickListener(this);
        this.sina_root.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshing in onStart redraws the labels on first display and again when returning from
        // ChangeMobileActivity or ChangePasswordActivity.
        refreshView();
    }

    public void refreshView() {
        UserBean user = this.mApp.getLoginUser();
        // The mobile label changes only when a number exists, and otherwise keeps the layout's
        // text. Each provider label shows its bound text for a non-empty openid and its unbound
        // text when the openid is empty or no user is logged in.
        if (user != null && !TextUtils.isEmpty(user.getMobile_phone())) {
            this.mobile.setText(user.getMobile_phone());
        }
        if (user != null && !TextUtils.isEmpty(user.getWx_openid())) {
            this.weixin.setText(getResources().getString(R.string.account_wx_bind));
        } else {
            this.weixin.setText(getResources().getString(R.string.account_wx_unbind));
        }
        if (user != null && !TextUtils.isEmpty(user.getQq_openid())) {
            this.qqBind.setText(getResources().getString(R.string.account_qq_bind));
        } else {
            this.qqBind.setText(getResources().getString(R.string.account_qq_unbind));
        }
        if (user != null && !TextUtils.isEmpty(user.getWb_openid())) {
            this.sinaBind.setText(getResources().getString(R.string.account_sina_bind));
        } else {
            this.sinaBind.setText(getResources().getString(R.string.account_sina_unbind));
        }
    }

    @Override
    public void onClick(View v) {
        // These branches expect getLoginUser to return a user, and the stored openid decides
        // between the unbind prompt and a new binding.
        switch (v.getId()) {
            case R.id.mobile_root:
                launchActivity(ChangeMobileActivity.class);
                return;
            case R.id.weixin_root:
                this.regist_type = "1";
                if (Util.isNotEmpty(this.mApp.getLoginUser().getWx_openid())) {
                    this.openID = this.mApp.getLoginUser().getWx_openid();
                    showUnbindDialog(getString(R.string.setting_unbind_wx_tip));
                    return;
                } else {
                    BindWithWeixin();
                    return;
                }
            case R.id.sina_root:
                this.regist_type = "3";
                if (Util.isNotEmpty(this.mApp.getLoginUser().getWb_openid())) {
                    this.openID = this.mApp.getLoginUser().getWb_openid();
                    showUnbindDialog("是否解绑新浪微博");
                    return;
                } else {
                    this.wbSqUtil.login();
                    return;
                }
            case R.id.qq_root:
                this.regist_type = "2";
                if (Util.isNotEmpty(this.mApp.getLoginUser().getQq_openid())) {
                    this.openID = this.mApp.getLoginUser().getQq_openid();
                    showUnbindDialog(getString(R.string.setting_unbind_qq_tip));
                    return;
                } else {
                    this.qqSqUtil.login();
                    return;
                }
            case R.id.change_pwd:
                launchActivity(ChangePasswordActivity.class);
                return;
            default:
                return;
        }
    }

    /**
     * Confirm dismisses the dialog and then calls unBind, which uses the regist_type set by the
     * tapped row, while Cancel only dismisses. Both listeners are replaced on each call, so the
     * dialog always acts on the latest row.
     */
    private void showUnbindDialog(String tip) {
        this.tipDialog.setMessage(tip, 17);
        this.tipDialog.setCanceledOnTouchOutside(false);
        this.tipDialog.setPositiveButton(getString(R.string.btn_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountBindActivity.this.tipDialog.dismiss();
                AccountBindActivity.this.unBind();
            }
        });
        this.tipDialog.setNegativeButton(getString(R.string.btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountBindActivity.this.tipDialog.dismiss();
            }
        });
        this.tipDialog.show();
    }

    /**
     * The API object is created on first use and then reused. If the WeChat app is not installed,
     * nothing happens and no message is shown. Otherwise the app id is registered and an
     * authorization request with scope snsapi_userinfo is sent.
     */
    private void BindWithWeixin() {
        if (this.mWeixinAPI == null) {
            this.mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        }
        if (this.mWeixinAPI.isWXAppInstalled()) {
            this.mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            this.mWeixinAPI.sendReq(req);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the Weibo handler only when WBSqUtil holds one.
        if (this.wbSqUtil.mSsoHandler != null) {
            this.wbSqUtil.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // Every result also goes to the Tencent SDK with qqSqUtil as listener, and
        // handleResultData runs only for the exact request and result code pair checked below.
        Tencent.onActivityResultData(requestCode, resultCode, data, this.qqSqUtil);
        if (requestCode == 10100 && resultCode == 11101) {
            Tencent.handleResultData(data, this.qqSqUtil);
        }
    }

    @Override
    public void qqLoginSuccess(JSONObject qqUser) {
        // The openid comes from the Tencent instance inside qqSqUtil rather than from the returned
        // JSON, and bind then sends it with regist_type "2".
        this.openID = this.qqSqUtil.tencent.getOpenId();
        bind();
    }

    @Override
    public void qqLoginFail(String msg) {
        // A duration of 0 is Toast.LENGTH_SHORT, and no other state changes on failure.
        Toast.makeText(this, "操作失败，请重试", 0).show();
    }

    @Override
    public void wbLoginSuccess(User user) {
        // idstr is the Weibo user id as a string, and it serves as the openid sent by bind.
        this.openID = user.idstr;
        bind();
    }

    @Override
    public void wbLoginFailed() {
        Toast.makeText(this, "操作失败，请重试", 0).show();
    }

    /**
     * Sends registType, operType "0" and otherNumber=openID as request id 0, after stopping any
     * running task.
     */
    public void bind() {
        if (this.httpTask != null) {
            this.httpTask.stop();
            this.httpTask = null;
        }
        this.httpTask = new HttpTask(this, this);
        RequestParams params = new RequestParams();
        params.put("registType", this.regist_type);
        params.put("operType", "0");
        params.put("otherNumber", this.openID);
        this.httpTask.execute(Integer.valueOf(0), "http://service.example:9999/pmartapp/m/shop/updateOtherInfo.do", params);
    }

    /**
     * Uses the same endpoint as bind, but with operType "1", no otherNumber and request id 1, so
     * the provider is named only by registType.
     */
    public void unBind() {
        if (this.httpTask != null) {
            this.httpTask.stop();
            this.httpTask = null;
        }
        this.httpTask = new HttpTask(this, this);
        RequestParams params = new RequestParams();
        params.put("registType", this.regist_type);
        params.put("operType", "1");
        this.httpTask.execute(Integer.valueOf(1), "http://service.example:9999/pmartapp/m/shop/updateOtherInfo.do", params);
    }

    /**
     * Writes id into the openid field chosen by regist_type, both on the in-memory UserUtil.user
     * and through UserUtil.updateUser with the matching column name. Any other regist_type changes
     * nothing. onSuccess passes an empty string after an unbind.
     */
    public void upDateUser(String id) {
        if ("1".equals(this.regist_type)) {
            UserUtil.user.wx_openid = id;
            UserUtil.updateUser(this, "wx_openid", id);
        } else if ("2".equals(this.regist_type)) {
            UserUtil.user.qq_openid = id;
            UserUtil.updateUser(this, "qq_openid", id);
        } else if ("3".equals(this.regist_type)) {
            UserUtil.user.wb_openid = id;
            UserUtil.updateUser(this, "wb_openid", id);
        }
    }

    /**
     * Shows HttpTask's message as a short toast and leaves the user fields and labels unchanged.
     */
    @Override
    public void onFailed(int requestId, String msg) {
        hideLoading();
        Toast.makeText(this, msg, 0).show();
    }

    /**
     * Request id 0 stores openID and id 1 stores an empty string, and any other id only refreshes
     * the labels. For example, after a confirmed QQ unbind regist_type is "2", so upDateUser sets
     * qq_openid to "".
     */
    @Override
    public void onSuccess(int requestId, JSONObject json) {
        switch (requestId) {
            case 0:
                upDateUser(this.openID);
                break;
            case 1:
                upDateUser("");
                break;
        }
        refreshView();
    }
}
