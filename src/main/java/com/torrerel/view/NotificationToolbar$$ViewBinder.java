/*
 * Connects NotificationToolbar's seven @Bind fields, including the notification badge, to the
 * views with the matching ids in the inflated layout. unbind clears them again.
 */
package com.torrerel.view;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;

public class NotificationToolbar$$ViewBinder<T extends com.torrerel.view.NotificationToolbar> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup throws, naming the field, if its id is missing. castView casts the view
   * to the type of the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_img, "field 'leftImg'");
    target.leftImg = finder.castView(view, R.id.left_img, "field 'leftImg'");
    view = finder.findRequiredView(source, R.id.left, "field 'left'");
    target.left = finder.castView(view, R.id.left, "field 'left'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.right_img, "field 'rightImg'");
    target.rightImg = finder.castView(view, R.id.right_img, "field 'rightImg'");
    view = finder.findRequiredView(source, R.id.right, "field 'right'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.notification, "field 'notification'");
    target.notification = finder.castView(view, R.id.notification, "field 'notification'");
  }

  /**
   * Sets every bound field back to null so the toolbar drops its references to its child views.
   */
  @Override public void unbind(T target) {
    target.leftImg = null;
    target.left = null;
    target.title = null;
    target.rightImg = null;
    target.right = null;
    target.root = null;
    target.notification = null;
  }
}
