/*
 * Chat screen whose header title comes from the "title" query parameter of the launching URI.
 * Every time the screen resumes, it checks the IM connection status and asks RYUtil to reconnect
 * when the status value is non-zero, logging the status message.
 */
package com.torrerel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.torrerel.R;
import com.torrerel.utils.L;
import com.torrerel.utils.RYUtil;
import com.torrerel.utils.Util;
import com.torrerel.view.Toolbar;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class SingleChatActivity extends FragmentActivity {

    private String title;
    private Toolbar toolbar;
    private RYUtil ryUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_single_chat);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ryUtil = new RYUtil(this);
        // getData() must not be null, so this screen has to be started with a data URI; if the
        // title is missing or empty, the toolbar's default header stays.
        title = getIntent().getData().getQueryParameter("title");
        if (Util.isNotEmpty(title)) {
            toolbar.setHeaderTitle(title);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = RongIM.getInstance().getCurrentConnectionStatus();
        String msg = connectionStatus.getMessage();
        int code = connectionStatus.getValue();
        // Any non-zero status value is treated as not connected: a reconnect is started and the
        // status message is logged.
        if (code != 0) {
            ryUtil.connect();
            L.e(this.getClass().getName(), "rongYun connect error msg:" + msg);
        }
    }


}
