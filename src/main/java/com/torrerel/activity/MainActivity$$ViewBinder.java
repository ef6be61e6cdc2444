/*
 * Fills six view fields of MainActivity by layout id when ButterKnife.bind is called on it. For
 * each field, findRequiredView fails with an exception naming the field if the id is absent, and
 * castView converts the found view to the field's type. unbind sets all six fields back to null.
 * This is why the target fields cannot be private.
 */
package com.torrerel.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.TabIndicator;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.ViewPagerEx;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = (ViewPagerEx) finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = (View) finder.findRequiredView(source, R.id.tab_indicator, "field 'tabIndicator'");
    target.tabIndicator = (TabIndicator) finder.castView(view, R.id.tab_indicator, "field 'tabIndicator'");
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.mask1, "field 'mask1'");
    target.mask1 = (RelativeLayout) finder.castView(view, R.id.mask1, "field 'mask1'");
    view = (View) finder.findRequiredView(source, R.id.mask2, "field 'mask2'");
    target.mask2 = (RelativeLayout) finder.castView(view, R.id.mask2, "field 'mask2'");
    view = (View) finder.findRequiredView(source, R.id.mask3, "field 'mask3'");
    target.mask3 = (RelativeLayout) finder.castView(view, R.id.mask3, "field 'mask3'");
  }

  /**
   * Clears every reference bound above, so the target holds no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.viewpager = null;
    target.tabIndicator = null;
    target.toolbar = null;
    target.mask1 = null;
    target.mask2 = null;
    target.mask3 = null;
  }
}
