/*
 * Binds SearchActivity's toolbar and list view from the layout by id with required lookups, and
 * sets both fields back to null on unbind so the activity stops holding the views.
 */
package com.torrerel.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.Toolbar;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.listView = null;
  }
}
