/*
 * Shows the chat list layout as a plain FragmentActivity, with no further setup or state.
 */
package com.torrerel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.torrerel.R;

public class ChatListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
    }
}
