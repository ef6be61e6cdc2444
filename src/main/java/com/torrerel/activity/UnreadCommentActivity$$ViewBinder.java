/*
 * Binds UnreadCommentActivity's toolbar field to the R.id.toolbar view found in the given source,
 * and clears it again on unbind.
 */
package com.torrerel.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.Toolbar;

public class UnreadCommentActivity$$ViewBinder<T extends UnreadCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    // Drops the reference so the view isn't held after unbinding.
    target.toolbar = null;
  }
}
