/*
 * Custom support Toolbar that inflates its own search-bar layout into itself, binds its child
 * views and hides the left block. Clicks on the search area and on the right block go to fixed
 * internal handlers, which forward them to listeners stored by the two setters. Listeners can
 * therefore be attached or replaced at any time after construction, and while one is null its
 * clicks are ignored. setRightImage shows or hides the right block depending on the resource id.
 */
package com.torrerel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.utils.TraceLog;

public class SearchToolbar extends android.support.v7.widget.Toolbar {

    private static final String TAG = "** SearchToolbar **";

    /****************************** UI ********************************************/

    @Bind(R.id.left)
    LinearLayout left;
    @Bind(R.id.left_img)
    TextView leftImg;
    @Bind(R.id.right)
    LinearLayout right;
    @Bind(R.id.root)
    LinearLayout root;
    @Bind(R.id.search_root)
    LinearLayout searchRoot;
    @Bind(R.id.right_img)
    TextView rightImg;

    /****************************** Event Listener ********************************************/

    private View.OnClickListener mSearchClicker = null;
    private View.OnClickListener mRightClicker = null;

    /****************************** Lifecycle ********************************************/

    public SearchToolbar(Context context) {
        super(context);
        init(context);
    }

    public SearchToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here; the layout must be inflated into this view before
     * ButterKnife.bind, because binding looks the views up among this view's children.
     */
    private void init(Context context) {
        TraceLog.D(TAG, "SearchToolbar init");
        LayoutInflater.from(context).inflate(R.layout.toolbar_fragment_search, this);
        ButterKnife.bind(this);
        searchRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mSearchClicker) {
                    mSearchClicker.onClick(right);
                }
            }
        });
        // The left block starts hidden, and nothing in this class shows it again.
        left.setVisibility(View.GONE);
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mRightClicker) {
                    mRightClicker.onClick(right);
                }
            }
        });
    }

    /****************************** Event ********************************************/

    public void setSearchClickListener(OnClickListener listener) {
        mSearchClicker = listener;
    }

    public void setRightClickListener(OnClickListener listener) {
        mRightClicker = listener;
    }

    /****************************** New Methods ********************************************/

    public void setRightImage(int img) {
        // An id of zero or below hides the whole right block, for example 0 to remove the icon; a
        // positive id becomes the background of rightImg and makes the block visible again.
        if (img <= 0) {
            right.setVisibility(View.GONE);
            return;
        }
        rightImg.setBackgroundResource(img);
        right.setVisibility(View.VISIBLE);
    }

}
