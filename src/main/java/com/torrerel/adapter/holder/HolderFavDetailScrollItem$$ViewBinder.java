/*
 * Connects the scroll item holder's title and divider fields to the views with those ids, failing
 * at bind time if either is missing, and sets both back to null on unbind.
 */
package com.torrerel.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderFavDetailScrollItem$$ViewBinder<T extends HolderFavDetailScrollItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.divider = null;
  }
}
