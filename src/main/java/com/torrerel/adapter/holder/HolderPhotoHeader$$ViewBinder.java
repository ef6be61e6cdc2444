/*
 * Connects the photo header holder's eight views to its layout and clears them in unbind. Several
 * field names differ from their ids: item_root fills root, header_camera fills camera, and
 * header_photo_1 through header_photo_4 fill item1 through item4. findRequiredView raises an error
 * naming the field when an id is missing.
 */
package com.torrerel.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderPhotoHeader$$ViewBinder<T extends HolderPhotoHeader> implements butterknife.ButterKnife.ViewBinder<T> {

  /**
   * Each id/field pair must stay matched. The holder's constructor reads camera and item1 through
   * item4 right after binding, so all of them have to be present in the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_root, "field 'root'");
    target.root = finder.castView(view, R.id.item_root, "field 'root'");
    view = finder.findRequiredView(source, R.id.item_top, "field 'top'");
    target.top = finder.castView(view, R.id.item_top, "field 'top'");
    view = finder.findRequiredView(source, R.id.item_bottom, "field 'bottom'");
    target.bottom = finder.castView(view, R.id.item_bottom, "field 'bottom'");
    view = finder.findRequiredView(source, R.id.header_camera, "field 'camera'");
    target.camera = finder.castView(view, R.id.header_camera, "field 'camera'");
    view = finder.findRequiredView(source, R.id.header_photo_1, "field 'item1'");
    target.item1 = finder.castView(view, R.id.header_photo_1, "field 'item1'");
    view = finder.findRequiredView(source, R.id.header_photo_2, "field 'item2'");
    target.item2 = finder.castView(view, R.id.header_photo_2, "field 'item2'");
    view = finder.findRequiredView(source, R.id.header_photo_3, "field 'item3'");
    target.item3 = finder.castView(view, R.id.header_photo_3, "field 'item3'");
    view = finder.findRequiredView(source, R.id.header_photo_4, "field 'item4'");
    target.item4 = finder.castView(view, R.id.header_photo_4, "field 'item4'");
  }

  /**
   * Nulls the same eight fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.root = null;
    target.top = null;
    target.bottom = null;
    target.camera = null;
    target.item1 = null;
    target.item2 = null;
    target.item3 = null;
    target.item4 = null;
  }
}
