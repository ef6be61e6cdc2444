/*
 * Connects the popup photo holder's image and checkbox views to its layout and clears them in
 * unbind. findRequiredView raises an error naming the field when either id is missing.
 */
package com.torrerel.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderPhotoItemPopup$$ViewBinder<T extends HolderPhotoItemPopup> implements butterknife.ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkbox'");
    target.checkbox = finder.castView(view, R.id.checkbox, "field 'checkbox'");
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.checkbox = null;
  }
}
