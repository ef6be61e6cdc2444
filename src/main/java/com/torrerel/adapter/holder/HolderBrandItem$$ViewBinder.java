package com.torrerel.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;

/**
 * Binds header and name by id. Both ids must exist in the item layout, or bind fails.
 */
public class HolderBrandItem$$ViewBinder<T extends HolderBrandItem> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
  }

  @Override
  public void unbind(T target) {
    // Drops the references to both views so the holder stops pointing at them.
    target.header = null;
    target.name = null;
  }
}
