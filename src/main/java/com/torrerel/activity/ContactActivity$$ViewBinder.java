/*
 * Copies views from a layout into a ContactActivity's toolbar, contactEmail and cooperateEmail
 * fields, and clears them again. bind looks up each id through the Finder, which reports a missing
 * view or a wrong type using the quoted field description, then casts the view to the field's
 * type. unbind sets all three fields back to null.
 */
package com.torrerel.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.Toolbar;

public class ContactActivity$$ViewBinder<T extends ContactActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.contact_email, "field 'contactEmail'");
    target.contactEmail = (TextView) finder.castView(view, R.id.contact_email, "field 'contactEmail'");
    view = (View) finder.findRequiredView(source, R.id.cooperate_email, "field 'cooperateEmail'");
    target.cooperateEmail = (TextView) finder.castView(view, R.id.cooperate_email, "field 'cooperateEmail'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.contactEmail = null;
    target.cooperateEmail = null;
  }
}
