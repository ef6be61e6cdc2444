/*
 * Binds the home screen's views into a HomeFragment. bind looks up each required view by its
 * layout id in the given source, casts it to the field's type and stores it on the target. unbind
 * clears the same four fields. bind must run before the fragment touches any of these fields.
 */
package com.torrerel.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.TipView;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.swipe_target, "field 'swipeTarget'");
    target.swipeTarget = (RecyclerView) finder.castView(view, R.id.swipe_target, "field 'swipeTarget'");
    view = (View) finder.findRequiredView(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
    target.swipeToLoadLayout = (SwipeToLoadLayout) finder.castView(view, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
    view = (View) finder.findRequiredView(source, R.id.popup_mask, "field 'popupMask'");
    // popupMask is declared as a plain View, so it is stored without a cast.
    target.popupMask = view;
    view = (View) finder.findRequiredView(source, R.id.tip_view, "field 'tipView'");
    target.tipView = (TipView) finder.castView(view, R.id.tip_view, "field 'tipView'");
  }

  @Override public void unbind(T target) {
    target.swipeTarget = null;
    target.swipeToLoadLayout = null;
    target.popupMask = null;
    target.tipView = null;
  }
}
