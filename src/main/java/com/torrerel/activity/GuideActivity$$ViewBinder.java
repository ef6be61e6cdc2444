/*
 * Binds GuideActivity's eight view fields to views looked up by id: the pager, the login and
 * register buttons, the footer, the page indicator and three login icons. unbind nulls all of
 * them.
 */
package com.torrerel.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.widget.ViewPagerEx;

import me.relex.circleindicator.CircleIndicator;

public class GuideActivity$$ViewBinder<T extends com.torrerel.activity.GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with an error naming the quoted field if the id is missing, so
    // every listed view must exist in the layout given as source. castView then converts each view
    // to the field's declared type.
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view = finder.findRequiredView(source, R.id.btn_regist, "field 'btnRegist'");
    target.btnRegist = finder.castView(view, R.id.btn_regist, "field 'btnRegist'");
    view = finder.findRequiredView(source, R.id.footer_login, "field 'footerLogin'");
    target.footerLogin = finder.castView(view, R.id.footer_login, "field 'footerLogin'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.wxLogin, "field 'wxLogin'");
    target.wxLogin = finder.castView(view, R.id.wxLogin, "field 'wxLogin'");
    view = finder.findRequiredView(source, R.id.snLogin, "field 'snLogin'");
    target.snLogin = finder.castView(view, R.id.snLogin, "field 'snLogin'");
    view = finder.findRequiredView(source, R.id.qqLogin, "field 'qqLogin'");
    target.qqLogin = finder.castView(view, R.id.qqLogin, "field 'qqLogin'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field releases the views, so the target no longer holds them after unbinding.
    target.viewpager = null;
    target.btnLogin = null;
    target.btnRegist = null;
    target.footerLogin = null;
    target.indicator = null;
    target.wxLogin = null;
    target.snLogin = null;
    target.qqLogin = null;
  }
}
