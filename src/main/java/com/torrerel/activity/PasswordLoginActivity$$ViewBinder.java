/*
 * Wires the four views of PasswordLoginActivity for ButterKnife: bind looks up the toolbar,
 * user-name field, password field and next button by id in the given source and casts each into
 * the target's field, and unbind sets those same fields back to null so the activity no longer
 * holds them.
 */
package com.torrerel.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.Toolbar;
import com.rey.material.widget.EditText;

public class PasswordLoginActivity$$ViewBinder<T extends PasswordLoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when an id is absent from the layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.input_user_name, "field 'inputUserName'");
    target.inputUserName = finder.castView(view, R.id.input_user_name, "field 'inputUserName'");
    view = finder.findRequiredView(source, R.id.input_user_pwd, "field 'inputUserPwd'");
    target.inputUserPwd = finder.castView(view, R.id.input_user_pwd, "field 'inputUserPwd'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.inputUserName = null;
    target.inputUserPwd = null;
    target.btnNext = null;
  }
}
