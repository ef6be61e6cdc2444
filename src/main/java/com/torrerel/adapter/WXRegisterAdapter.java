/*
 * Pages a single registration screen through a FragmentPagerAdapter: TITLE has one entry, so
 * getCount is 1. getItem builds one CreateWXAccountFragment on its first call and returns that
 * same instance for any index. Page titles are read from TITLE's string resources, and the type
 * passed in is stored in mType.
 */
package com.torrerel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrerel.R;
import com.torrerel.fragment.CreateWXAccountFragment;

public class WXRegisterAdapter extends FragmentPagerAdapter {
    private static final String TAG = "** WXLoginAdvAdapter **";

    public final int[] TITLE = new int[]{R.string.regist_account};

    private FragmentActivity mContext = null;
    private CreateWXAccountFragment mRegister = null;

    private int mType = -1;

    public WXRegisterAdapter(FragmentActivity context, int type) {
        super(context.getSupportFragmentManager());
        mContext = context;
        mType = type;
    }

    @Override
    public int getCount() {
        return TITLE.length;
    }

    @Override
    public Fragment getItem(int i) {
        if (mRegister == null) {
            mRegister = new CreateWXAccountFragment();
        }

        return mRegister;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(TITLE[position]);
    }
}
