/*
 * Settings screen that sends each row to another screen, clears the app's cache directory, or logs
 * the user out. After ButterKnife binds the rows, every row gets the same click listener, which
 * switches on the view id. A single CommonAlertDialog serves both the clear-cache and the logout
 * prompts. Each prompt rewrites its message and buttons before showing it. Logout ends the IM
 * session, clears the stored user, brands and app user, broadcasts "action_logout" inside the app,
 * opens the guide screen and closes this one.
 */
package com.torrerel.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.utils.L;
import com.torrerel.R;
import com.torrerel.database.DbUtil;
import com.torrerel.service.BrandService;
import com.torrerel.utils.TraceLog;
import com.torrerel.utils.UserUtil;
import com.torrerel.utils.Util;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.dialog.CommonAlertDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;

public class SettingActivity extends BaseActivity {

    /**
     * Obtained in init and used only by logout, to notify receivers inside this process.
     */
    private LocalBroadcastManager mLocalBroadcastManager = null;
    PopupWindow mSharePopup;
    View mSharePopupView;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.profile)
    LinearLayout profile;
    @Bind(R.id.account)
    LinearLayout account;
    @Bind(R.id.message_nty)
    LinearLayout messageNty;
    @Bind(R.id.black_list)
    LinearLayout blackList;
    @Bind(R.id.about)
    LinearLayout about;
    @Bind(R.id.feedback)
    LinearLayout feedback;
    @Bind(R.id.clear)
    LinearLayout clear;
    @Bind(R.id.logout)
    LinearLayout logout;

    /**
     * Shared by the clear-cache and logout prompts; each show method sets its own message and
     * button handlers first, so the last prompt shown decides what the buttons do.
     */
    private CommonAlertDialog tipDialog;

    @Override
    protected void init() {

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    @Override
    protected void setContent() {

        setContentView(R.layout.activity_settings);
    }

    @Override
    protected void setHeader() {

        toolbar.setHeaderTitle(R.string.setting_title);
        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);

    }

    @Override
    protected void initViews() {

        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvVersion.setText(Util.getVersion(this));
        initSharePopup();
        // Made non-cancelable so the back key cannot dismiss it; only the two buttons can.
        tipDialog = new CommonAlertDialog(mContext);
        tipDialog.setCancelable(false);
    }

    @Override
    protected void setListener() {
        profile.setOnClickListener(mClicker);
        account.setOnClickListener(mClicker);
        messageNty.setOnClickListener(mClicker);
        about.setOnClickListener(mClicker);
        feedback.setOnClickListener(mClicker);
        clear.setOnClickListener(mClicker);
        logout.setOnClickListener(mClicker);
        blackList.setOnClickListener(mClicker);
    }

    /**
     * As a field initializer this listener exists before setListener runs, so every row receives
     * the same ready instance.
     */
    private View.OnClickListener mClicker = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.feedback:
                    launchActivity(FeedbackActivity.class);
                    break;
                case R.id.profile:
                    launchActivity(EditProfileActivity.class);
                    break;
                case R.id.account:
                    launchActivity(AccountBindActivity.class);
                    break;
                case R.id.black_list:
                    launchActivity(BlackListActivity.class);
                    break;
                case R.id.message_nty:
                    launchActivity(NotifySetActivity.class);
                    break;
                case R.id.about:
                    Bundle b = new Bundle();
                    // The About row opens a web page whose URL comes from the app config entry
                    // "contact".
                    b.putString("WebUrl", mApp.getConfig("contact"));
                    launchActivity(CommonWebActivity.class, b);
                    break;
                case R.id.clear:
                    showClearDialog();
                    break;
                case R.id.logout:
                    showLogoutDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressWarnings("deprecation")
    private void initSharePopup() {
        mSharePopupView = LayoutInflater.from(mContext).inflate(R.layout.view_share_popup, null);
        // The null check builds the window only once, although the content view is inflated again
        // on every call.
        if (mSharePopup == null) {
            mSharePopup = new PopupWindow(mSharePopupView, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, true);
        }
        mSharePopup.setAnimationStyle(R.style.MenuAnimationFade);
        // A background drawable is set so that outside touches, enabled on the next line, can
        // dismiss the popup.
        mSharePopup.setBackgroundDrawable(new BitmapDrawable());
        mSharePopup.setOutsideTouchable(true);
        mSharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        mSharePopupView.findViewById(R.id.report_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        mSharePopupView.findViewById(R.id.share_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changeSharePopupStatus();
                    }
                });
    }

    /**
     * Only logs a warning when the popup is null and does nothing otherwise.
     */
    private void changeSharePopupStatus() {
        if (mSharePopup == null) {
            TraceLog.W(TAG, "share popup is null");
        }
    }

    private void showClearDialog() {
        tipDialog.setMessage(getString(R.string.setting_clear_cache_tip), Gravity.CENTER);
        // Touching outside the dialog does not close it either, so the user must pick one of the
        // buttons.
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPositiveButton(mContext.getString(R.string.btn_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the app's internal cache directory and everything in it. The
                // confirmation toast is shown whatever the individual deletes return.
                deleteCache(getCacheDir());
                tipDialog.dismiss();
                Toast.makeText(mContext,
                        getString(R.string.setting_clear_cache_done), Toast.LENGTH_SHORT).show();
            }
        });
        tipDialog.setNegativeButton(mContext.getString(R.string.btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });

        tipDialog.show();
    }

    private void showLogoutDialog() {
        tipDialog.setMessage(getString(R.string.setting_logout_tip), Gravity.CENTER);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPositiveButton(mContext.getString(R.string.btn_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the IM session before any local state is cleared, then asks the IM library
                // to clear private conversations. That request reports through a callback that
                // only logs, so the steps below do not wait for it.
                RongIM.getInstance().logout();
                RongIM.getInstance().clearConversations(new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        L.e("clear all");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                        L.e("clear all failed");
                    }
                }, Conversation.ConversationType.PRIVATE);
                // The stored user, the local brands and the app's in-memory user are all cleared
                // before the broadcast, so receivers reacting to "action_logout" see the
                // logged-out state.
                UserUtil.clearUser(mContext);
                BrandService brandSvc = DbUtil.getBrandService();
                brandSvc.deleteAll();
                mApp.setUser(null);

                Intent intent = new Intent("action_logout");
                mLocalBroadcastManager.sendBroadcast(intent);
                launchActivity(GuideActivity.class);

                tipDialog.dismiss();
                // The screen finishes after the guide screen is launched, so going back does not
                // return to settings.
                finish();
            }
        });
        tipDialog.setNegativeButton(mContext.getString(R.string.btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });

        tipDialog.show();
    }

    /**
     * Deletes depth-first, because File.delete fails on a directory that is not empty. For
     * cache/a/b.txt it deletes b.txt, then a, then cache itself. Null or missing paths are
     * ignored, and the boolean results of delete are not checked.
     */
    private void deleteCache(File f) {

        if (f != null && f.exists()) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                File[] subFiles = f.listFiles();
                // listFiles returns null on an I/O error, so the directory is then deleted
                // directly, which fails if it still holds files.
                if (subFiles == null || subFiles.length == 0) {
                    f.delete();
                } else {
                    for (File tmp : subFiles) {
                        deleteCache(tmp);
                    }
                    f.delete();
                }
            }
        }
    }

}
