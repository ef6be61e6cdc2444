/*
 * Wires the three views of a HolderDiscoveryBrand (portrait, title and root) to its fields by
 * resource id on bind, and clears them again on unbind.
 */
package com.torrerel.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderDiscoveryBrand$$ViewBinder<T extends com.torrerel.adapter.holder.HolderDiscoveryBrand> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent from source, so the
    // layout must hold all three ids.
    view = finder.findRequiredView(source, R.id.portrait, "field 'profileImage'");
    target.profileImage = finder.castView(view, R.id.portrait, "field 'profileImage'");
    view = finder.findRequiredView(source, R.id.title, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.title, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
  }

  @Override public void unbind(T target) {
    target.profileImage = null;
    target.nickname = null;
    target.root = null;
  }
}
