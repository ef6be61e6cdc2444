/*
 * Builds and fills one grid cell that shows a brand's image and title, with either a count badge
 * or a mask overlay. The constructor inflates, binds, sizes the image and stores the holder in the
 * view's tag; get reads that tag back for recycled cells, and fillHolder sets content for each
 * entry.
 */
package com.torrerel.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.response.entity.EBrand;
import com.torrerel.utils.ImageUtil;

public class HolderFavDetailGridItem {
    Context mContext;
    View mConvertView;
    @Bind(R.id.image)
    ImageView image;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.mask)
    View mask;
    @Bind(R.id.count)
    TextView count;
    int width;
    int height;

    /**
     * The image is forced to the given width and height, so every cell built with the same sizes
     * gets the same image box whatever the layout declares.
     */
    public HolderFavDetailGridItem(Context context, ViewGroup parent, int layout, int width, int height) {
        mContext = context;
        mConvertView = LayoutInflater.from(context).inflate(layout, parent, false);
        ButterKnife.bind(this, mConvertView);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = width;
        params.height = height;
        image.setLayoutParams(params);
        this.width = width;
        this.height = height;
        // get relies on this tag to recover the holder from a recycled view.
        mConvertView.setTag(this);
    }

    public static HolderFavDetailGridItem get(Context context, View view, ViewGroup parent, int layout, int width, int height) {
        // A non-null view must be one built by this constructor, since only then does its tag hold
        // this holder.
        HolderFavDetailGridItem holder = (view == null) ? new HolderFavDetailGridItem(context, parent, layout, width, height) : (HolderFavDetailGridItem) view.getTag();
        return holder;
    }

    public void fillHolder(EBrand info) {
        title.setText(info.getSpmc());
        ImageUtil.load(info.getLarge_logo(), image);
        // The count shows only when the flag equals x in either case and the number is above zero,
        // e.g. flag X with 3 shows 3; every other case, including an empty flag, shows the mask
        // and hides the count.
        if (!TextUtils.isEmpty(info.getScbs())) {
            if (info.getScbs().equalsIgnoreCase("x")) {
                if (Integer.valueOf(info.getNumber()) > 0) {
                    mask.setVisibility(View.GONE);
                    count.setVisibility(View.VISIBLE);
                    count.setText(info.getNumber());
                } else {
                    mask.setVisibility(View.VISIBLE);
                    count.setVisibility(View.GONE);
                }
            } else {
                mask.setVisibility(View.VISIBLE);
                count.setVisibility(View.GONE);
            }
        } else {
            mask.setVisibility(View.VISIBLE);
            count.setVisibility(View.GONE);
        }
    }

    public View getConvertView() {
        return mConvertView;
    }
}
