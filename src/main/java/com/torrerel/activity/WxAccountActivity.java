/*
 * Reads the identity extras from the incoming bundle and builds a WXRegisterAdapter for the given
 * source type. The adapter is shown in a pager that cannot be swiped, under a toolbar titled after
 * its first page, with a back button.
 */
package com.torrerel.activity;

import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.adapter.WXRegisterAdapter;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.ViewPagerEx;

/**
 * Creates an account for a WeChat, QQ or Weibo identity whose phone is not registered yet. BindOpenIDActivity
 * passes ViewSource, openid, wximageurl, wxusername, mobile and type; CreateWXAccountFragment, the only
 * page, reads them back through the getters.
 */
public class WxAccountActivity extends BaseActivity {

	@Bind(R.id.toolbar)
	Toolbar toolbar;

	@Bind(R.id.viewpager)
	ViewPagerEx viewpager;

	private WXRegisterAdapter mAdapter = null;

	private int mType = 0;

	private String mOpenID;
	private String mWXimageUrl;
	private String mWXuserName;
	private String mMobile;
	private String mRegistType;

	@Override
	protected void init() {
		// -1 when no ViewSource was passed; the adapter receives the value as it is.
		mType = mBundle.getInt("ViewSource", -1);
		mOpenID = mBundle.getString("openid");
		mWXimageUrl = mBundle.getString("wximageurl");
		mWXuserName = mBundle.getString("wxusername");
		mMobile = mBundle.getString("mobile");
		mRegistType = mBundle.getString("type");
		// Created here because initViews and setHeader both use the adapter, so init has to run
		// before them.
		mAdapter = new WXRegisterAdapter(this, mType);
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.activity_regist);
	}

	@Override
	protected void bindViews() {
		ButterKnife.bind(this);
	}

	@Override
	protected void initViews() {
		viewpager.setAdapter(mAdapter);
		// Swiping is off, so pages change only from code.
		viewpager.setCanScroll(false);
	}

	@Override
	protected void setHeader() {
		super.setHeader();
		toolbar.setHeaderTitle(mAdapter.getPageTitle(0));
		toolbar.setLeftImage(R.mipmap.icon_back);
		toolbar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow behaves like the system back key.
				onBackPressed();
			}
		});
	}

	/**
	 * Each getter returns null when its extra was not passed.
	 */
	public String getOpen_ID() {
		return mOpenID;
	}

	public String getWXimageUrl() {
		return mWXimageUrl;
	}

	public String getWXuserName() {
		return mWXuserName;
	}

	public String getMobile() {
		return mMobile;
	}

	public String getRegistType() {
		return mRegistType;
	}
}
