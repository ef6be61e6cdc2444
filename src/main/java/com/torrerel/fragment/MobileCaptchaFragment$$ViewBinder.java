/*
 * Copies four views from an inflated layout into a MobileCaptchaFragment and clears them again.
 * bind looks up each id through the finder, which fails when a required view is absent, and casts
 * the view to the field's type. unbind nulls the same four fields so the fragment stops holding
 * the views.
 */
package com.torrerel.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;

public class MobileCaptchaFragment$$ViewBinder<T extends MobileCaptchaFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_mobile, "field 'tvMobile'");
    target.tvMobile = finder.castView(view, R.id.tv_mobile, "field 'tvMobile'");
    view = finder.findRequiredView(source, R.id.input_captcha, "field 'inputCaptcha'");
    target.inputCaptcha = finder.castView(view, R.id.input_captcha, "field 'inputCaptcha'");
    view = finder.findRequiredView(source, R.id.btn_captcha, "field 'btnCaptcha'");
    target.btnCaptcha = finder.castView(view, R.id.btn_captcha, "field 'btnCaptcha'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
  }

  /**
   * This must clear exactly the fields that bind sets, so a field added to bind needs a matching
   * line here.
   */
  @Override public void unbind(T target) {
    target.tvMobile = null;
    target.inputCaptcha = null;
    target.btnCaptcha = null;
    target.btnNext = null;
  }
}
