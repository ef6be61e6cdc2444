/*
 * Sets the web screen's mUrl from the "WebUrl" intent extra, leaving it unchanged when the bundle
 * or the key is absent.
 */
package com.torrerel.activity;

import android.os.Bundle;

public class CommonWebActivity extends BaseWebActivity {

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            if(bundle.containsKey("WebUrl")) {
                mUrl = bundle.getString("WebUrl");
            }
        }
    }
}
