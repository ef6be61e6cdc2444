/*
 * Looks up the three views a DiscoveryFragment needs from a source view, assigns them to its
 * fields, and clears those fields again on unbind. Each lookup uses findRequiredView, so a missing
 * id makes binding fail instead of leaving a null field.
 */
package com.torrerel.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.TipView;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

public class DiscoveryFragment$$ViewBinder<T extends DiscoveryFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.swipe_target, "field 'swipeTarget'");
    target.swipeTarget = (RecyclerView) finder.castView(view, R.id.swipe_target, "field 'swipeTarget'");
    view = (View) finder.findRequiredView(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
    target.swipeToLoadLayout = (SwipeToLoadLayout) finder.castView(view, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
    view = (View) finder.findRequiredView(source, R.id.tip_view, "field 'tipView'");
    target.tipView = (TipView) finder.castView(view, R.id.tip_view, "field 'tipView'");
  }

  /**
   * Nulls the same three fields, so the fragment holds no views after unbind.
   */
  @Override
  public void unbind(T target) {
    target.swipeTarget = null;
    target.swipeToLoadLayout = null;
    target.tipView = null;
  }
}
