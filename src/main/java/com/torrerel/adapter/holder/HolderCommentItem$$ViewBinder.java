package com.torrerel.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;

/**
 * Binds the five comment-row views by id. Each id must be present in the layout, or bind fails.
 */
public class HolderCommentItem$$ViewBinder<T extends HolderCommentItem> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.portrait, "field 'portrait'");
    target.portrait = finder.castView(view, R.id.portrait, "field 'portrait'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.holder_bubble_system_notification, "field 'bubble'");
    target.bubble = finder.castView(view, R.id.holder_bubble_system_notification, "field 'bubble'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.thumb, "field 'thumb'");
    target.thumb = finder.castView(view, R.id.thumb, "field 'thumb'");
  }

  @Override
  public void unbind(T target) {
    // Clears all five bound fields so the holder no longer references the row's views.
    target.portrait = null;
    target.nickname = null;
    target.bubble = null;
    target.content = null;
    target.thumb = null;
  }
}
