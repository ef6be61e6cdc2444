/*
 * Binds the comment row holder's five view fields (portrait, nickname, bubble, content, thumb) by
 * looking each one up by id in the source view and casting it. Each required lookup carries the
 * field's description for the error raised when the view is absent. unbind clears the same fields.
 */
package com.torrerel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;

public class CommentRecyclerAdapter$Holder$$ViewBinder<T extends CommentRecyclerAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.portrait, "field 'portrait'");
    target.portrait = (ImageView) finder.castView(view, R.id.portrait, "field 'portrait'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
    target.nickname = (TextView) finder.castView(view, R.id.nickname, "field 'nickname'");
    // The bubble field is bound from the system-notification bubble id, not an id named after the
    // field.
    view = finder.findRequiredView(source, R.id.holder_bubble_system_notification, "field 'bubble'");
    target.bubble = (TextView) finder.castView(view, R.id.holder_bubble_system_notification, "field 'bubble'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = (TextView) finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.thumb, "field 'thumb'");
    target.thumb = (ImageView) finder.castView(view, R.id.thumb, "field 'thumb'");
  }

  /**
   * Nulling every field drops the holder's references to the views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.portrait = null;
    target.nickname = null;
    target.bubble = null;
    target.content = null;
    target.thumb = null;
  }
}
