/*
 * Supplies image cells to a BaseScrollViewAdapter-based view: setData stores the URL list, and
 * getView fills one HolderPostImage per URL, all using the same cell size read from a dimen.
 */
package com.torrerel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.R;
import com.torrerel.adapter.holder.HolderPostImage;
import com.torrerel.utils.TraceLog;

import java.util.List;

public class PostImageAdapter extends BaseScrollViewAdapter
{
    private static final String TAG = "** PostImageAdapter";
    private List<String> mUrls;
    private int mCellSize = 0;
    
    public PostImageAdapter(Context context)
    {
        super(context);
        this.mContext = context;
        // Read once here and passed to every holder.
        mCellSize = context.getResources().getDimensionPixelSize(R.dimen.holder_home_item_img_size);
    }
    
    public void setData(List<String> list)
    {
        this.mUrls = list;
    }
    
    @Override
    public int getCount()
    {
        // A null list gives zero cells.
        return mUrls == null ? 0 : mUrls.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return mUrls.get(position);
    }
    
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        HolderPostImage h = HolderPostImage.get(mContext, convertView, parent, mCellSize);
        
        // A position past the end of the list only logs a warning and returns the holder without
        // filling it.
        if (position >= mUrls.size())
        {
            TraceLog.W(TAG, "invalid img url position, out of bounds, pos is " + position + ", list size is " + mUrls.size());
        }
        else
        {
            h.fillHolder(mUrls.get(position));
        }

        return h.getConvertView();
    }
    
}
