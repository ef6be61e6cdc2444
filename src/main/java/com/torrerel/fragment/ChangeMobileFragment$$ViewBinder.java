/*
 * ButterKnife binder for ChangeMobileFragment: bind assigns the views with ids mobile,
 * input_mobile and btn_next to their fields and fails when any id is missing. unbind sets all
 * three fields back to null, so the fragment keeps no views once doRecycle unbinds it.
 */
package com.torrerel.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;

public class ChangeMobileFragment$$ViewBinder<T extends com.torrerel.fragment.ChangeMobileFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.input_mobile, "field 'inputMobile'");
    target.inputMobile = finder.castView(view, R.id.input_mobile, "field 'inputMobile'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
  }

  @Override public void unbind(T target) {
    target.mobile = null;
    target.inputMobile = null;
    target.btnNext = null;
  }
}
