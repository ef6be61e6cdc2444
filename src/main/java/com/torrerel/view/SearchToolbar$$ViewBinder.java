/*
 * Binds the six SearchToolbar view fields for ButterKnife: bind looks up each id in the source
 * with findRequiredView and casts the result into the matching target field, and unbind sets the
 * same six fields back to null. The quoted field descriptions are what the finder reports when a
 * view is missing or has the wrong type.
 */
package com.torrerel.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;

public class SearchToolbar$$ViewBinder<T extends com.torrerel.view.SearchToolbar> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup must come before its cast, because castView works on the view just found; a
   * missing id ends binding at that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_img, "field 'leftImg'");
    target.leftImg = finder.castView(view, R.id.left_img, "field 'leftImg'");
    view = finder.findRequiredView(source, R.id.left, "field 'left'");
    target.left = finder.castView(view, R.id.left, "field 'left'");
    view = finder.findRequiredView(source, R.id.search_root, "field 'searchRoot'");
    target.searchRoot = finder.castView(view, R.id.search_root, "field 'searchRoot'");
    view = finder.findRequiredView(source, R.id.right_img, "field 'rightImg'");
    target.rightImg = finder.castView(view, R.id.right_img, "field 'rightImg'");
    view = finder.findRequiredView(source, R.id.right, "field 'right'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
  }

  @Override public void unbind(T target) {
    target.leftImg = null;
    target.left = null;
    target.searchRoot = null;
    target.rightImg = null;
    target.right = null;
    target.root = null;
  }
}
