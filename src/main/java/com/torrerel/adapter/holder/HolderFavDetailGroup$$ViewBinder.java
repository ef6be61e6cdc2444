/*
 * Connects the group holder's title field to the view with id group_title and sets it back to null
 * on unbind; a layout without that id fails at bind time.
 */
package com.torrerel.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderFavDetailGroup$$ViewBinder<T extends HolderFavDetailGroup> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_title, "field 'groupTitle'");
    target.groupTitle = finder.castView(view, R.id.group_title, "field 'groupTitle'");
  }

  @Override public void unbind(T target) {
    target.groupTitle = null;
  }
}
