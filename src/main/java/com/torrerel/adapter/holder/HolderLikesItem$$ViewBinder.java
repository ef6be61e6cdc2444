/*
 * Connects HolderLikesItem's header, name, content and attention fields to their views by id, and
 * nulls them in unbind. Each lookup fails with the quoted field description if the id is absent
 * from the layout. Each cast fails if the view's type differs from the field's.
 */
package com.torrerel.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderLikesItem$$ViewBinder<T extends HolderLikesItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.attention, "field 'attention'");
    target.attention = finder.castView(view, R.id.attention, "field 'attention'");
  }

  /**
   * Only the holder's references are cleared, so these fields are null until the next bind.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.name = null;
    target.content = null;
    target.attention = null;
  }
}
