/*
 * Shows a conversation screen whose back button closes it and whose title comes from the "title"
 * query parameter of the launching Intent's data Uri. The Intent must carry a data Uri, because
 * getData() is dereferenced directly.
 */
package com.torrerel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torrerel.R;

import io.rong.imlib.model.Conversation;

public class ConversationActivity extends FragmentActivity {

    private ImageButton btn_back ;
    private TextView mTextView;

    private String mTargetId;

    private String mTargetIds;
    private Conversation.ConversationType mConversationType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.conversation);

        mTextView = (TextView) findViewById(R.id.title);

        btn_back = (ImageButton ) findViewById(R.id.btn_back);

        // A Uri without a title parameter yields null, which leaves the title TextView empty.
        mTextView.setText(getIntent().getData().getQueryParameter("title"));


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });


    }



}
