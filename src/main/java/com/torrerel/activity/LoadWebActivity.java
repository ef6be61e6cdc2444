/*
 * Shows a topic page in a WebView and lets the user post a comment on it. onCreate builds the
 * views and the share dialog, then takes the page address from the intent, or builds it from the
 * configured topic prefix plus the topic id, and loads it. The send button posts the typed comment
 * through HttpPlug with this activity as the JSON listener. onSuccess reloads the page and clears
 * the input, and onFailed shows the server message. The topic id and target user id read in
 * onCreate are shared by the comment request and the report action.
 */
package com.torrerel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.utils.HttpListener2;
import com.torrerel.utils.HttpPlug;
import com.torrerel.utils.Util;
import com.torrerel.view.BottomDialog;
import com.torrerel.view.Toolbar;

import org.json.JSONObject;

public class LoadWebActivity extends BaseActivity implements View.OnClickListener, HttpListener2{

	private WebView webView;
	private Toolbar toolbar;
	private EditText editText;
	private Button button;
	private LinearLayout comment;
	private String url;
	/**
	 * Topic id from the intent. It serves as the page suffix, the comment's postId and the
	 * report's PostId.
	 */
	private String topicId;
	/**
	 * The comment bar is shown only when this and topicId are both non-empty.
	 */
	private String targetUserId;
	private BottomDialog dialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_web_view);
		// initWebView assigns comment and toolbar, so it must run before onCreate changes the
		// comment bar's visibility below.
		initWebView();
		initDialog();
		url = getIntent().getStringExtra("TopicUrl");
		topicId = getIntent().getStringExtra("TopicId");
		targetUserId = getIntent().getStringExtra("targetUserid");
		// An explicit TopicUrl wins. Otherwise the address is the configured topic_url prefix
		// followed by the id, so prefix "P/" and id "42" give "P/42".
		if(TextUtils.isEmpty(url)&&!TextUtils.isEmpty(topicId)){
			url = mApp.getConfig("topic_url")+topicId;
		}
		if(Util.isNotEmpty(topicId)&&Util.isNotEmpty(targetUserId)){
			comment.setVisibility(View.VISIBLE);
		}
		// If neither extra yielded an address, nothing is loaded and only a toast is shown.
		if(Util.isNotEmpty(url)){
			webView.loadUrl(url);
		}else{
			showToast("页面加载失败");
		}
	}

	@Override
	protected void setContent() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void bindViews() {

	}

	public void initWebView(){
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		webView = (WebView) findViewById(R.id.webView);
		editText = (EditText) findViewById(R.id.input);
		button = (Button) findViewById(R.id.send);
		comment = (LinearLayout) findViewById(R.id.comment);
		button.setOnClickListener(this);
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
				// dialog is assigned in initDialog, which onCreate calls after this method; this
				// listener reads it only when tapped.
				dialog.show();
			}
		});
		WebSettings setting = webView.getSettings();
		// JavaScript, DOM storage and geolocation are enabled for the page.
		// LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, before going to the
		// network.
		setting.setJavaScriptEnabled(true);
		//设置本地缓存
		setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		//允许js自动打开窗口
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		//设置定位权限
		setting.setGeolocationEnabled(true);
		setting.setDomStorageEnabled(true);
		//指定定位权限的数据库路径
		setting.setGeolocationDatabasePath(getFilesDir().getPath());
		//设置自适应屏幕
		setting.setLoadWithOverviewMode(true);
		//编码格式
		setting.setDefaultTextEncodingName("UTF-8");

		//内容位置
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		//webview
		webView.setWebViewClient(new WebViewClient()
		{
			// Loading the URL into the same view and returning true keeps link navigation inside
			// this WebView.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		//webChrome
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
														   GeolocationPermissions.Callback callback)
			{
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			//监听进度条,进度条值从0~100
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				// A title reported by the page replaces the toolbar header; an empty title keeps
				// the previous header.
				if (!TextUtils.isEmpty(title))
				{
					toolbar.setHeaderTitle(title);
				}
			}
		});
	}

	public void initDialog(){
		View mShareView = LayoutInflater.from(mContext)
				.inflate(R.layout.view_share_popup, null);
		View mReportRoot = mShareView.findViewById(R.id.report_root);
		View mShareCancel = mShareView.findViewById(R.id.share_cancel);
		mReportRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the report screen for the current topic, then closes the sheet.
				showReportActivity();
				dialog.hide();
			}
		});
		mShareCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.hide();

			}
		});
		dialog = new BottomDialog(mShareView, this);
	}

	private void showReportActivity()
	{
		Bundle bundle = new Bundle();
		// PostId is null when the activity was opened with only a TopicUrl.
		bundle.putString("PostId", topicId);
		((BaseActivity) mContext).launchActivity(ReportActivity.class, bundle);
	}

	public void sendComment(){
		// Trimming first means whitespace-only input counts as empty and is not sent.
		String content = editText.getText().toString().trim();
		if(Util.isEmpty(content)){
			showToast("请先输入内容");
		}else{
			RequestParams params = new RequestParams();
			params.put("postId", topicId);
			params.put("content", content);
			params.put("type", 0);
			params.put("parentId", 0);
			params.put("targetUserid", targetUserId);
			// The result comes back through onSuccess or onFailed below, because this activity is
			// the JSON listener.
			HttpPlug.getInstance().init(this).setUrl("http://service.example:9999/app/m/api/postComment.do").setParam(params).setJsonListener(this).request();
		}
	}

	@Override
	public void onFailed(int requestId, String msg) {
		showToast(msg);
	}

	@Override
	public void onSuccess(int requestId, JSONObject json) {
		// Reloading lets the page show the new comment. The input is then cleared and the keyboard
		// hidden.
		webView.reload();
		editText.setText("");
		editText.clearFocus();
		Util.hideInput(this);
	}

	/**
	 * Only the send button registers this listener, so every click that reaches here sends the
	 * comment.
	 */
	@Override
	public void onClick(View v) {
		sendComment();
	}
}
