/*
 * Binds the popup_mask view to popupMask after the base web binder handles its own fields, and
 * clears it again on unbind; findRequiredView fails if the layout lacks that id.
 */
package com.torrerel.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;

public class TopicDetailActivity$$ViewBinder<T extends com.torrerel.activity.TopicDetailActivity> extends com.torrerel.activity.BaseWebActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.popup_mask, "field 'popupMask'");
    target.popupMask = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.popupMask = null;
  }
}
