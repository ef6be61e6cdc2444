/*
 * Connects a HolderTransactionItem to its item view for ButterKnife. bind looks up each id in the
 * source view and casts the result into the holder's matching field. unbind sets those same six
 * fields back to null. The holder's constructor calls ButterKnife.bind, which runs bind, so the
 * fields are set before the rest of the constructor reads them.
 */
package com.torrerel.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;

/**
 * Binds the six views of holder_transaction_item. Any id missing from the layout makes bind fail.
 */
public class HolderTransactionItem$$ViewBinder<T extends HolderTransactionItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error that findRequiredView or castView raises, so a
    // failing layout points at the field to check.
    view = finder.findRequiredView(source, R.id.thumb, "field 'thumb'");
    target.thumb = finder.castView(view, R.id.thumb, "field 'thumb'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = finder.castView(view, R.id.location, "field 'location'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    // The layout id checkbox fills the field spelled checkBox. The holder declares that field as a
    // TextView, and castView casts to that type.
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkbox, "field 'checkBox'");
  }

  @Override public void unbind(T target) {
    // unbind clears only the view references and leaves the holder's mApp as it is.
    target.thumb = null;
    target.title = null;
    target.price = null;
    target.location = null;
    target.time = null;
    target.checkBox = null;
  }
}
