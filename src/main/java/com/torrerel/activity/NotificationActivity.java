/*
 * Shows the system-notification list: on load it checks connectivity, posts one request with type
 * 3, parses the reply with Gson and hands the result list to the adapter. Unlike the publish
 * screen there is no paging, refresh listener or tip view; errors surface only as toasts, and the
 * loading indicator is hidden when the reply arrives.
 */
package com.torrerel.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.SystemNotificationAdapter;
import com.torrerel.adapter.divider.DividerDecoration;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.NotificationResponse;
import com.torrerel.response.entity.ENotification;
import com.torrerel.utils.NetUtil;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

import java.util.List;

public class NotificationActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.swipe_target)
    RecyclerView swipeTarget;

    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    SystemNotificationAdapter mAdapter;
    /**
     * Holds the last successful result; it keeps its old value when a reply fails or carries a
     * nonzero error code.
     */
    List<ENotification> mData;

    @Override
    protected void init() {
        // Calls the base init first, then creates the adapter, which is only attached to the list
        // in updateUI.
        super.init();
        mAdapter = new SystemNotificationAdapter(mContext);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_comment);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        setSupportActionBar(toolbar);

        swipeTarget.addItemDecoration(new DividerDecoration(mContext, R.drawable.divider_s));
    }

    @Override
    protected void setHeader() {
        toolbar.setHeaderTitle(R.string.holder_msg_header_system_notification);
        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onLoad() {
        startToLoadData();
    }

    private void startToLoadData() {
        if (!NetUtil.isNetworkAvailable(mContext)) {
            // Offline, only a toast is shown; nothing retries the load automatically.
            Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
        } else {
            new DataTask().doRequest(null);
        }
    }

    /**
     * Reattaches the adapter and a new LinearLayoutManager on each call, then redraws every row
     * from mData.
     */
    private void updateUI() {
        mAdapter.setData(mData);
        swipeTarget.setAdapter(mAdapter);
        swipeTarget.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter.notifyDataSetChanged();
    }

    private class DataTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder().with(mContext).callback(this).build();

        @Override
        public void prePost() {
            showLoading();
        }

        @Override
        public void doRequest(RequestParams params) {
            if (params == null) {
                params = new RequestParams();
            }

            // The request carries type 3 and no cursor or page parameter.
            params.put("type", 3);
            mRequest.doPost("http://api.example:9999/service/m/app/getUncheckList.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            // The loading indicator is hidden before any branch, so it is cleared on failures too.
            hideLoading();

            if (200 != statusCode) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(content)) {
                Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
            } else {
                NotificationResponse response = mParser.fromJson(content, NotificationResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                if (0 != code) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    // A nonzero server code returns early, skipping updateUI and keeping the
                    // previous data.
                    return;
                }

                mData = response.getResult();
            }
            // Reached after a bad status or empty body as well as on success, so those cases
            // redraw with whatever mData already held.
            updateUI();
        }
    }
}
