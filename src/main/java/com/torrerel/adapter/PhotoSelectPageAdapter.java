/*
 * Pages a photo picker between two fragments, a photo grid at position 0 and a folder list at
 * position 1, titled from the TITLE string resources. Each fragment is created on its first
 * request and returned from its field after that.
 */
package com.torrerel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrerel.R;
import com.torrerel.fragment.BaseFragment;
import com.torrerel.fragment.PhotoFolderFragment;
import com.torrerel.fragment.PhotoSelectFragment;

public class PhotoSelectPageAdapter extends FragmentPagerAdapter {

    /**
     * String resource ids for the page titles; the array length sets the page count, so adding a
     * title needs a matching case in getItem.
     */
    public final int[] TITLE = new int[] {
            R.string.photo_title_photo, R.string.photo_title_album
    };

    private FragmentActivity mContext = null;

    private PhotoSelectFragment mPhotoFragment = null;
    private PhotoFolderFragment mFolderFragment = null;

    /**
     * The activity's support fragment manager hosts the pages, and the activity also resolves the
     * title strings.
     */
    public PhotoSelectPageAdapter(FragmentActivity context) {
        super(context.getSupportFragmentManager());
        mContext = context;
    }

    @Override
    public int getCount() {
        return TITLE.length;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                if(null == mPhotoFragment)
                    mPhotoFragment = new PhotoSelectFragment();
                fragment = mPhotoFragment;
                break;
            case 1:
                if(null == mFolderFragment)
                    mFolderFragment = new PhotoFolderFragment();
                fragment = mFolderFragment;
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(TITLE[position]);
    }
}
