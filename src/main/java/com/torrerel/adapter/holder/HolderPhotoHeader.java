/*
 * Lays out the header of a photo grid: one camera tile covering a two-by-two block plus four
 * single photo tiles, all sized from the screen width. The constructor computes the tile size,
 * applies it to each tile's layout params and hides the four photo tiles. fillHolder is then
 * called once per photo with a position from 0 to 3. Each call reveals the matching tile, loads
 * the image file and sets its checkbox state.
 */
package com.torrerel.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.utils.ImageUtil;

import java.io.File;

public class HolderPhotoHeader extends BaseRecyclerHolder {

    @Bind(R.id.item_root)
    public RelativeLayout root;
    @Bind(R.id.item_top)
    public LinearLayout top;
    @Bind(R.id.item_bottom)
    public LinearLayout bottom;
    @Bind(R.id.header_camera)
    public RelativeLayout camera;
    @Bind(R.id.header_photo_1)
    public RelativeLayout item1;
    @Bind(R.id.header_photo_2)
    public RelativeLayout item2;
    @Bind(R.id.header_photo_3)
    public RelativeLayout item3;
    @Bind(R.id.header_photo_4)
    public RelativeLayout item4;

    /**
     * Holds only the path from the most recent fillHolder call, so after several slots are filled
     * it refers to the last one.
     */
    public String path;
    int mSize;
    public HolderPhotoHeader(View itemView){
        super(itemView);
        ButterKnife.bind(this, itemView);
        int w = mConvertView.getResources().getDisplayMetrics().widthPixels;
        int margin = mConvertView.getResources().getDimensionPixelOffset(R.dimen.margin_s);
        // Four tiles and five margins fill the screen width. For example, w = 1080 and margin = 8
        // give (1080 - 40) / 4 = 260; integer division drops any remainder.
        mSize = (w - margin * 5) / 4;

        // The cast requires camera's parent to be a RelativeLayout, while the casts below require
        // item1 through item4 to sit in LinearLayouts.
        RelativeLayout.LayoutParams cameraParams = (RelativeLayout.LayoutParams)camera.getLayoutParams();
        // The camera tile spans two tiles plus one margin: 2 * 260 + 8 = 528 in the example above.
        cameraParams.width = mSize*2 + margin;
        cameraParams.height = mSize*2 + margin;
        camera.setLayoutParams(cameraParams);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)item1.getLayoutParams();
        // Each small tile is one tile plus one margin, 268 in the example above.
        params1.width = mSize + margin;
        params1.height = mSize + margin;
        item1.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)item2.getLayoutParams();
        params2.width = mSize + margin;
        params2.height = mSize + margin;
        item2.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams)item3.getLayoutParams();
        params3.width = mSize + margin;
        params3.height = mSize + margin;
        item3.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams)item4.getLayoutParams();
        params4.width = mSize + margin;
        params4.height = mSize + margin;
        item4.setLayoutParams(params4);

        // All four slots start hidden, so a header given fewer than four photos shows only the
        // slots that fillHolder reaches.
        item1.setVisibility(View.GONE);
        item2.setVisibility(View.GONE);
        item3.setVisibility(View.GONE);
        item4.setVisibility(View.GONE);
    }

    /**
     * obj must be a String file path. Positions outside 0 to 3 match no slot: only path is
     * updated, and nothing is loaded or shown.
     */
    public void fillHolder(int position,Object obj,boolean isSelect){
        super.fillHolder(obj);

        String entity = (String) obj;
        path = entity;
        ImageView image = null;
        TextView checkbox = null;
        if(position == 0){
            image = (ImageView) item1.findViewById(R.id.image);
            checkbox = (TextView) item1.findViewById(R.id.checkbox);
            item1.setVisibility(View.VISIBLE);
        }else if(1 == position){
            image = (ImageView) item2.findViewById(R.id.image);
            checkbox = (TextView) item2.findViewById(R.id.checkbox);
            item2.setVisibility(View.VISIBLE);
        }else if(2 == position){
            image = (ImageView) item3.findViewById(R.id.image);
            checkbox = (TextView) item3.findViewById(R.id.checkbox);
            item3.setVisibility(View.VISIBLE);
        }
        else if(3 == position){
            image = (ImageView) item4.findViewById(R.id.image);
            checkbox = (TextView) item4.findViewById(R.id.checkbox);
            item4.setVisibility(View.VISIBLE);
        }

        if(image!=null){
            // The path is loaded as a File, unlike HolderPhotoItem, which passes its string
            // directly.
            ImageUtil.load(new File(entity),image);
        }

        // The checkbox's selected state follows isSelect, so a reused slot drops any earlier
        // selection.
        if(checkbox!= null){
            if (isSelect) {
                checkbox.setSelected(true);
            } else {
                checkbox.setSelected(false);
            }
        }

    }

}
