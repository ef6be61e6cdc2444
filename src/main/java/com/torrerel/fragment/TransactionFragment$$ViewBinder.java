/*
 * Connects the sixteen view fields of TransactionFragment to views in its layout, and later
 * releases them. bind looks up each id in source through ButterKnife's Finder and casts the result
 * to the field's declared type. A missing view or a wrong type raises an error that quotes the
 * field description. unbind sets the same fields back to null, so the fragment holds no views once
 * its layout is gone.
 */
package com.torrerel.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;

public class TransactionFragment$$ViewBinder<T extends com.torrerel.fragment.TransactionFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so the layout passed as source must contain all sixteen ids. The
   * string argument names the field in the error raised when a view is missing or has an
   * unexpected class.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
    target.swipeToLoadLayout = finder.castView(view, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
    view = finder.findRequiredView(source, R.id.lv_filter, "field 'lvFilter'");
    target.lvFilter = finder.castView(view, R.id.lv_filter, "field 'lvFilter'");
    view = finder.findRequiredView(source, R.id.root_filter, "field 'rootFilter'");
    target.rootFilter = finder.castView(view, R.id.root_filter, "field 'rootFilter'");
    view = finder.findRequiredView(source, R.id.banner_root, "field 'bannerRoot'");
    target.bannerRoot = finder.castView(view, R.id.banner_root, "field 'bannerRoot'");
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.brand, "field 'brand'");
    target.brand = finder.castView(view, R.id.brand, "field 'brand'");
    view = finder.findRequiredView(source, R.id.brand_icon, "field 'brandIcon'");
    target.brandIcon = finder.castView(view, R.id.brand_icon, "field 'brandIcon'");
    view = finder.findRequiredView(source, R.id.brand_root, "field 'brandRoot'");
    target.brandRoot = finder.castView(view, R.id.brand_root, "field 'brandRoot'");
    view = finder.findRequiredView(source, R.id.order, "field 'order'");
    target.order = finder.castView(view, R.id.order, "field 'order'");
    view = finder.findRequiredView(source, R.id.order_icon, "field 'orderIcon'");
    target.orderIcon = finder.castView(view, R.id.order_icon, "field 'orderIcon'");
    view = finder.findRequiredView(source, R.id.order_root, "field 'orderRoot'");
    target.orderRoot = finder.castView(view, R.id.order_root, "field 'orderRoot'");
    view = finder.findRequiredView(source, R.id.transaction_header, "field 'transactionHeader'");
    target.transactionHeader = finder.castView(view, R.id.transaction_header, "field 'transactionHeader'");
    view = finder.findRequiredView(source, R.id.tip_view, "field 'tipView'");
    target.tipView = finder.castView(view, R.id.tip_view, "field 'tipView'");
    view = finder.findRequiredView(source, R.id.net_view, "field 'netView'");
    target.netView = finder.castView(view, R.id.net_view, "field 'netView'");
  }

  /**
   * Clears exactly the fields bind set, in the same order. Running it before bind, or twice, only
   * writes null again.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.swipeToLoadLayout = null;
    target.lvFilter = null;
    target.rootFilter = null;
    target.bannerRoot = null;
    target.banner = null;
    target.indicator = null;
    target.brand = null;
    target.brandIcon = null;
    target.brandRoot = null;
    target.order = null;
    target.orderIcon = null;
    target.orderRoot = null;
    target.transactionHeader = null;
    target.tipView = null;
    target.netView = null;
  }
}
