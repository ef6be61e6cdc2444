/*
 * Lets the user report a post, or a comment on it, by choosing one of the options fetched from the
 * server. On load, LoadTask fills the adapter with the options. The report button sends the chosen
 * option together with the post id and the optional comment id taken from the launching intent.
 * Both tasks show a loading indicator in prePost, hide it in handleResponse and report errors as
 * toasts. A successful report sends a post-detail broadcast when a comment id is present, then
 * closes the screen.
 */
package com.torrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.ReportAdapter;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BaseResponse;
import com.torrerel.response.ReportResponse;
import com.torrerel.response.entity.EReport;
import com.torrerel.utils.NetUtil;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.ListViewEx;

import java.util.List;

public class ReportActivity extends BaseActivity {

	@Bind(R.id.toolbar)
	Toolbar toolbar;

	@Bind(R.id.list_view)
	ListViewEx listView;

	@Bind(R.id.report)
	TextView report;

	ReportAdapter mAdapter;

	List<EReport> mDatas;

	/**
	 * Filled from the "PostId" and "CommentId" extras; a non-empty mCommentId is sent with the
	 * report and triggers the post-detail broadcast on success.
	 */
	String mPostId;
	String mCommentId;

	private LocalBroadcastManager mLocalBroadcastManager = null;

	@Override
	protected void init() {
		Bundle b = getIntent().getExtras();
		if (null != b) {
			mPostId = b.getString("PostId");
			mCommentId = b.getString("CommentId");
		}

		mAdapter = new ReportAdapter(this);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.activity_report);
	}

	@Override
	protected void bindViews() {
		ButterKnife.bind(this);
	}

	@Override
	protected void initViews() {
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void setHeader() {
		toolbar.setHeaderTitle(getString(R.string.report_title));
		toolbar.setLeftImage(R.mipmap.icon_back);
		toolbar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportActivity.this.finish();
			}
		});
	}

	@Override
	protected void setListener() {
		listView.setAdapter(mAdapter);
		report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getSelectedData returns null while no option is chosen, so the button only
				// toasts.
				EReport r = mAdapter.getSelectedData();
				if (null == r) {
					Toast.makeText(mContext, getString(R.string.report_empty_select_item), Toast.LENGTH_SHORT).show();
				} else {
					startToReport(r);
				}
			}
		});
	}

	@Override
	protected void onLoad() {
		startToLoadReportItem();
	}

	private void startToLoadReportItem() {
		if (!NetUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
			// Without network nothing is requested and the option list stays as it is.
			return;
		}
		new LoadTask().doRequest(null);
	}

	private void startToReport(EReport report) {
		if (!NetUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
			return;
		}
		new ReportTask("" + report.getId()).doRequest(null);
	}

	private class LoadTask implements HttpRequest.OnResponseReceived {
		private Gson mParser = new Gson();

		/**
		 * Connect timeout is 10000 ms and read timeout 30000 ms.
		 */
		private HttpRequest mRequest = new HttpRequest.Builder().with(mContext).connectTimeout(10000)
				.readTimeout(30000).callback(this).build();

		public LoadTask() {
		}

		@Override
		public void prePost() {
			showLoading();
		}

		@Override
		public void doRequest(RequestParams params) {
			if (null == params) {
				params = new RequestParams();
			}

			params.put("type", 2);

			mRequest.doPost("http://api.service.example:9999/app/m/api/getOptions.do", params);
		}

		@Override
		public void handleResponse(int statusCode, String content) {
			hideLoading();
			if (200 != statusCode) {
				Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(content)) {
				Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
				return;
			}

			ReportResponse response = mParser.fromJson(content, ReportResponse.class);
			int code = response.getErr();
			String msg = response.getErrMsg();

			if (code != 0) {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			} else {
				// Stores the options and hands them to the adapter before redrawing.
				mDatas = response.getResult();
				mAdapter.setData(mDatas);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private class ReportTask implements HttpRequest.OnResponseReceived {
		private Gson mParser = new Gson();
		private String mReportId;

		private HttpRequest mRequest = new HttpRequest.Builder().with(mContext).connectTimeout(10000)
				.readTimeout(30000).callback(this).build();

		public ReportTask(String id) {
			mReportId = id;
		}

		@Override
		public void prePost() {
			showLoading();
		}

		@Override
		public void doRequest(RequestParams params) {
			if (null == params) {
				params = new RequestParams();
			}

			params.put("postId", mPostId);
			// The chosen option's id goes in the "type" parameter; commentId is added only when
			// non-empty.
			params.put("type", mReportId);
			if (!TextUtils.isEmpty(mCommentId)) {
				params.put("commentId", mCommentId);
			}

			mRequest.doPost("http://api.service.example:9999/app/m/api/updatePostReport.do", params);
		}

		@Override
		public void handleResponse(int statusCode, String content) {
			hideLoading();
			if (200 != statusCode) {
				Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(content)) {
				Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
				return;
			}

			BaseResponse response = mParser.fromJson(content, BaseResponse.class);
			int code = response.getErr();
			String msg = response.getErrMsg();

			if (code != 0) {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			} else {
				// The broadcast goes out only for a comment report; a post report just toasts.
				if (!TextUtils.isEmpty(mCommentId)) {
					// update post detail
					mLocalBroadcastManager.sendBroadcast(new Intent("action_post_detail_update"));
				}
				Toast.makeText(mContext, getString(R.string.report_successful), Toast.LENGTH_LONG).show();
				// The screen closes only on success; on every error path it stays open.
				ReportActivity.this.finish();
			}
		}
	}
}
