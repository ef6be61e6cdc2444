/*
 * Supplies the two login pages of a ViewPager, creating each fragment the first time it is asked
 * for and returning that same instance afterwards.
 */
package com.torrerel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrerel.R;
import com.torrerel.fragment.MobileCaptchaFragment;
import com.torrerel.fragment.MobileFragment;

public class LoginAdapter extends FragmentPagerAdapter {
	private static final String TAG = "** LoginAdvAdapter **";
	/**
	 * Read by position in getPageTitle; with getCount at 2 only the first two entries are reached.
	 */
	public final int[] TITLE = 
	{
		R.string.login,
		R.string.login,
		R.string.login
	};
	private FragmentActivity mContext = null;
	private MobileFragment mMobile = null;
	private MobileCaptchaFragment mCaptcha = null;

	public LoginAdapter(FragmentActivity context) {
		super(context.getSupportFragmentManager());
		mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			if (mMobile == null) {
				mMobile = new MobileFragment(1);
			}
			fragment = mMobile;
			break;
		case 1:
			if (mCaptcha == null) {
				mCaptcha = new MobileCaptchaFragment(1);
			}
			fragment = mCaptcha;
			break;
		// Any position other than 0 or 1 returns null.
		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}
	
	@Override
	public CharSequence getPageTitle(int position ) {
		return mContext.getString(TITLE[position]);
	}
}
