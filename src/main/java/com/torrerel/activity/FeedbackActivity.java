/*
 * Feedback screen: the user types text, the toolbar's right action submits it, and the server's
 * reply decides whether the screen closes. setContent, bindViews, initViews and setHeader are
 * hooks of the base class, and initViews and setHeader use the fields that bindViews fills.
 * request validates the text length and sends it through HttpPlug with this activity as the JSON
 * listener; onFailed or onSuccess then hides the loading indicator and reports the outcome.
 */
package com.torrerel.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.utils.HttpListener2;
import com.torrerel.utils.HttpPlug;
import com.torrerel.utils.Util;
import com.torrerel.view.Toolbar;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements HttpListener2 {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.feedback)
    EditText feedback;
    @Bind(R.id.tip)
    LinearLayout tip;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        // The tip is hidden the first time the input gains focus; losing focus leaves it hidden,
        // and nothing here makes it visible again.
        feedback.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tip.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setHeader() {
        toolbar.setHeaderTitle(R.string.feedback_title);
        toolbar.setHeaderBackground(getResources().getColor(R.color.header_toolbar_background));
        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setRightText("提交");
        toolbar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });
    }

    public void request() {
        // The keyboard is hidden and focus cleared before validation, so both happen even when the
        // text is rejected.
        Util.hideInput(this);
        feedback.clearFocus();
        String txt = feedback.getText().toString().trim();
        // Length is measured after trimming and both bounds are inclusive: "  hi  " trims to 2
        // characters and gets the toast, while any text of 5 to 200 characters is sent.
        if (txt.length()  >= 5 && txt.length() <= 200) {
            // The loading indicator shown here is hidden in onFailed or onSuccess, whichever the
            // request ends in.
            showLoading();
            RequestParams params = new RequestParams();
            params.put("content", txt);
            HttpPlug.getInstance().init(this)
                    .setParam(params)
                    .setJsonListener(this)
                    .setUrl("http://api.shop.example:9999/mallapp/m/shop/postFeedback.do")
                    .request();
        } else {
            showToast("亲~输入限制在5-200呦");
        }
    }

    @Override
    public void onFailed(int requestId, String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void onSuccess(int requestId, JSONObject json) {
        hideLoading();
        // optInt returns 0 when "err" is absent, so a reply without that key counts as success and
        // closes the screen; any nonzero code shows errMsg, which optString turns into an empty
        // string when it is missing.
        int code = json.optInt("err");
        if (code == 0) {
            showToast("您的意见小编已经收到了");
            finish();
        } else {
            showToast(json.optString("errMsg"));
        }
    }
}
