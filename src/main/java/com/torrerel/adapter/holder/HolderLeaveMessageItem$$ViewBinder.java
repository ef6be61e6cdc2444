/*
 * Connects HolderLeaveMessageItem's portrait, name, content, thumbnail and unread bubble fields to
 * their views by id, and nulls them in unbind. findRequiredView fails with an error carrying the
 * field description if an id is missing, and castView fails if a view's type does not match its
 * field.
 */
package com.torrerel.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderLeaveMessageItem$$ViewBinder<T extends HolderLeaveMessageItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.portrait, "field 'portrait'");
    target.portrait = finder.castView(view, R.id.portrait, "field 'portrait'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.thumb, "field 'thumb'");
    target.thumb = finder.castView(view, R.id.thumb, "field 'thumb'");
    // The bubble field is bound to the holder_bubble_system_notification id, not to an id named
    // after the field.
    view = finder.findRequiredView(source, R.id.holder_bubble_system_notification, "field 'bubble'");
    target.bubble = finder.castView(view, R.id.holder_bubble_system_notification, "field 'bubble'");
  }

  /**
   * Drops the holder's view references only; the views themselves are not changed.
   */
  @Override public void unbind(T target) {
    target.portrait = null;
    target.nickname = null;
    target.content = null;
    target.thumb = null;
    target.bubble = null;
  }
}
