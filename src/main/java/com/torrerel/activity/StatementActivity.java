/*
 * Shows a web page whose address is the "disclaimer" config value, with no title, a transparent
 * toolbar and a right-hand close icon.
 */
package com.torrerel.activity;

import android.view.View;
import android.webkit.WebSettings;

import butterknife.ButterKnife;

import com.torrerel.R;

public class StatementActivity extends BaseWebActivity {

    @Override
    protected void init() {
        bShowTitle = false;
        mUrl = mApp.getConfig("disclaimer");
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
    protected void setHeader() {
        // The right image and right click listener together make a close button that finishes the
        // screen.
        toolbar.setHeaderBackground(getResources().getColor(R.color.transparent));
        toolbar.setRightImage1(getResources().getDrawable(R.mipmap.icon_delete));
        toolbar.setRightClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
    }

    @Override
    protected void initViews() {
        // Makes the web view transparent to match the toolbar. It then enables JavaScript,
        // script-opened windows, DOM storage and geolocation, keeping the geolocation database in
        // the app's private files directory.
        swipeTarget.setBackgroundColor(getResources().getColor(R.color.transparent));
        WebSettings setting = swipeTarget.getSettings();
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setGeolocationEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setGeolocationDatabasePath(getFilesDir().getPath());
        setting.setJavaScriptEnabled(true);
        setting.setLoadWithOverviewMode(true);
        setting.setDefaultTextEncodingName("UTF-8");
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }
}
