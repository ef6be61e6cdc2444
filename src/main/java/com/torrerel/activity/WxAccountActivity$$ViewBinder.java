/*
 * Binds WxAccountActivity's toolbar and viewpager fields to the views with R.id.toolbar and
 * R.id.viewpager in the given source; unbind nulls both.
 */
package com.torrerel.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.ViewPagerEx;

public class WxAccountActivity$$ViewBinder<T extends WxAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // Looked up in the same source as the toolbar, so both ids must be in the same layout
    // (activity_regist for WxAccountActivity).
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.viewpager = null;
  }
}
