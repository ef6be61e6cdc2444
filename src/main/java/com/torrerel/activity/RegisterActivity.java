/*
 * Hosts a register or login flow as pages of a ViewPagerEx with swiping turned off, so pages
 * change only through the previous and next callbacks. init reads the "ViewSource" extra into
 * mType and builds mAdapter from it; initViews and setHeader then use both. Activity results are
 * forwarded to the adapter item for the current page.
 */
package com.torrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.adapter.RegisterAdapter;
import com.torrerel.common.Constant;
import com.torrerel.listener.IPageSelectedCallback;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.ViewPagerEx;

public class RegisterActivity extends BaseActivity implements IPageSelectedCallback {

	@Bind(R.id.toolbar)
	Toolbar toolbar;
	
	@Bind(R.id.viewpager)
	ViewPagerEx viewpager;

	private RegisterAdapter mAdapter = null;

	/**
	 * Stays 0 without extras and becomes -1 when the extras lack "ViewSource"; any value other
	 * than Constant.ViewDef.REGISTER gets the login title.
	 */
	public int mType = 0;

	@Override
	protected void init() {
		Bundle b = getIntent().getExtras();
		if (null != b) {
			mType = b.getInt("ViewSource", -1);
		}
		mAdapter = new RegisterAdapter(this, mType);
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
		viewpager.setCanScroll(false);
	}

	@Override
	protected void setHeader() {
		super.setHeader();
		setSupportActionBar(toolbar);
		if (Constant.ViewDef.REGISTER == mType) {
			toolbar.setHeaderTitle(getString(R.string.regist));
		} else {
			toolbar.setHeaderTitle(getString(R.string.login));
		}
		toolbar.setLeftImage(R.mipmap.icon_back);
		toolbar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onPageSelected(int index) {

	}

	@Override
	public void onPrevPageSelected() {
		// The title is set for the target page before moving, e.g. from page 1 the toolbar shows
		// page 2's title and the pager then animates to page 2.
		toolbar.setHeaderTitle(mAdapter.getPageTitle(viewpager.getCurrentItem() - 1));
		viewpager.setCurrentItem(viewpager.getCurrentItem() - 1, true);
	}

	@Override
	public void onNextPageSelected() {
		toolbar.setHeaderTitle(mAdapter.getPageTitle(viewpager.getCurrentItem() + 1));
		viewpager.setCurrentItem(viewpager.getCurrentItem() + 1, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the item for the currently shown page receives the result.
		mAdapter.getItem(viewpager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
	}
}
