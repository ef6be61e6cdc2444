/*
 * Binds the four view fields of HolderAttentionsItem by resource id, looking each up in the source
 * view and casting it to the field's type; unbind nulls them so the holder no longer references
 * its views.
 */
package com.torrerel.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderAttentionsItem$$ViewBinder<T extends com.torrerel.adapter.holder.HolderAttentionsItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field if the id is missing, so the row
    // layout must contain header, name, content and attention.
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.attention, "field 'attention'");
    target.attention = finder.castView(view, R.id.attention, "field 'attention'");
  }

  @Override public void unbind(T target) {
    target.header = null;
    target.name = null;
    target.content = null;
    target.attention = null;
  }
}
