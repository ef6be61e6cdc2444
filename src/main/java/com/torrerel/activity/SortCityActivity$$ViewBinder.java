/*
 * Binds the four views that SortCityActivity marks with @Bind, looking each up by resource id in
 * the source and casting it to the field's type, and clears those fields again on unbind.
 */
package com.torrerel.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.SideBar;

public class SortCityActivity$$ViewBinder<T extends com.torrerel.activity.SortCityActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // source, so each pair of lines either assigns a view or stops binding.
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.list_view, "field 'listView'");
    view = (View) finder.findRequiredView(source, R.id.dialog, "field 'dialog'");
    target.dialog = (TextView) finder.castView(view, R.id.dialog, "field 'dialog'");
    view = (View) finder.findRequiredView(source, R.id.sidebar, "field 'sidebar'");
    target.sidebar = (SideBar) finder.castView(view, R.id.sidebar, "field 'sidebar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.listView = null;
    target.dialog = null;
    target.sidebar = null;
  }
}
