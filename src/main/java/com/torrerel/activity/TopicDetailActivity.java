/*
 * Shows a topic page in the web screen, with a share popup and, for topics opened by id, a comment
 * box. init picks the URL: an explicit TopicUrl wins, otherwise the configured topic_url prefix
 * plus TopicId, which also turns on the input box. The toolbar's more button and the popup's
 * cancel and report items all toggle the popup through changeSharePopupStatus, which keeps
 * popupMask shown exactly while the popup is. Sending a comment posts it through SendTask and
 * reloads the page on success.
 */
package com.torrerel.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.database.bean.UserBean;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BaseResponse;
import com.torrerel.utils.L;
import com.torrerel.utils.TraceLog;
import com.torrerel.widget.chat.OnOperationListener;
import com.torrerel.widget.pulltorefresh.OnRefreshListener;

public class TopicDetailActivity extends BaseWebActivity implements OnRefreshListener {
    private static final String TAG = "* TopicDetailActivity *";
    /**
     * Set only when the page is opened by id; it feeds the comment postId and the report PostId,
     * so both lack it for topics opened by URL.
     */
    String mTopicId;

    @Bind(R.id.popup_mask)
    View popupMask;

    /**
     * True only when the URL was built from a topic id; it decides whether box is shown.
     */
    boolean bShowInput = false;

    View mShareView = null;
    PopupWindow mSharePopup = null;

    @Override
    protected void init() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mUrl = b.getString("TopicUrl");
            if (TextUtils.isEmpty(mUrl)) {
                mTopicId = b.getString("TopicId");
                // With neither extra present, only a warning is logged and mUrl stays empty.
                if (TextUtils.isEmpty(mTopicId)) {
                    TraceLog.W(TAG, "no valid topic detail params");
                }
                else {
                    mUrl = mApp.getConfig("topic_url") + mTopicId;
                    bShowInput = true;
                }
            }
        }

        L.e("url",mUrl);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_base_web_with_bottom_edit);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        super.initViews();

        if (bShowInput) {
            box.setVisibility(View.VISIBLE);
        }
        else {
            box.setVisibility(View.GONE);
        }

        initSharePopup();

        swipeToLoadLayout.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        swipeToLoadLayout.setRefreshEnabled(true);
    }

    private void initSharePopup() {
        mShareView = LayoutInflater.from(mContext)
                .inflate(R.layout.view_share_popup, null);

        if (mSharePopup == null) {
            // Created once and reused; the true flag makes the popup focusable.
            mSharePopup = new PopupWindow(mShareView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        mSharePopup.setAnimationStyle(R.style.MenuAnimationFade);
        // A background drawable together with outside-touchable lets taps outside the popup
        // dismiss it; the dismiss listener then hides the mask, covering dismissals that bypass
        // changeSharePopupStatus.
        mSharePopup.setBackgroundDrawable(new BitmapDrawable());
        mSharePopup.setOutsideTouchable(true);

        mSharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupMask.setVisibility(View.GONE);
            }
        });

        mShareView.findViewById(R.id.report_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is showing when its item is tapped, so the toggle that follows
                // dismisses it.
                showReportActivity();

                changeSharePopupStatus();
            }
        });

        mShareView.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSharePopupStatus();
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        swipeToLoadLayout.setOnRefreshListener(this);

        box.setOnOperationListener(new OnOperationListener() {
            @Override
            public void send(String content) {
                System.out.println("===============" + content);

                // A null argument makes doRequest build fresh params.
                new SendTask(content).doRequest(null);

            }

            @Override
            public void selectedFace(String content) {
                System.out.println("===============" + content);
            }

            @Override
            public void selectedFuncation(int index) {
                System.out.println("===============" + index);
                switch (index) {
                    case 0:

                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                }
            }

        });
    }

    @Override
    protected void setHeader() {
        super.setHeader();
        toolbar.setRightImage1(R.mipmap.icon_menu_more);
        toolbar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSharePopupStatus();
            }
        });
    }

    /**
     * Toggles the popup and shows or hides the mask with it; showing places the popup at the
     * bottom of the window that holds the toolbar.
     */
    private void changeSharePopupStatus() {
        if (mSharePopup == null) {
            TraceLog.W(TAG, "share popup is null");
        }
        else if (mSharePopup.isShowing()) {
            popupMask.setVisibility(View.GONE);
            mSharePopup.dismiss();
        }
        else {
            popupMask.setVisibility(View.VISIBLE);
            mSharePopup.showAtLocation(toolbar, Gravity.BOTTOM, 0, 0);
        }
    }

    private void showReportActivity() {
        Bundle b = new Bundle();
        // mTopicId may be null here, and mContext must be a BaseActivity for the cast to succeed.
        b.putString("PostId", mTopicId);
        ((BaseActivity)mContext).launchActivity(ReportActivity.class, b);
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped at once rather than when the reload finishes.
        swipeToLoadLayout.setRefreshing(false);
        swipeTarget.reload();
    }

    private class SendTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();
        private HttpRequest mRequest;
        private String mContent;

        public SendTask(String content) {
            mRequest = new HttpRequest.Builder().with(mContext).callback(this).build();
            mContent = content;
        }

        @Override
        public void prePost() {

        }

        @Override
        public void doRequest(RequestParams params) {

            UserBean user = mApp.getLoginUser();
            // A missing user or a user id of 0 counts as logged out: a toast is shown and nothing
            // is posted.
            if (user == null || 0 == user.getUserid()) {
                Toast.makeText(mContext, getString(R.string.did_not_login),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (params == null) {
                params = new RequestParams();
            }
            // postId is sent only when known; content and type 0 are always sent.
            if (!TextUtils.isEmpty(mTopicId)) {
                params.put("postId", mTopicId);
            }
            params.put("content", mContent);
            params.put("type", 0);
            mRequest.doPost("http://service.example:9999/app/m/postComment.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            // A non-200 status, an empty body and a nonzero err each end with a toast, the last
            // showing the server's errMsg; only err 0 reloads the page.
            if (200 != statusCode) {
                Toast.makeText(mContext, getString(R.string.internal_error),
                        Toast.LENGTH_SHORT).show();
            }
            else {
                if(TextUtils.isEmpty(content)){
                    Toast.makeText(mContext, getString(R.string.getdata_err),
                            Toast.LENGTH_SHORT).show();
                }
                else{
                    BaseResponse response = mParser.fromJson(content, BaseResponse.class);
                    int code = response.getErr();
                    String msg = response.getErrMsg();
                    if (code != 0) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        swipeTarget.reload();
                    }
                }
            }
        }
    }
}
