/*
 * Looks up and casts the four views of a notification row (avatar image, name, time and content)
 * and sets them back to null on unbind. A missing id or a wrong view type fails in `bind` with the
 * quoted field description.
 */
package com.torrerel.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderNotificationItem$$ViewBinder<T extends com.torrerel.adapter.holder.HolderNotificationItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = (ImageView) finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = (TextView) finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = (TextView) finder.castView(view, R.id.content, "field 'content'");
  }

  /**
   * Clears all four references that `bind` set, so the holder stops pointing at the row's views.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.name = null;
    target.time = null;
    target.content = null;
  }
}
