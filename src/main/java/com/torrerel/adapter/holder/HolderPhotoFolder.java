/*
 * Shows one image folder as a row with its first image as a thumbnail, its name and its image
 * count. The constructor binds the views and keeps the context for string and dimension lookups.
 * The adapter calls the two-argument fillHolder with an EImageFolder, which first passes the
 * folder through the Object overload.
 */
package com.torrerel.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.response.entity.EImageFolder;
import com.torrerel.utils.ImageUtil;

import java.io.File;

public class HolderPhotoFolder extends BaseRecyclerHolder {
    @Bind(R.id.id_dir_item_image)
    ImageView idDirItemImage;
    @Bind(R.id.id_dir_item_name)
    TextView idDirItemName;
    @Bind(R.id.id_dir_item_count)
    TextView idDirItemCount;

    Context mContext;

    public HolderPhotoFolder(Context context, View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mContext=context;
    }

    public  void fillHolder(Object obj){
        super.fillHolder(obj);
    }

    public  void fillHolder(EImageFolder obj,int position){
        fillHolder((Object) obj);
        EImageFolder entity= (EImageFolder) obj;
        // The first character of the name is dropped, so "/Camera" is shown as "Camera". An empty
        // name would throw here.
        idDirItemName.setText(entity.getName().substring(1));
        // The count is placed into the photo_folder_size format string from resources.
        idDirItemCount.setText(String.format(mContext.getString(R.string.photo_folder_size),entity.getCount()));

        int width=mContext.getResources().getDimensionPixelSize(R.dimen.photo_folder_thumb_size);

        String  url = entity.getFirstImagePath();
        // The first image path is loaded as a file; a null path makes the File constructor throw.
        ImageUtil.load(new File(url),idDirItemImage);
    }
}
