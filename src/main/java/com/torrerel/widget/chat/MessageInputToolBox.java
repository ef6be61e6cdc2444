package com.torrerel.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torrerel.utils.Util;

/**
 * Input bar at the bottom of the chat and topic screens: a text field and a send button, built in
 * code. Send hands the trimmed text to the OnOperationListener and empties the field; an empty
 * text is not sent.
 */
public class MessageInputToolBox extends LinearLayout {

    private EditText mInput;
    private OnOperationListener mListener;

    public MessageInputToolBox(Context context) {
        super(context);
        init(context);
    }

    public MessageInputToolBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Util.dip2px(context, 8);
        setPadding(padding, padding, padding, padding);

        mInput = new EditText(context);
        mInput.setHint("说点什么吧...");
        mInput.setMaxLines(4);
        addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        Button send = new Button(context);
        send.setText("发送");
        LayoutParams sendParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sendParams.leftMargin = padding;
        addView(send, sendParams);

        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mInput.getText().toString().trim();
                // the web screens show the bar without a listener
                if (content.length() == 0 || mListener == null) {
                    return;
                }
                mInput.setText("");
                mListener.send(content);
            }
        });
    }

    public void setOnOperationListener(OnOperationListener listener) {
        mListener = listener;
    }

    /**
     * Puts the soft keyboard away.
     */
    public void hide() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
    }
}
