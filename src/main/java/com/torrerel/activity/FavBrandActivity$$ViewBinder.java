/*
 * Fills the eight view fields of a FavBrandActivity from a layout and clears them afterwards. bind
 * resolves each id with findRequiredView, which fails with the quoted field description when the
 * id is absent. castView then converts the result to the field type, so a layout whose view has a
 * different class also fails here. unbind nulls every field so that the activity no longer holds
 * the views.
 */
package com.torrerel.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.DragGrid;

public class FavBrandActivity$$ViewBinder<T extends FavBrandActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.sel_grid, "field 'selGrid'");
    // Both grids are typed as the app's DragGrid, so the layout must use that class for sel_grid
    // and all_grid.
    target.selGrid = (DragGrid) finder.castView(view, R.id.sel_grid, "field 'selGrid'");
    view = (View) finder.findRequiredView(source, R.id.sel_root, "field 'selRoot'");
    target.selRoot = (LinearLayout) finder.castView(view, R.id.sel_root, "field 'selRoot'");
    view = (View) finder.findRequiredView(source, R.id.all_grid, "field 'allGrid'");
    target.allGrid = (DragGrid) finder.castView(view, R.id.all_grid, "field 'allGrid'");
    view = (View) finder.findRequiredView(source, R.id.all_root, "field 'allRoot'");
    target.allRoot = (LinearLayout) finder.castView(view, R.id.all_root, "field 'allRoot'");
    view = (View) finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = (ScrollView) finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = (View) finder.findRequiredView(source, R.id.mask, "field 'mask'");
    // mask is declared as a plain View, so no cast is needed.
    target.mask = view;
    view = (View) finder.findRequiredView(source, R.id.footer, "field 'footer'");
    target.footer = (TextView) finder.castView(view, R.id.footer, "field 'footer'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.selGrid = null;
    target.selRoot = null;
    target.allGrid = null;
    target.allRoot = null;
    target.scrollView = null;
    target.mask = null;
    target.footer = null;
  }
}
