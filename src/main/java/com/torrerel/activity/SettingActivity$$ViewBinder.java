/*
 * Binds the nine views of SettingActivity, the toolbar and eight setting rows, by resource id, and
 * unbinds them. For each view, bind calls findRequiredView on the source and then castView to
 * store the result in the target field with the same name. ButterKnife uses the quoted field
 * description in the error it raises when a required id is absent from the layout. The type
 * parameter is bounded by SettingActivity, so these package-private fields can be assigned
 * directly. unbind sets all nine fields back to null.
 */
package com.torrerel.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.Toolbar;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.profile, "field 'profile'");
    target.profile = finder.castView(view, R.id.profile, "field 'profile'");
    view = finder.findRequiredView(source, R.id.account, "field 'account'");
    target.account = finder.castView(view, R.id.account, "field 'account'");
    view = finder.findRequiredView(source, R.id.message_nty, "field 'messageNty'");
    target.messageNty = finder.castView(view, R.id.message_nty, "field 'messageNty'");
    view = finder.findRequiredView(source, R.id.black_list, "field 'blackList'");
    target.blackList = finder.castView(view, R.id.black_list, "field 'blackList'");
    view = finder.findRequiredView(source, R.id.about, "field 'about'");
    target.about = finder.castView(view, R.id.about, "field 'about'");
    view = finder.findRequiredView(source, R.id.feedback, "field 'feedback'");
    target.feedback = finder.castView(view, R.id.feedback, "field 'feedback'");
    view = finder.findRequiredView(source, R.id.clear, "field 'clear'");
    target.clear = finder.castView(view, R.id.clear, "field 'clear'");
    view = finder.findRequiredView(source, R.id.logout, "field 'logout'");
    target.logout = finder.castView(view, R.id.logout, "field 'logout'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.profile = null;
    target.account = null;
    target.messageNty = null;
    target.blackList = null;
    target.about = null;
    target.feedback = null;
    target.clear = null;
    target.logout = null;
  }
}
