/*
 * Connects the popup list row holder's single content text view to its layout and clears it in
 * unbind; a missing id raises an error naming the field.
 */
package com.torrerel.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderPopupList$$ViewBinder<T extends HolderPopupList> implements butterknife.ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
  }

  @Override public void unbind(T target) {
    target.content = null;
  }
}
