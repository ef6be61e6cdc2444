/*
 * Feeds a popup list of brand names to an AdapterView and shows the row at mCurrentIndex in a
 * darker colour. The PopupStyle fixed in the constructor sets each row's size and text alignment.
 * Tapping a row's text makes it the current row, redraws the list and reports the position to the
 * callback, or logs a warning when no callback is set.
 */
package com.torrerel.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.torrerel.R;
import com.torrerel.adapter.PopupListAdapter.PopupStyle;
import com.torrerel.adapter.holder.HolderPopupList;
import com.torrerel.listener.IPopupListCallback;
import com.torrerel.response.entity.EBrand;
import com.torrerel.utils.TraceLog;

import java.util.List;

public class PopupBrandAdapter extends BaseAdapter {
    private final String TAG = "** PopupListAdapter **";
    
    private Activity mContext;
    private List<EBrand> mItems;
    /**
     * Starts at 0, so the first brand is highlighted until a row is tapped.
     */
    private int mCurrentIndex = 0;
    private IPopupListCallback mCallback;
    private PopupStyle mStyle;
    
    private int mWidth = 0;
    private int mHeight = 0;
 
    public PopupBrandAdapter(Activity context, PopupStyle style){
        mContext = context;
        mStyle = style;
        
        // HOME rows take half the screen width and TRANSACTION rows the full width, both with the
        // fixed popup height; any other style wraps content.
        if(PopupStyle.HOME == mStyle){
            mWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
            mHeight = context.getResources().getDimensionPixelSize(R.dimen.holder_home_popup_list_height);
        } else if(PopupStyle.TRANSACTION == mStyle){
            mWidth = context.getResources().getDisplayMetrics().widthPixels;
            mHeight = context.getResources().getDimensionPixelSize(R.dimen.holder_home_popup_list_height);
        } else {
            mWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
            mHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
    }
    
    public void setItemClickListener(IPopupListCallback cb){
        mCallback = cb;
    }
    
    public void setItems(List<EBrand> items){
        mItems = items;
    }
    
    @Override
    public int getCount() {
        return null == mItems ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return null == mItems ? 0 : mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        HolderPopupList h = HolderPopupList.get(mContext, view, viewGroup, 
                R.layout.holder_popup_list_item, mWidth, mHeight);
        // Each row shows the getPpmc value of its brand.
        fillHolder(h, mItems.get(i).getPpmc(), i);
        return h.getConvertView();
    }
    
    private void fillHolder(HolderPopupList h, String content, final int pos){
        if(PopupStyle.HOME == mStyle){
            h.content.setGravity(Gravity.CENTER);
        }else if(PopupStyle.TRANSACTION == mStyle){
            h.content.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        // Grey is set on every bind because getView may get back a row view used before, so a
        // former current row loses its dark colour; styles other than HOME and TRANSACTION keep
        // the layout's gravity.
        h.content.setTextColor(mContext.getResources().getColor(R.color.holder_item_grey));
        
        if(pos == mCurrentIndex){
            h.content.setTextColor(mContext.getResources().getColor(R.color.holder_item_dark));
        }
        h.content.setText(content);
        h.content.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The index is stored before notifyDataSetChanged, so the redraw moves the
                // highlight to this row before the callback runs.
                mCurrentIndex = pos;
                notifyDataSetChanged();
                if(null == mCallback)
                    TraceLog.W(TAG, "the callback is not init");
                else
                    mCallback.onItemClickCallback(view, pos);
            }
        });
    }
}
