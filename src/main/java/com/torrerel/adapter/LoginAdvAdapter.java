/*
 * Pages four fixed images. Each ImageView is built on its first instantiateItem, stretched to the
 * screen width and 1.4 times that height, and kept in VIEWS so later visits reuse it; destroying a
 * page only detaches the view from the container.
 */
package com.torrerel.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrerel.R;
import com.torrerel.utils.TraceLog;

public class LoginAdvAdapter  extends PagerAdapter {
	private static final String TAG = "** LoginAdvAdapter **";
	/**
	 * Slot i caches the view for DRAWABLE[i]; the two arrays must stay the same length, since
	 * getCount reads only VIEWS.
	 */
	public final ImageView[] VIEWS = new ImageView[4];
	public final int[] DRAWABLE = 
	{
		R.mipmap.login_1,
		R.mipmap.login_2,
		R.mipmap.login_3,
		R.mipmap.login_4
	};
	private Activity mContext = null;

    public LoginAdvAdapter(Activity context) {
    	mContext = context;
    }

    @Override
    public int getCount() {
        return VIEWS.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	ImageView view = null;
    	if (position >= VIEWS.length) {
    		TraceLog.D(TAG, "invalid posion:" + position + ", max_size:" + VIEWS.length);
    	}
    	else {
    		if (VIEWS[position] == null) {
        		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        		int width = dm.widthPixels;
        		// A 1080-pixel-wide screen gives 1080 by 1512, and FIT_XY stretches each image to
        		// fill that box.
        		int height = (int) (width * 1.4);
        		ImageView v = new ImageView(mContext);
        		v.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        		v.setScaleType(ImageView.ScaleType.FIT_XY);
        		VIEWS[position] = v;
        	}
    		VIEWS[position].setImageResource(DRAWABLE[position]);
    		// A cached view was detached by destroyItem, so it can be added to the container again
    		// here.
    		container.addView(VIEWS[position]);
    		view = VIEWS[position];
    	}
    	return view;
    }

    /**
     * The View-based form of the callback casts its container to ViewPager before removing the
     * view.
     */
    @Override
	public void destroyItem(View container, int position, Object object) {
		TraceLog.D(TAG, "View ViewGroup");
		if (position >= VIEWS.length) {
    		TraceLog.D(TAG, "invalid posion:" + position + ", max_size:" + VIEWS.length);
    	}
    	else {
    		((ViewPager) container).removeView(VIEWS[position]);
    	}
	}
    
    @Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		TraceLog.D(TAG, "destroyItem ViewGroup");
		if (position >= VIEWS.length) {
    		TraceLog.D(TAG, "invalid posion:" + position + ", max_size:" + VIEWS.length);
    	}
    	else {
    		container.removeView(VIEWS[position]);
    	}
	}
	
    @Override
	public boolean isViewFromObject(View view, Object object) {
	    return view == object;
	}
}
