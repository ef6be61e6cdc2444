/*
 * Binds and unbinds PhotoSelectFragment's grid, selection counter and done button by resource id.
 * bind looks up each required view and casts it to its field's type, and it throws if an id is
 * missing. unbind nulls the same three fields and must stay in step with bind.
 */
package com.torrerel.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.torrerel.R;

public class PhotoSelectFragment$$ViewBinder<T extends com.torrerel.fragment.PhotoSelectFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.select_counter, "field 'selectCounter'");
    target.selectCounter = finder.castView(view, R.id.select_counter, "field 'selectCounter'");
    view = finder.findRequiredView(source, R.id.select_done, "field 'selectDone'");
    target.selectDone = finder.castView(view, R.id.select_done, "field 'selectDone'");
  }

  /**
   * Clears all three fields that bind set.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.selectCounter = null;
    target.selectDone = null;
  }
}
