/*
 * Shows a topic's web page with a message input toolbar at the bottom and two bottom popups: a
 * menu and a share sheet. init reads the topic id and page URL from the launching intent's extras.
 * The menu's share item closes the menu and opens the share sheet, and the share sheet's report
 * item opens ReportActivity for the topic. popupMask is the shared dim layer: each toggle method
 * and each popup's dismiss listener shows or hides it. Because of this, popupMask must be bound
 * before any popup is shown or dismissed.
 */
package com.torrerel.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.utils.InputUtils;
import com.torrerel.utils.TraceLog;
import com.torrerel.widget.chat.MessageInputToolBox;
import com.torrerel.widget.chat.OnOperationListener;

public class BrandTopicDetailActivity extends BaseWebActivity {

    final static String TAG = "** BrandTopicActivity";

    /**
     * The inflated menu layout and the popup that hosts it, built by initMenuPopup.
     */
    View mMenuView = null;
    PopupWindow mMenuPopup = null;

    /**
     * The inflated share layout and its popup, built by initSharePopup.
     */
    View mShareView = null;
    PopupWindow mSharePopup = null;

    /**
     * Stays null unless the extras carry "TopicId"; showReportActivity sends it on as "PostId".
     */
    String mTopicId = null;

    @Bind(R.id.box)
    MessageInputToolBox box;

    @Bind(R.id.popup_mask)
    View popupMask;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, mTopicId stays null and mUrl keeps whatever value it already had.
        if (bundle != null) {
            mTopicId = bundle.getString("TopicId");
            mUrl = bundle.getString("WebUrl");
        }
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
    protected void initViews() {
        initMenuPopup();
        initSharePopup();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Any touch on the web content hides the input toolbar. Returning false leaves the touch
        // unconsumed, so the page still scrolls and receives taps.
        swipeTarget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                box.hide();
                return false;
            }
        });

        box.setOnOperationListener(new OnOperationListener() {

            @Override
            public void send(String content) {
                System.out.println("===============" + content);
                swipeTarget.reload();
                InputUtils.hideInputMethod(mContext);
            }

            @Override
            public void selectedFace(String content) {
                System.out.println("===============" + content);
            }

            @Override
            public void selectedFuncation(int index) {
                System.out.println("===============" + index);
            }
        });
    }

    @Override
    protected void setHeader() {
        toolbar.setHeaderTitle(R.string.discovery_topic_title);

        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.setRightImage1(R.mipmap.icon_menu_more);
        toolbar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden before the menu popup is toggled.
                InputUtils.hideInputMethod(mContext);
                changeMenuPopupStatus();
            }
        });
    }

    /*********************************************************************
     * handle popup view events
     ********************************************************************/
    private void initMenuPopup() {
        mMenuView = LayoutInflater.from(mContext).inflate(R.layout.view_topic_detail_popup, null);
        // Only the popup object is guarded against re-creation; the view is inflated again on
        // every call.
        if (mMenuPopup == null) {
            mMenuPopup = new PopupWindow(mMenuView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        }
        mMenuPopup.setAnimationStyle(R.style.MenuAnimationFade);
        // A background drawable with outside-touchable set lets a tap outside the popup, or the
        // back key, dismiss it.
        mMenuPopup.setBackgroundDrawable(new BitmapDrawable());
        mMenuPopup.setOutsideTouchable(true);
        // Dismissals from outside taps or the back key skip changeMenuPopupStatus, so this
        // listener hides the mask for those paths as well.
        mMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupMask.setVisibility(View.GONE);
            }
        });
        mMenuView.findViewById(R.id.menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMenuPopupStatus();
            }
        });

        // Order matters here. Closing the menu hides the mask, then opening the share sheet shows
        // it again. In the reverse order, the menu's dismissal would hide the mask while the share
        // sheet is open.
        mMenuView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMenuPopupStatus();
                changeSharePopupStatus();
            }
        });
    }

    private void initSharePopup() {
        mShareView = LayoutInflater.from(mContext).inflate(R.layout.view_share_popup, null);
        if (mSharePopup == null) {
            mSharePopup = new PopupWindow(mShareView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        }
        mSharePopup.setAnimationStyle(R.style.MenuAnimationFade);
        mSharePopup.setBackgroundDrawable(new BitmapDrawable());
        mSharePopup.setOutsideTouchable(true);
        mSharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupMask.setVisibility(View.GONE);
            }
        });
        // The report screen is launched first, then the share sheet is toggled closed, which also
        // hides the mask.
        mShareView.findViewById(R.id.report_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportActivity();
                changeSharePopupStatus();
            }
        });
        mShareView.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSharePopupStatus();
            }
        });
    }

    /**
     * Toggles the menu. If it is showing, the mask is hidden and the menu dismissed; otherwise the
     * mask is shown and the menu is anchored to the bottom of the toolbar's window with no offset.
     */
    private void changeMenuPopupStatus() {
        if (mMenuPopup == null) {
            TraceLog.W(TAG, "share popup is null");
        } else if (mMenuPopup.isShowing()) {
            popupMask.setVisibility(View.GONE);
            mMenuPopup.dismiss();
        } else {
            popupMask.setVisibility(View.VISIBLE);
            mMenuPopup.showAtLocation(toolbar, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Same toggle as changeMenuPopupStatus, applied to the share sheet.
     */
    private void changeSharePopupStatus() {
        if (mSharePopup == null) {
            TraceLog.W(TAG, "share popup is null");
        } else if (mSharePopup.isShowing()) {
            popupMask.setVisibility(View.GONE);
            mSharePopup.dismiss();
        } else {
            popupMask.setVisibility(View.VISIBLE);
            mSharePopup.showAtLocation(toolbar, Gravity.BOTTOM, 0, 0);
        }

    }


    /**
     * Passes the topic id under the key "PostId"; the value is null when the intent carried no
     * "TopicId".
     */
    private void showReportActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("PostId", mTopicId);
        launchActivity(ReportActivity.class, bundle);
    }
}
