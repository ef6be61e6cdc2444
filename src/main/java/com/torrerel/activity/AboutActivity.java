/*
 * Shows the about screen: a toolbar whose back image finishes the activity, the app version
 * inserted into a format string, and a contact row that opens ContactActivity. BaseActivity's
 * hooks supply the layout, the view binding, the header and the listeners.
 */
package com.torrerel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.utils.Util;
import com.torrerel.view.Toolbar;

public class AboutActivity extends BaseActivity {
    @Bind({R.id.about_version})
    TextView aboutVersion;
    @Bind({R.id.contact_us})
    LinearLayout contactUs;
    @Bind({R.id.toolbar})
    Toolbar toolbar;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        setSupportActionBar(this.toolbar);
        // about_version is a format pattern whose placeholder receives Util.getVersion, so a
        // pattern "Version %s" with version 1.2 shows "Version 1.2".
        this.aboutVersion.setText(String.format(getString(R.string.about_version), Util.getVersion(this)));
    }

    @Override
    protected void setHeader() {
        this.toolbar.setHeaderTitle(R.string.about_title);
        this.toolbar.setHeaderBackground(getResources().getColor(R.color.white));
        this.toolbar.setLeftImage(R.mipmap.icon_back);
        this.toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.this.finish();
            }
        });
    }

    @Override
    protected void setListener() {
        this.contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.this.launchActivity(ContactActivity.class);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews also calls ButterKnife.bind, and a repeated bind looks up the same ids again
        // and overwrites the fields with the views it finds.
        ButterKnife.bind(this);
    }
}
