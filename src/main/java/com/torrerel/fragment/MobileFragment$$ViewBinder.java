/*
 * Copies nine views from a MobileFragment layout into the fragment's fields and clears them again.
 * bind finds each view by resource id with findRequiredView and then casts it to the field's
 * declared type with castView. The quoted field name is only used to describe the field in Butter
 * Knife's error message. unbind sets the same nine fields to null, so the two methods have to list
 * exactly the same fields.
 */
package com.torrerel.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.torrerel.R;

public class MobileFragment$$ViewBinder<T extends com.torrerel.fragment.MobileFragment> implements ViewBinder<T> {
  /**
   * Lookups run in field order, and findRequiredView throws if an id is missing, so binding stops
   * at the first absent view.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_mobile, "field 'inputMobile'");
    target.inputMobile = finder.castView(view, R.id.input_mobile, "field 'inputMobile'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
    view = finder.findRequiredView(source, R.id.btn_pwd_login, "field 'btnPwdLogin'");
    target.btnPwdLogin = finder.castView(view, R.id.btn_pwd_login, "field 'btnPwdLogin'");
    view = finder.findRequiredView(source, R.id.register_tip_root, "field 'registerTipRoot'");
    target.registerTipRoot = finder.castView(view, R.id.register_tip_root, "field 'registerTipRoot'");
    view = finder.findRequiredView(source, R.id.wx_login, "field 'wxLogin'");
    target.wxLogin = finder.castView(view, R.id.wx_login, "field 'wxLogin'");
    view = finder.findRequiredView(source, R.id.sina_login, "field 'sinaLogin'");
    target.sinaLogin = finder.castView(view, R.id.sina_login, "field 'sinaLogin'");
    view = finder.findRequiredView(source, R.id.qq_login, "field 'qqLogin'");
    target.qqLogin = finder.castView(view, R.id.qq_login, "field 'qqLogin'");
    view = finder.findRequiredView(source, R.id.eula, "field 'eula'");
    target.eula = finder.castView(view, R.id.eula, "field 'eula'");
    view = finder.findRequiredView(source, R.id.priv_tip, "field 'privTip'");
    target.privTip = finder.castView(view, R.id.priv_tip, "field 'privTip'");
  }

  /**
   * Reached through ButterKnife.unbind; until the next bind, any use of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.inputMobile = null;
    target.btnNext = null;
    target.btnPwdLogin = null;
    target.registerTipRoot = null;
    target.wxLogin = null;
    target.sinaLogin = null;
    target.qqLogin = null;
    target.eula = null;
    target.privTip = null;
  }
}
