/*
 * Connects PostEditActivity's view fields to the views in its inflated layout, and later releases
 * them. bind looks up each of twenty-one layout ids through the supplied Finder, casts the found
 * view to the field's declared type and stores it on the target. unbind sets the same twenty-one
 * fields back to null. The activity's bindViews calls ButterKnife.bind(this), which drives bind,
 * so the fields can only be used after that call. The layout set in setContent must already
 * contain every id.
 */
package com.torrerel.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;

/**
 * Typed on the activity class so the binder can write its package-private fields directly, and T
 * lets subclasses of PostEditActivity reuse it.
 */
public class PostEditActivity$$ViewBinder<T extends com.torrerel.activity.PostEditActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * The string passed with each id names the field for the Finder's error text. findRequiredView
   * is the required variant, so a missing id fails the whole bind instead of leaving a field null.
   * The lookups run in field declaration order and reuse the single local view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup and cast pair is independent and writes one target field. Order matters only for
    // which missing id is reported first.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.location_root, "field 'locationRoot'");
    target.locationRoot = finder.castView(view, R.id.location_root, "field 'locationRoot'");
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = finder.castView(view, R.id.location, "field 'location'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.brand, "field 'brand'");
    target.brand = finder.castView(view, R.id.brand, "field 'brand'");
    view = finder.findRequiredView(source, R.id.brand_root, "field 'brandRoot'");
    target.brandRoot = finder.castView(view, R.id.brand_root, "field 'brandRoot'");
    view = finder.findRequiredView(source, R.id.tag_group, "field 'tagGroup'");
    target.tagGroup = finder.castView(view, R.id.tag_group, "field 'tagGroup'");
    view = finder.findRequiredView(source, R.id.desc_root, "field 'descRoot'");
    target.descRoot = finder.castView(view, R.id.desc_root, "field 'descRoot'");
    view = finder.findRequiredView(source, R.id.desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.desc, "field 'desc'");
    view = finder.findRequiredView(source, R.id.grid_view, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.grid_view, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.seek_bar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.seek_bar, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.exchange_type, "field 'exchangeType'");
    target.exchangeType = finder.castView(view, R.id.exchange_type, "field 'exchangeType'");
    view = finder.findRequiredView(source, R.id.sale_type, "field 'saleType'");
    target.saleType = finder.castView(view, R.id.sale_type, "field 'saleType'");
    view = finder.findRequiredView(source, R.id.show_type, "field 'showType'");
    target.showType = finder.castView(view, R.id.show_type, "field 'showType'");
    view = finder.findRequiredView(source, R.id.price_normal, "field 'priceNormal'");
    target.priceNormal = finder.castView(view, R.id.price_normal, "field 'priceNormal'");
    view = finder.findRequiredView(source, R.id.price_normal_root, "field 'priceNormalRoot'");
    target.priceNormalRoot = finder.castView(view, R.id.price_normal_root, "field 'priceNormalRoot'");
    view = finder.findRequiredView(source, R.id.price_container, "field 'priceContainer'");
    target.priceContainer = finder.castView(view, R.id.price_container, "field 'priceContainer'");
    view = finder.findRequiredView(source, R.id.price_view, "field 'priceView'");
    target.priceView = finder.castView(view, R.id.price_view, "field 'priceView'");
    view = finder.findRequiredView(source, R.id.ime_root, "field 'imeRoot'");
    target.imeRoot = finder.castView(view, R.id.ime_root, "field 'imeRoot'");
    view = finder.findRequiredView(source, R.id.input_limit, "field 'inputLimit'");
    target.inputLimit = finder.castView(view, R.id.input_limit, "field 'inputLimit'");
    view = finder.findRequiredView(source, R.id.tip_view, "field 'tipView'");
    target.tipView = finder.castView(view, R.id.tip_view, "field 'tipView'");
  }

  /**
   * Clears exactly the fields bind set, one for one, so the activity stops holding the view tree.
   * Code that reads these fields after unbind sees null, and any field added to bind needs a
   * matching line here.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.locationRoot = null;
    target.location = null;
    target.price = null;
    target.brand = null;
    target.brandRoot = null;
    target.tagGroup = null;
    target.descRoot = null;
    target.desc = null;
    target.gridView = null;
    target.seekBar = null;
    target.exchangeType = null;
    target.saleType = null;
    target.showType = null;
    target.priceNormal = null;
    target.priceNormalRoot = null;
    target.priceContainer = null;
    target.priceView = null;
    target.imeRoot = null;
    target.inputLimit = null;
    target.tipView = null;
  }
}
