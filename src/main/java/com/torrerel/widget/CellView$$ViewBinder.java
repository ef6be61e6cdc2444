/*
 * Finds CellView's icon, bubble and title by resource id in the source and casts each to its
 * field's type, failing if any id is missing. unbind nulls the same three fields, dropping the
 * references to the child views.
 */
package com.torrerel.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;

public class CellView$$ViewBinder<T extends CellView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.bubble, "field 'bubble'");
    target.bubble = finder.castView(view, R.id.bubble, "field 'bubble'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.icon = null;
    target.bubble = null;
    target.title = null;
  }
}
