/*
 * Builds a square ImageView in code, with no layout file, to show one post image. get returns a
 * new holder on every call, and fillHolder loads a URL string into that holder's view.
 */
package com.torrerel.adapter.holder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrerel.R;
import com.torrerel.utils.ImageUtil;

public class HolderPostImage
{
    private static final String TAG = "** HolderPostImage";
    private  ImageView  mConvertView;
    int size;
    public HolderPostImage(Context context, ViewGroup parent,int size){
        mConvertView = new ImageView(context);
        // The view is size by size pixels.
        mConvertView.setLayoutParams(new ViewGroup.LayoutParams(size,size));
        // FIT_XY stretches each image to fill the square without keeping its aspect ratio.
        mConvertView.setScaleType(ImageView.ScaleType.FIT_XY);
        // A black background fills the square while the image is still loading.
        mConvertView.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.black)));
        this.size = size;
    }

    public static HolderPostImage get(Context context, View convertView, ViewGroup parent, int size){
        HolderPostImage holder;

        holder = new HolderPostImage(context, parent, size);
        return holder;
    }

    public void fillHolder(String url)
    {
        ImageUtil.load(url,mConvertView);
    }

    public View getConvertView(){
        return mConvertView;
    }
}
