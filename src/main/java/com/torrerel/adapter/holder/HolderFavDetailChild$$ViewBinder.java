/*
 * Binds the product grid of a HolderFavDetailChild by id, failing with the field name if the view
 * is absent or of the wrong type, and clears it on unbind.
 */
package com.torrerel.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderFavDetailChild$$ViewBinder<T extends com.torrerel.adapter.holder.HolderFavDetailChild> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.product_grid, "field 'productGrid'");
    target.productGrid = finder.castView(view, R.id.product_grid, "field 'productGrid'");
  }

  @Override public void unbind(T target) {
    target.productGrid = null;
  }
}
