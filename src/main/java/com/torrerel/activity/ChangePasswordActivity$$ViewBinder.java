/*
 * Binds the change-password screen's toolbar and pager to its fields, failing if either id is
 * missing from the layout, and sets both fields back to null on unbind.
 */
package com.torrerel.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.ViewPagerEx;

public class ChangePasswordActivity$$ViewBinder<T extends com.torrerel.activity.ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = (ViewPagerEx) finder.castView(view, R.id.viewpager, "field 'viewpager'");
  }

  @Override public void unbind(T target) {

    target.toolbar = null;
    target.viewpager = null;
  }
}
