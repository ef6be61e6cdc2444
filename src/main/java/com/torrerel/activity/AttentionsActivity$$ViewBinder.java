/*
 * Binds four views of AttentionsActivity's layout into its fields by id, and clears them again.
 * bind looks up each id in source and casts the view to the field's type. unbind sets the same
 * four fields to null, so the activity keeps no view references after release.
 */
package com.torrerel.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.TipView;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

public class AttentionsActivity$$ViewBinder<T extends AttentionsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not found in source, so each of these ids must exist in
    // the inflated layout. The quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.<Toolbar>castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.swipe_target, "field 'swipeTarget'");
    target.swipeTarget = finder.<RecyclerView>castView(view, R.id.swipe_target, "field 'swipeTarget'");
    view = finder.findRequiredView(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
    target.swipeToLoadLayout = finder.<SwipeToLoadLayout>castView(view, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
    view = finder.findRequiredView(source, R.id.tip_view, "field 'tipView'");
    target.tipView = finder.<TipView>castView(view, R.id.tip_view, "field 'tipView'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.swipeTarget = null;
    target.swipeToLoadLayout = null;
    target.tipView = null;
  }
}
