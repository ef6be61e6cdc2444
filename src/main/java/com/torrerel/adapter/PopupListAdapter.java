/*
 * Feeds a popup list of strings, sizing every row from the popup style chosen at construction and
 * highlighting one selected row. The constructor fixes the row width and height once. getView then
 * asks HolderPopupList for a recycled or new row of that size, and fillHolder sets its gravity,
 * color, text and click handler. A tap stores the tapped position as the selection, redraws the
 * list so only that row is dark, and then passes the view and position to the callback if one is
 * set. setItems only stores the list and does not notify, so the caller refreshes the list after
 * it.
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
import com.torrerel.utils.TraceLog;

import java.io.Serializable;
import java.util.List;

public class PopupListAdapter extends BaseAdapter
{
    // VARIABLES
    private final String TAG = "** PopupListAdapter **";
    private Activity mContext;
    private List<String> mItems;
    private PopupStyle mStyle;
    private IPopupListCallback mCallback;
    /**
     * Position of the highlighted row; it starts at 0, so the first row is drawn dark before any
     * tap.
     */
    private int mCurrentIndex = 0;
    
    private int mWidth = 0;
    private int mHeight = 0;
    
    public PopupListAdapter(Activity context, PopupStyle style)
    {
        super();
        this.mContext = context;
        this.mStyle = style;
        
        // HOME rows take half the screen width (for example 540 px on a 1080 px wide display),
        // while TRANSACTION rows take the full width; both use the same dimen height. A null style
        // falls through to the wrap_content branch.
        if (PopupStyle.HOME == mStyle)
        {
            mWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
            mHeight = context.getResources().getDimensionPixelSize(R.dimen.holder_home_popup_list_height);
        }
        else if (PopupStyle.TRANSACTION == mStyle)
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
    
    public void setItems(List<String> items)
    {
        this.mItems = items;
    }
    
    @Override
    public int getCount()
    {
        // A null list counts as empty, so no rows are requested before setItems is called.
        return mItems == null ? 0 : mItems.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        // Returns Integer 0 instead of throwing when no list is set; otherwise it returns the
        // string at the position.
        return mItems == null ? Integer.valueOf(0) : (Serializable) mItems.get(position);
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
        // Reads mItems directly and relies on getCount to keep position inside the list.
        fillHolder(viewHolder, mItems.get(position), position);
        return viewHolder.getConvertView();
    }
    
    private void fillHolder(final HolderPopupList holder, final String content, final int pos)
    {
       // Gravity is set only for the two known styles; a null style leaves whatever gravity the
       // layout or a recycled row already had.
       if (PopupStyle.HOME == mStyle)
       {
           holder.content.setGravity(Gravity.CENTER);
       }
       else if (PopupStyle.TRANSACTION == mStyle)
       {
           holder.content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
       }
       
       // Resetting to grey first matters because rows are recycled: a view last drawn as the
       // selected row would otherwise stay dark.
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
               // Storing pos and then calling notifyDataSetChanged redraws the visible rows, so
               // the old selection turns grey and this row turns dark before the callback runs.
               mCurrentIndex = pos;
               notifyDataSetChanged();
               
               // Without a callback the tap still moves the highlight; only the notification is
               // skipped, and a warning is logged.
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
    
    public enum PopupStyle
    {
        HOME(0),
        TRANSACTION(1);

        private int home;
        private int transaction;

        /**
         * Each constant stores its value in the field that matches it: HOME sets home to 0 and
         * TRANSACTION sets transaction to 1, leaving the other field at its default of 0.
         */
        PopupStyle(int value){
            switch(value){
                case 0:
                    home = value;
                    break;
                case 1:
                    transaction = value;
                    break;
            };
        };
    };
    
};
