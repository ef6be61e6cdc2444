/*
 * Connects HolderLoginTagItem's single tagView field to the tag_view CellView and nulls it in
 * unbind. The lookup fails if the id is missing or the view is not a CellView.
 */
package com.torrerel.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.CellView;

public class HolderLoginTagItem$$ViewBinder<T extends HolderLoginTagItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tag_view, "field 'tagView'");
    target.tagView = finder.castView(view, R.id.tag_view, "field 'tagView'");
  }

  @Override public void unbind(T target) {
    target.tagView = null;
  }
}
