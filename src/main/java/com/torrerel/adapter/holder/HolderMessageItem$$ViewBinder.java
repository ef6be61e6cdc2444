/*
 * Connects the five view fields of the notification-list item holder to the views of its layout,
 * and releases them again. The holder's constructor calls `ButterKnife.bind`, which runs this
 * `bind`. `unbind` drops the references when the item view is no longer used.
 */
package com.torrerel.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderMessageItem$$ViewBinder<T extends com.torrerel.adapter.holder.HolderMessageItem> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails with the quoted field description if the id is missing, and each cast uses
   * that description if the view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.portrait, "field 'portrait'");
    target.portrait = (ImageView) finder.castView(view, R.id.portrait, "field 'portrait'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
    target.nickname = (TextView) finder.castView(view, R.id.nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = (TextView) finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.thumb, "field 'thumb'");
    target.thumb = (ImageView) finder.castView(view, R.id.thumb, "field 'thumb'");
    // The field called `bubble` is tied to the view with id `holder_bubble_system_notification`.
    // Renaming that id in the layout breaks this lookup.
    view = finder.findRequiredView(source, R.id.holder_bubble_system_notification, "field 'bubble'");
    target.bubble = (TextView) finder.castView(view, R.id.holder_bubble_system_notification, "field 'bubble'");
  }

  /**
   * Sets every field that `bind` assigned back to null.
   */
  @Override public void unbind(T target) {
    target.portrait = null;
    target.nickname = null;
    target.content = null;
    target.thumb = null;
    target.bubble = null;
  }
}
