/*
 * Feeds a popup list of EOrder entries, showing each order's name in a row sized and aligned by
 * the PopupStyle from PopupListAdapter. The constructor fixes the row width and height once.
 * getView gets a recycled or new HolderPopupList of that size, and fillHolder sets its gravity,
 * color, text and a click handler. A tap records the tapped position as the selection, redraws the
 * list so only that row is dark, and passes the view and position to the callback when one is set.
 * setItems only swaps the list reference, so the caller refreshes the view afterwards.
 */
package com.torrerel.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrerel.R;
import com.torrerel.adapter.holder.HolderPopupList;
import com.torrerel.listener.IPopupListCallback;
import com.torrerel.response.entity.EOrder;
import com.torrerel.utils.TraceLog;

import java.util.List;

public class PopupOrderAdapter extends BaseAdapter
{
    // VARIABLES
    private final String TAG = "** PopupListAdapter **";
    private Activity mContext;
    private List<EOrder> mItems;
    private PopupListAdapter.PopupStyle mStyle;
    private IPopupListCallback mCallback;
    /**
     * Selected row position; it is 0 at start, so the first order is highlighted before any tap.
     */
    private int mCurrentIndex = 0;
    
    private int mWidth = 0;
    private int mHeight = 0;
    
    public PopupOrderAdapter(Activity context, PopupListAdapter.PopupStyle style)
    {
        super();
        this.mContext = context;
        this.mStyle = style;
        
        // Sizing matches PopupListAdapter: half the screen width for HOME (for example 360 px on a
        // 720 px display), full width for TRANSACTION, and wrap_content when the style is null.
        if (PopupListAdapter.PopupStyle.HOME == mStyle)
        {
            mWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
            mHeight = context.getResources().getDimensionPixelSize(R.dimen.holder_home_popup_list_height);
        }
        else if (PopupListAdapter.PopupStyle.TRANSACTION == mStyle)
        {
            mWidth = context.getResources().getDisplayMetrics().widthPixels;
            mHeight = context.getResources().getDimensionPixelSize(R.dimen.holder_home_popup_list_height);
        }
        else
        {
            // keep the original size by setting wrap_content for all type popup view
            mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
    
    public void setItemClickListener(IPopupListCallback cb)
    {
        this.mCallback = cb;
    }
    
    public void setItems(List<EOrder> items)
    {
        this.mItems = items;
    }
    
    @Override
    public int getCount()
    {
        // A null list gives zero rows, which keeps getView from being called before setItems.
        return mItems == null ? 0 : mItems.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        // Returns the EOrder itself, or Integer 0 when no list has been set.
        return mItems == null ? Integer.valueOf(0) : mItems.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        HolderPopupList viewHolder = HolderPopupList.get(mContext, convertView, parent,
                R.layout.holder_popup_list_item, mWidth, mHeight);
        // Only the order's name is displayed; a click reports the position, not the EOrder.
        fillHolder(viewHolder, mItems.get(position).getName(), position);
        return viewHolder.getConvertView();
    }
    
    private void fillHolder(final HolderPopupList holder, final String content, final int pos)
    {
       if (PopupListAdapter.PopupStyle.HOME == mStyle)
       {
           holder.content.setGravity(Gravity.CENTER);
       }
       else if (PopupListAdapter.PopupStyle.TRANSACTION == mStyle)
       {
           holder.content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
       }
       
       // Every row is set to grey first, so a recycled view that was the selected row loses its
       // dark color.
       holder.content.setTextColor(mContext.getResources().getColor(R.color.holder_item_grey));
       
       if (pos == mCurrentIndex)
       {
           holder.content.setTextColor(mContext.getResources().getColor(R.color.holder_item_dark));
       }
       
       holder.content.setText(content);
       holder.content.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view)
           {
               // The selection changes and the list redraws even when no callback is set.
               mCurrentIndex = pos;
               notifyDataSetChanged();
               
               if (null == mCallback)
               {
                   TraceLog.W(TAG, "the callback is not init");
               }
               else
               {
                   mCallback.onItemClickCallback(view, pos);
               }
           }
       });
    }

};
