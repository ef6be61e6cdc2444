/*
 * ButterKnife binder for AccountBindActivity. bind resolves the toolbar, the mobile, WeChat, Weibo
 * and QQ rows with their status labels, and the change-password row by id from the source, and
 * stores each in the activity's package-visible field. unbind sets each of those eleven fields
 * back to null.
 */
package com.torrerel.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.Toolbar;

public class AccountBindActivity$$ViewBinder<T extends AccountBindActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Every lookup is required, so a layout missing any of these ids makes bind fail instead
        // of leaving a field null, and the activity can then use the fields without null checks.
        target.toolbar = (Toolbar) finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.mobile = (TextView) finder.castView(finder.findRequiredView(source, R.id.mobile, "field 'mobile'"), R.id.mobile, "field 'mobile'");
        target.weixin = (TextView) finder.castView(finder.findRequiredView(source, R.id.weixin, "field 'weixin'"), R.id.weixin, "field 'weixin'");
        target.mobileRoot = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.mobile_root, "field 'mobileRoot'"), R.id.mobile_root, "field 'mobileRoot'");
        // Field names mix camelCase and underscores, and the quoted string for each lookup repeats
        // the field name for error messages only.
        target.weixin_root = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.weixin_root, "field 'weixin_root'"), R.id.weixin_root, "field 'weixin_root'");
        target.wxBind = (TextView) finder.castView(finder.findRequiredView(source, R.id.wx_bind, "field 'wxBind'"), R.id.wx_bind, "field 'wxBind'");
        target.sina_root = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.sina_root, "field 'sina_root'"), R.id.sina_root, "field 'sina_root'");
        target.sinaBind = (TextView) finder.castView(finder.findRequiredView(source, R.id.sina_bind, "field 'sinaBind'"), R.id.sina_bind, "field 'sinaBind'");
        target.qqBind = (TextView) finder.castView(finder.findRequiredView(source, R.id.qq_bind, "field 'qqBind'"), R.id.qq_bind, "field 'qqBind'");
        target.qqRoot = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.qq_root, "field 'qqRoot'"), R.id.qq_root, "field 'qqRoot'");
        target.changePwd = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.change_pwd, "field 'changePwd'"), R.id.change_pwd, "field 'changePwd'");
    }

    @Override
    public void unbind(T target) {
        // Each field bound above is cleared here, so a field added to bind needs a matching line
        // here to avoid holding the view after unbinding.
        target.toolbar = null;
        target.mobile = null;
        target.weixin = null;
        target.mobileRoot = null;
        target.weixin_root = null;
        target.wxBind = null;
        target.sina_root = null;
        target.sinaBind = null;
        target.qqBind = null;
        target.qqRoot = null;
        target.changePwd = null;
    }
}
