/*
 * On bind, finds the required toolbar, option list and report views by id in the source and casts
 * each into the matching field; ButterKnife's finder raises an error when one of those ids is
 * missing. Unbind sets all three fields back to null.
 */
package com.torrerel.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.ListViewEx;

public class ReportActivity$$ViewBinder<T extends ReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.report, "field 'report'");
    target.report = finder.castView(view, R.id.report, "field 'report'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.listView = null;
    target.report = null;
  }
}
