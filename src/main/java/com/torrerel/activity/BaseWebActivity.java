/*
 * Base activity that hosts a WebView inside a pull-to-refresh layout, under a toolbar whose back
 * arrow and the system back key both step through the page history before leaving. Setup hooks
 * inflate the layout, bind views, configure the WebView, set up the toolbar and install listeners.
 * onLoad then loads mUrl, which subclasses are expected to set first. Loading drives two
 * indicators. A loading view appears when a page starts and is hidden at full progress. The
 * refresh spinner is cleared when a page finishes, fails or reaches full progress. Pulling down
 * reloads the current page.
 */
package com.torrerel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.chat.MessageInputToolBox;
import com.torrerel.widget.pulltorefresh.OnRefreshListener;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

/**
 * 包含webview的基类
 *
 */
public class BaseWebActivity extends BaseActivity {
    private static final String TAG = "** BaseWebActivity";


    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.swipe_target)
    protected WebView swipeTarget;
    @Bind(R.id.swipeToLoadLayout)
    protected SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.loading)
    protected View loading;

    /**
     * onLoad loads this value as it stands, and it stays null unless a subclass assigns it.
     */
    protected String mUrl = null;

    /**
     * onReceivedTitle reads this flag; set it false to keep a title the subclass chose instead of
     * the page's own title.
     */
    protected boolean bShowTitle = true;//显示webview的标题

    @Override
    protected void init() {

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

        setSupportActionBar(toolbar);

        // Only pull-down refresh is used; loading more at the bottom is switched off.
        swipeToLoadLayout.setLoadMoreEnabled(false);

        WebSettings setting = swipeTarget.getSettings();

        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setGeolocationEnabled(true);
        setting.setDomStorageEnabled(true);
        // Geolocation is enabled and stores its database in the app's private files directory;
        // permission is still asked per origin in onGeolocationPermissionsShowPrompt.
        setting.setGeolocationDatabasePath(getFilesDir().getPath());
        setting.setJavaScriptEnabled(true);
        setting.setLoadWithOverviewMode(true);
        setting.setDefaultTextEncodingName("UTF-8");
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

    }

    @Override
    protected void setHeader() {
        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void setListener() {
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeTarget.reload();
            }
        });

        swipeTarget.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Defers to the default handling, which lets the WebView load the URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                TraceLog.D(TAG, "onPageStarted:" + url);
                // Shows both the loading dialog and the inline loading view; onProgressChanged
                // hides them again only once progress reaches 100.
                showLoading();
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                TraceLog.D(TAG, "onPageStarted:" + url);
                // Clears the spinner that a pull started; the loading view is left for
                // onProgressChanged to hide.
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Also stops the spinner on error, so a failed reload does not leave it spinning.
                swipeToLoadLayout.setRefreshing(false);
            }
        });

        swipeTarget.setWebChromeClient(new WebChromeClient() {
            private Animation animation;

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                TraceLog.E(TAG, "onGeolocationPermissionsShowPrompt");
                // Each request opens a dialog. OK grants access, while Cancel or dismissing the
                // dialog denies it. The final false in every invoke call means the answer is not
                // kept, so the next request from that origin asks again.
                new AlertDialog.Builder(BaseWebActivity.this)
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Intermediate values are ignored: 80, for example, changes nothing, and only 100
                // hides both loading indicators and the refresh spinner.
                if (100 == newProgress) {
                    swipeToLoadLayout.setRefreshing(false);
                    hideLoading();
                    loading.setVisibility(View.GONE);
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles are skipped, so the toolbar keeps its previous header.
                if (!TextUtils.isEmpty(title) && bShowTitle) {
                    toolbar.setHeaderTitle(title);
                }
            }
        });
    }

    @Override
    protected void onLoad() {
        // Loads whatever mUrl holds at this point.
        swipeTarget.loadUrl(mUrl);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history; only when there is nothing left to go
        // back to does the activity handle it.
        if (swipeTarget.canGoBack()) {
            swipeTarget.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * ButterKnife binds this field like the protected ones, but it is package-private.
     */
    @Bind(R.id.box)
    MessageInputToolBox box;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
