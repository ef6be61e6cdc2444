/*
 * Supplies three pages for a password change, in order: RegisterMobileFragment,
 * MobileCaptchaFragment and ChangePasswordFragment. Each fragment is created lazily on its first
 * getItem call, and the same instance is returned afterwards.
 */
package com.torrerel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrerel.R;
import com.torrerel.fragment.ChangePasswordFragment;
import com.torrerel.fragment.MobileCaptchaFragment;
import com.torrerel.fragment.RegisterMobileFragment;

public class ChangePasswordAdapter extends FragmentPagerAdapter {

    public final int[] TITLE =  {
            R.string.change_pwd_title
    };

    ChangePasswordFragment mChangeFragment;
    RegisterMobileFragment mMobileFragment;
    MobileCaptchaFragment mCaptchaFragment;

    public ChangePasswordAdapter(FragmentActivity context) {
        super(context.getSupportFragmentManager());
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (mMobileFragment == null) {
                    mMobileFragment =new RegisterMobileFragment();
                }
                fragment = mMobileFragment;
                break;

            case 1:
                if (mCaptchaFragment == null) {
                    // Built with 7. What that number selects is decided inside
                    // MobileCaptchaFragment.
                    mCaptchaFragment = new MobileCaptchaFragment(7);
                }
                fragment = mCaptchaFragment;
                break;

            case 2:
                if (mChangeFragment == null) {
                    mChangeFragment = new ChangePasswordFragment();
                }
                fragment = mChangeFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem. A higher count would make getItem return null for the
        // extra page.
        return 3;
    }
}
