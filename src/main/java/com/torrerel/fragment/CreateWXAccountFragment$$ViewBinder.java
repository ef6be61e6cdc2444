/*
 * Connects the three views of the account-creation layout to the fragment's fields. bind looks up
 * input_name, input_pwd and btn_next in the source, fails if any is missing and casts each to its
 * field's type. unbind nulls the same three fields so the fragment stops holding the views.
 */
package com.torrerel.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.rey.material.widget.EditText;

public class CreateWXAccountFragment$$ViewBinder<T extends CreateWXAccountFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_name, "field 'inputName'");
    target.inputName = finder.castView(view, R.id.input_name, "field 'inputName'");
    view = finder.findRequiredView(source, R.id.input_pwd, "field 'inputPwd'");
    target.inputPwd = finder.castView(view, R.id.input_pwd, "field 'inputPwd'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
  }

  @Override public void unbind(T target) {
    target.inputName = null;
    target.inputPwd = null;
    target.btnNext = null;
  }
}
