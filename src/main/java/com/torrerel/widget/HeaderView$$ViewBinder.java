/*
 * Connects HeaderView's fields to the views in its inflated layout and routes clicks on the left
 * and right containers to its handler methods. bind must run after the layout exists, and unbind
 * clears the fields again.
 */
package com.torrerel.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrerel.R;

// Generated code from Butter Knife. Do not modify!
public class HeaderView$$ViewBinder<T extends com.torrerel.widget.HeaderView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView throws if its id is not found, naming the field in the message. The left
   * and right containers also get debounced click listeners, which ignore a click that follows
   * another too soon.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_img, "field 'leftImg'");
    target.leftImg = finder.castView(view, R.id.left_img, "field 'leftImg'");
    view = finder.findRequiredView(source, R.id.left, "field 'left' and method 'onHeaderLeftClicked'");
    target.left = finder.castView(view, R.id.left, "field 'left'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onHeaderLeftClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.title_img, "field 'titleImg'");
    target.titleImg = finder.castView(view, R.id.title_img, "field 'titleImg'");
    view = finder.findRequiredView(source, R.id.right_img, "field 'rightImg'");
    target.rightImg = finder.castView(view, R.id.right_img, "field 'rightImg'");
    view = finder.findRequiredView(source, R.id.right, "field 'right' and method 'onHeaderRightClicked'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onHeaderRightClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.leftImg = null;
    target.left = null;
    target.title = null;
    target.titleImg = null;
    target.rightImg = null;
    target.right = null;
    target.root = null;
  }
}
