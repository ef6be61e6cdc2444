/*
 * Supplies the two pages of a mobile number change flow: page 0 is a ChangeMobileFragment and page
 * 1 a ChangeMobileCaptchaFragment. Each fragment is created on its first request and then reused.
 */
package com.torrerel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrerel.R;
import com.torrerel.fragment.ChangeMobileCaptchaFragment;
import com.torrerel.fragment.ChangeMobileFragment;

public class ChangeMobileAdapter extends FragmentPagerAdapter {
    public final int[] TITLE =  {
            R.string.change_mobile_title
    };

    ChangeMobileFragment mChangeFragment;
    ChangeMobileCaptchaFragment mCaptchaFragment;

    public ChangeMobileAdapter(FragmentActivity context) {
        super(context.getSupportFragmentManager());
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Any position other than 0 or 1 returns null.
        switch (position) {
            case 0:
                if (mChangeFragment == null) {
                    mChangeFragment = new ChangeMobileFragment();
                }
                fragment = mChangeFragment;
                break;
            case 1:
                if (mCaptchaFragment == null) {
                    mCaptchaFragment = new ChangeMobileCaptchaFragment();
                }
                fragment = mCaptchaFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Calls doRecycle on both cached fragments, so both pages must have been created through
     * getItem first.
     */
    public void doRecycle() {
        mChangeFragment.doRecycle();
        mCaptchaFragment.doRecycle();
    }
}
