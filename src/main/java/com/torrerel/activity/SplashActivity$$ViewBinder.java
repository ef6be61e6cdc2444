/*
 * Binds SplashActivity's image field to the view with id image, failing with the quoted field name
 * if it is absent, and nulls the field on unbind.
 */
package com.torrerel.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.torrerel.R;

public class SplashActivity$$ViewBinder<T extends com.torrerel.activity.SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (ImageView) finder.castView(view, R.id.image, "field 'image'");
  }

  @Override public void unbind(T target) {
    target.image = null;
  }
}
