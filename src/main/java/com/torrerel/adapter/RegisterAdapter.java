/*
 * Drives the three-step register pager: the mobile number page, the captcha page, then the
 * create-account page. Each step's fragment is created on first request and cached. The type
 * passed to the constructor is forwarded to the first two steps.
 */
package com.torrerel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrerel.R;
import com.torrerel.fragment.CreateAccountFragment;
import com.torrerel.fragment.MobileCaptchaFragment;
import com.torrerel.fragment.MobileFragment;

/**
 * <p>Description: pages of the register flow</p>
 */
public class RegisterAdapter extends FragmentPagerAdapter {
    private static final String TAG = "** LoginAdvAdapter **";
    /**
     * Page titles, indexed by page position.
     */
    public final int[] TITLE = {R.string.regist, R.string.input_captcha, R.string.regist_account};
    private FragmentActivity mContext = null;
    private MobileFragment mMobile = null;
    private MobileCaptchaFragment mCaptcha = null;
    private CreateAccountFragment mRegister = null;
    /**
     * Stays -1 until the constructor sets it; it is passed unchanged to MobileFragment and
     * MobileCaptchaFragment.
     */
    private int mType = -1;
    /**
     * Constructor to initial this adapter
     * @param fragmentActivity
     */
    public RegisterAdapter(FragmentActivity fragmentActivity,int type) {
        // Uses the activity's support fragment manager, so the pages belong to that activity.
        super(fragmentActivity.getSupportFragmentManager());
        mContext = fragmentActivity;
        mType = type;
    }

    @Override
    public int getCount() {
        return 3;
    }

    /**
     *
     * @return fragment according to position
     */
    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 2 return null; getCount limits the pager to those three.
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (null == mMobile) {
                    mMobile = new MobileFragment(mType);
                }
                fragment = mMobile;
                break;
            case 1:
                if (null == mCaptcha) {
                    mCaptcha = new MobileCaptchaFragment(mType);
                }
                fragment = mCaptcha;
                break;
            case 2:
                if (null == mRegister) {
                    mRegister = new CreateAccountFragment();
                }
                fragment = mRegister;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be from 0 to 2, or the TITLE lookup throws.
        return mContext.getString(TITLE[position]);
    }
}
