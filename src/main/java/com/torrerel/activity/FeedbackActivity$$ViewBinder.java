/*
 * Binds FeedbackActivity's toolbar, feedback and tip fields to the views with matching ids in
 * bind, and clears those same fields in unbind.
 */
package com.torrerel.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.Toolbar;

public class FeedbackActivity$$ViewBinder<T extends com.torrerel.activity.FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so a
    // layout missing any of the three views stops binding at that point; castView then converts
    // the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.feedback, "field 'feedback'");
    target.feedback = finder.castView(view, R.id.feedback, "field 'feedback'");
    view = finder.findRequiredView(source, R.id.tip, "field 'tip'");
    target.tip = finder.castView(view, R.id.tip, "field 'tip'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the target's references to the views once it is unbound.
    target.toolbar = null;
    target.feedback = null;
    target.tip = null;
  }
}
