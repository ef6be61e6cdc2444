/*
 * Binds the topic detail screen's input toolbar and popup mask views to its fields after the
 * parent web screen's binder has run, and clears both fields on unbind.
 */
package com.torrerel.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.widget.chat.MessageInputToolBox;

public class BrandTopicDetailActivity$$ViewBinder<T extends com.torrerel.activity.BrandTopicDetailActivity> extends com.torrerel.activity.BaseWebActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the layout has no view with this id, so the layout must contain
    // both R.id.box and R.id.popup_mask.
    view = finder.findRequiredView(source, R.id.box, "field 'box'");
    target.box = (MessageInputToolBox) finder.castView(view, R.id.box, "field 'box'");
    view = finder.findRequiredView(source, R.id.popup_mask, "field 'popupMask'");
    target.popupMask = view;
  }

  @Override public void unbind(T target) {
    // Parent fields are cleared first, then this screen's own two fields.
    super.unbind(target);

    target.box = null;
    target.popupMask = null;
  }
}
