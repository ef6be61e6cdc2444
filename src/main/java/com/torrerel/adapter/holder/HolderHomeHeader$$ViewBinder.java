/*
 * Connects the home header holder's indicator and banner fields to the views with those ids,
 * casting each to its field type, and nulls both on unbind; a missing id fails at bind time.
 */
package com.torrerel.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderHomeHeader$$ViewBinder<T extends HolderHomeHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.banner, "field 'banner'");
  }

  @Override public void unbind(T target) {
    target.indicator = null;
    target.banner = null;
  }
}
