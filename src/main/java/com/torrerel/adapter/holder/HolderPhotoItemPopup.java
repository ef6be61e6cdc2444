/*
 * A holder for adapters that reuse a convertView. get inflates a new square item and binds its
 * views when convertView is null. Otherwise it returns the holder stored earlier in that view's
 * tag. getConvertView hands back the view for the adapter to return.
 */
package com.torrerel.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderPhotoItemPopup {
    @Bind(R.id.image)
    public  ImageView  image;
    @Bind(R.id.checkbox)
    public  TextView  checkbox;
    private View mConvertView;

    private HolderPhotoItemPopup(Context context, ViewGroup parent, int resId,int position,int size){
        // Inflating with the parent but without attaching gives the view layout params from the
        // parent, which the next line needs to be non-null.
        mConvertView = LayoutInflater.from(context).inflate(resId, parent, false);
        ViewGroup.LayoutParams params = mConvertView.getLayoutParams();
        params.width = size;
        params.height = size;
        mConvertView.setLayoutParams(params);
        // The tag is set before returning, because get reads it to find this holder when the view
        // is reused.
        mConvertView.setTag(this);
        ButterKnife.bind(this, mConvertView);
    }

    public static HolderPhotoItemPopup get(Context context, View convertView, ViewGroup parent, int resId, int position,int size){
        HolderPhotoItemPopup holder;

        if(convertView==null){
            holder = new HolderPhotoItemPopup(context, parent, resId,position,size);
        }else{
            // convertView must have been built by this class, or the tag cast fails. The size is
            // not applied again to a reused view.
            holder=(HolderPhotoItemPopup)convertView.getTag();
        }

        return holder;
    }



    public View getConvertView(){
        return mConvertView;
    }

}
