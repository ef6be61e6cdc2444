/*
 * A Toolbar with left and right buttons, a title and a notification badge. It inflates
 * toolbar_notification and binds the views with ButterKnife. Each side can show text or a
 * background image from a resource id. A zero or negative id hides that side. Null or empty text
 * hides the title and the badge, and non-empty text shows them again.
 */
package com.torrerel.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.utils.TraceLog;

public class NotificationToolbar extends Toolbar {
    private static final String TAG = "** Toolbar **";

    @Bind(R.id.left) LinearLayout left;
    @Bind(R.id.left_img) TextView leftImg;
    @Bind(R.id.title) TextView title;
    @Bind(R.id.right) LinearLayout right;
    @Bind(R.id.right_img) TextView rightImg;
    @Bind(R.id.root) LinearLayout root;
    @Bind(R.id.notification) TextView notification;

    /**
     * Null until set. The click wrappers skip the call when they are null.
     */
    private View.OnClickListener mLeftClicker = null;
    private View.OnClickListener mRightClicker = null;

    public NotificationToolbar(Context context) {
        super(context);
        init(context);
    }

    public NotificationToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NotificationToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        TraceLog.D(TAG, "Toolbar init");
        LayoutInflater.from(context).inflate(R.layout.toolbar_notification, this);
        // Binding works only after inflation has added the child views with these ids.
        ButterKnife.bind(this);

        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLeftClicker != null) {
                    // Hands the left container to the listener instead of the view that was
                    // clicked.
                    mLeftClicker.onClick(left);
                }
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRightClicker != null) {
                    // Hands the right container to the listener in the same way.
                    mRightClicker.onClick(right);
                }
            }
        });
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftClicker = listener;
    }

    public void setRightClickListener(OnClickListener listener) {
        mRightClicker = listener;
    }

    public void setHeaderTitle(CharSequence main) {
        // TextUtils.isEmpty covers both null and "", and either one hides the title.
        if (TextUtils.isEmpty(main)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(main);
            title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Notification
     *
     * @param number
     *            text shown in the notification badge; the badge is hidden when empty
     */
    public void setNotification(CharSequence number) {
        if (TextUtils.isEmpty(number)) {
            notification.setVisibility(View.GONE);
        } else {
            notification.setText(number);
            notification.setVisibility(View.VISIBLE);
        }
    }

    public void setHeaderBackgroundColor(int resId) {
        // resId must be a color resource id. A non-positive value uses header_color_white.
        if (resId > 0) {
            root.setBackgroundColor(getResources().getColor(resId));
        } else {
            root.setBackgroundColor(getResources().getColor(R.color.header_color_white));
        }
    }

    public void setLeftText(int resId) {
        // Hides the whole left group when the id is zero or negative.
        if (resId <= 0) {
            left.setVisibility(View.GONE);
        } else {
            leftImg.setText(getResources().getString(resId));
            left.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same leftImg TextView as setLeftText, but sets a background drawable. Calling both
     * leaves the text and the background together.
     */
    public void setLeftImage(int resId) {
        if (resId <= 0) {
            left.setVisibility(View.GONE);
        } else {
            leftImg.setBackgroundResource(resId);
            left.setVisibility(View.VISIBLE);
        }
    }

    public void setRightText(int resId) {
        // Reads a string resource into the right TextView. A non-positive id hides the right
        // group.
        if (resId <= 0) {
            right.setVisibility(View.GONE);
        } else {
            rightImg.setText(getResources().getString(resId));
            right.setVisibility(View.VISIBLE);
        }
    }

    public void setRightImage(int resId) {
        // Sets a background drawable on the right TextView, or hides the group for a non-positive
        // id.
        if (resId <= 0) {
            right.setVisibility(View.GONE);
        } else {
            rightImg.setBackgroundResource(resId);
            right.setVisibility(View.VISIBLE);
        }
    }
}
