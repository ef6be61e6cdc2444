/*
 * Connects the ReceivedLikesAdapter.Holder fields to views in a row layout by id. bind looks up
 * each required view in the source and casts it into the matching field, and unbind clears all
 * five fields to null. Each lookup names its field so that a failure can report which id is
 * missing.
 */
package com.torrerel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;

public class ReceivedLikesAdapter$Holder$$ViewBinder<T extends ReceivedLikesAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.portrait, "field 'portrait'");
    target.portrait = finder.castView(view, R.id.portrait, "field 'portrait'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.thumb, "field 'thumb'");
    target.thumb = finder.castView(view, R.id.thumb, "field 'thumb'");
    view = finder.findRequiredView(source, R.id.holder_bubble_system_notification, "field 'bubble'");
    target.bubble = finder.castView(view, R.id.holder_bubble_system_notification, "field 'bubble'");
  }

  @Override public void unbind(T target) {
    target.portrait = null;
    target.nickname = null;
    target.content = null;
    target.thumb = null;
    target.bubble = null;
  }
}
