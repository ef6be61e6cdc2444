/*
 * Pages a list of image strings through a ViewPager, one PhotoView per page. Type 0 treats each
 * string as a local file path and decodes it here; any other type hands the string to Glide, and
 * type 1 can also size the page from a width/height pair written after a "?" in the string. Each
 * page created is kept in mViews until destroyItem drops it, and setPrimaryItem moves the page on
 * screen to the front of that list. Until setData supplies a list, getCount reports zero pages.
 */
package com.torrerel.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.torrerel.R;
import com.torrerel.utils.TraceLog;
import com.torrerel.widget.photoview.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {
	private static final String TAG = "** ImagePreviewAdapter";
	public Activity mContext;
	private List<String> mImgs = null;
	private List<PhotoView> mViews = null;
	private int mType = 0;
	
	public ImagePreviewAdapter(Activity context,int type) {
		mContext = context;
		mViews = new ArrayList<PhotoView>();
		mType = type;
	}
	
	public void setData(List<String> imgs) {
		mImgs = imgs;
	}
	
	public List<PhotoView> getViews() { return mViews; }

	@Override
	public int getCount() {
	    return (mImgs == null)? 0 : mImgs.size();
	}
	
	@Override
	public View instantiateItem(ViewGroup container, int position) {
		PhotoView view = null;
		// An out-of-range position is only logged; the method then returns null without adding any
		// view to the container.
		if (position >= mImgs.size()) {
			TraceLog.W(TAG, "invalid position, out of image bounds");
		}
		else {
			String imageurl = mImgs.get(position);
			view = new PhotoView(container.getContext());
			String width = "";
			String height = "";
			if(mType >0){
				 // Takes everything after the first "?", and with no "?" indexOf gives -1, so the
				 // whole string is used. For "pic.jpg?640/480", wh is "640/480", l is 3, width
				 // becomes "640" and height "480".
				 String wh = imageurl.substring(imageurl.indexOf("?")+1, imageurl.length());
				int l = wh.indexOf("/");
				 if(l >= 0){
					 width = wh.substring(0,l);
					 height = wh.substring(l+1, wh.length());
				 }
			}
			Log.e("type", String.valueOf(mType));
			// Both parts must be all digits, so an empty or malformed pair never reaches parseInt.
			if(mType == 1 && width.matches("\\d+") && height.matches("\\d+")){
				// Type 1 sizes the page from those parsed pixel values; other types, or a type 1
				// string without them, fill the container.
				container.addView(view,Integer.parseInt(width),Integer.parseInt(height));	
			}else{
				container.addView(view,android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);				
			}
			mViews.add(view);
	        TraceLog.W(TAG, mImgs.get(position));
			if (0 == mType) {
				File f = new File(mImgs.get(position));
				if (f.exists()) {  
					InputStream is = null;
					try {
						is = new FileInputStream(f);
						// Decodes at half width and half height, a quarter of the pixels, in the
						// two-byte RGB_565 format, which keeps large photos small in memory.
						BitmapFactory.Options opts = new BitmapFactory.Options();
					    opts.inSampleSize = 2;
					    opts.inPreferredConfig = Bitmap.Config.RGB_565;
					    opts.inPurgeable = true;
					    Bitmap bmp = BitmapFactory.decodeStream(is,null,opts);
	                    view.setImageBitmap(bmp);
					} catch (FileNotFoundException e1) {
						// If opening fails even after the exists check, the page falls back to the
						// default empty icon.
						e1.printStackTrace();
						view.setImageResource(R.mipmap.icon_default_empty);
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e2) {
								e2.printStackTrace();
							}
						}
					}
				} else {
					view.setImageResource(R.mipmap.icon_default_empty);
				}
			}
			else {
				// Glide shows the default empty icon if loading fails and fades the image in when
				// it arrives.
				Glide.with(view.getContext())
				.load(mImgs.get(position))					
		        .error(R.mipmap.icon_default_empty)
				.crossFade()
		        .into(view);
			}
	     }
	     return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		mViews.remove(object);
	}

	// the page on screen comes first, as the save button takes getViews().get(0)
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (mViews.remove(object)) {
			mViews.add(0, (PhotoView) object);
		}
	}
	
    @Override
	public boolean isViewFromObject(View view, Object object) {
	    return view == object;
	}
}
