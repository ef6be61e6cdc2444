/*
 * Binds the three views of the mobile-number screen from the inflated layout into the fragment's
 * package-visible fields, and clears them again on unbind.
 */
package com.torrerel.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;

public class RegisterMobileFragment$$ViewBinder<T extends com.torrerel.fragment.RegisterMobileFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is missing from the layout,
    // and castView then converts the view to the field's widget type.
    view = (View) finder.findRequiredView(source, R.id.input_mobile, "field 'inputMobile'");
    target.inputMobile = (EditText) finder.castView(view, R.id.input_mobile, "field 'inputMobile'");
    view = (View) finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
    target.btnNext = (TextView) finder.castView(view, R.id.btn_next, "field 'btnNext'");
    view = (View) finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = (ImageView) finder.castView(view, R.id.close, "field 'close'");
  }

  /**
   * Nulls each bound field so the fragment keeps no view references.
   */
  @Override public void unbind(T target) {
    target.inputMobile = null;
    target.btnNext = null;
    target.close = null;
  }
}
