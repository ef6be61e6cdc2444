/*
 * Shows one square photo in a grid with a selection checkbox. The constructor resizes the item
 * view to the given size and stores the holder as the view's tag before binding. fillHolder loads
 * the image string into the image view and sets the checkbox's selected state.
 */
package com.torrerel.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.utils.ImageUtil;

public class HolderPhotoItem extends BaseRecyclerHolder {
    int mSize;
    @Bind(R.id.image)
    public  ImageView  image;
    @Bind(R.id.checkbox)
    public  TextView  checkbox;

    public HolderPhotoItem(View itemView, int size){
        super(itemView);
        mSize = size;
        // getLayoutParams must return non-null params, so the item view has to be inflated against
        // a parent rather than created bare.
        ViewGroup.LayoutParams params = mConvertView.getLayoutParams();
        params.width = size;
        params.height = size;
        mConvertView.setLayoutParams(params);
        // The tag lets code that only has the view get this holder back.
        mConvertView.setTag(this);
        ButterKnife.bind(this,mConvertView);
    }

    /**
     * obj must be a String; it goes straight to ImageUtil.load as a path or URL string.
     */
    public void fillHolder( Object obj,boolean isSelect){
        super.fillHolder(obj);

        String entity = (String) obj;

        ImageUtil.load(entity,image);

        // Both branches write the selected state, so a recycled view never keeps its previous
        // selection.
        if(isSelect){
            checkbox.setSelected(true);
        }else {
            checkbox.setSelected(false);
        }

    }

}
