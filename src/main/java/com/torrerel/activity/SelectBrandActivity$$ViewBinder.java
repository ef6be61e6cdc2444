/*
 * Binds SelectBrandActivity's toolbar, list and pull-to-refresh layout by resource id and clears
 * them again. bind finds each view in the source and casts it into the matching field of the
 * target. The quoted field names appear in the error ButterKnife raises when a required view is
 * missing. unbind sets the same three fields back to null.
 */
package com.torrerel.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

public class SelectBrandActivity$$ViewBinder<T extends SelectBrandActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.swipe_target, "field 'swipeTarget'");
    target.swipeTarget = finder.castView(view, R.id.swipe_target, "field 'swipeTarget'");
    view = finder.findRequiredView(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
    target.swipeToLoadLayout = finder.castView(view, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.swipeTarget = null;
    target.swipeToLoadLayout = null;
  }
}
