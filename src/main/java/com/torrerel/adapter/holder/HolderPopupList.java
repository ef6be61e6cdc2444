/*
 * A holder for a text row in an adapter that reuses a convertView. get inflates the row and sets
 * its width and height when convertView is null. Otherwise it returns the holder kept in that
 * view's tag.
 */
package com.torrerel.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderPopupList
{
    @Bind(R.id.content)
    public TextView content;

    protected View  mConvertView;


    private HolderPopupList(Context context, ViewGroup parent, int resId,int size,int height)
    {
        // Passing the parent without attaching gives the row parent-specific layout params, so
        // getLayoutParams below is not null.
        mConvertView = LayoutInflater.from(context).inflate(resId, parent, false);
        ViewGroup.LayoutParams params = mConvertView.getLayoutParams();
        params.width = size;
        params.height = height;
        mConvertView.setLayoutParams(params);
        // The tag must be set here, since get reads it to recover the holder when the row is
        // reused.
        mConvertView.setTag(this);
        ButterKnife.bind(this,mConvertView);
    }

    public static HolderPopupList get(Context context, View convertView, ViewGroup parent, int resId, int size,int height)
    {
        HolderPopupList holder;
        if (convertView == null)
        {
            holder = new HolderPopupList(context, parent, resId,size,height);
        } else
        {
            // convertView must have come from this class, or the cast fails; the width and height
            // are not applied again to a reused row.
            holder = (HolderPopupList) convertView.getTag();
        }
        return holder;
    }


    public View getConvertView()
    {
        return mConvertView;
    }

}
