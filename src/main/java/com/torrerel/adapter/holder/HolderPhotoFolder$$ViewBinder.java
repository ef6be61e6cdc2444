/*
 * Connects a folder row holder's thumbnail, name and count views to its layout when
 * ButterKnife.bind is called on it, and clears them in unbind. Each lookup goes through
 * findRequiredView, so a missing id raises an error that names the field.
 */
package com.torrerel.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderPhotoFolder$$ViewBinder<T extends HolderPhotoFolder> implements butterknife.ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_dir_item_image, "field 'idDirItemImage'");
    target.idDirItemImage = finder.castView(view, R.id.id_dir_item_image, "field 'idDirItemImage'");
    view = finder.findRequiredView(source, R.id.id_dir_item_name, "field 'idDirItemName'");
    target.idDirItemName = finder.castView(view, R.id.id_dir_item_name, "field 'idDirItemName'");
    view = finder.findRequiredView(source, R.id.id_dir_item_count, "field 'idDirItemCount'");
    target.idDirItemCount = finder.castView(view, R.id.id_dir_item_count, "field 'idDirItemCount'");
  }

  /**
   * Nulls the same three fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.idDirItemImage = null;
    target.idDirItemName = null;
    target.idDirItemCount = null;
  }
}
