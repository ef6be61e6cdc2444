/*
 * Connects ProfileFragment's view fields to the views of an inflated layout and clears them again.
 * bind looks up each id in source through the Finder, which treats every one as required, and
 * casts the result to the field's type. unbind sets the same seven fields back to null so the
 * target keeps no views after teardown.
 */
package com.torrerel.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.Toolbar;

public class ProfileFragment$$ViewBinder<T extends com.torrerel.fragment.ProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The trailing string names the field, so a failed lookup or cast reports which binding broke.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
    target.collapsingToolbar = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
    target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.profile_bg, "field 'profileBg'");
    target.profileBg = finder.castView(view, R.id.profile_bg, "field 'profileBg'");
    view = finder.findRequiredView(source, R.id.portrait, "field 'portrait'");
    target.portrait = finder.castView(view, R.id.portrait, "field 'portrait'");
    // popupMask is declared as a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.popup_mask, "field 'popupMask'");
    target.popupMask = view;
  }

  @Override
  public void unbind(T target) {
    // Must null every field that bind assigns; a field added to bind but not here would keep its
    // view reachable after unbind.
    target.toolbar = null;
    target.collapsingToolbar = null;
    target.appbar = null;
    target.recyclerView = null;
    target.profileBg = null;
    target.portrait = null;
    target.popupMask = null;
  }
}
