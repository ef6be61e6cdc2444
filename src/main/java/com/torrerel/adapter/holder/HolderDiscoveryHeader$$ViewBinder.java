/*
 * Connects the nine views of the discovery header to HolderDiscoveryHeader's fields on bind, and
 * nulls them all on unbind. These are the banner pager and its indicator, the brand and talent
 * sections with brandMore and talentMore, and the topic title.
 */
package com.torrerel.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderDiscoveryHeader$$ViewBinder<T extends com.torrerel.adapter.holder.HolderDiscoveryHeader> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up in source and cast to its field's type. A missing id, or a view of
   * another type, stops binding with an error that names the quoted field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.brand_more, "field 'brandMore'");
    target.brandMore = finder.castView(view, R.id.brand_more, "field 'brandMore'");
    view = finder.findRequiredView(source, R.id.brand_grid, "field 'brandGrid'");
    target.brandGrid = finder.castView(view, R.id.brand_grid, "field 'brandGrid'");
    view = finder.findRequiredView(source, R.id.talent_more, "field 'talentMore'");
    target.talentMore = finder.castView(view, R.id.talent_more, "field 'talentMore'");
    view = finder.findRequiredView(source, R.id.talent_scroll, "field 'talentGallery'");
    target.talentGallery = finder.castView(view, R.id.talent_scroll, "field 'talentGallery'");
    view = finder.findRequiredView(source, R.id.brand_root, "field 'brandRoot'");
    target.brandRoot = finder.castView(view, R.id.brand_root, "field 'brandRoot'");
    view = finder.findRequiredView(source, R.id.talent_root, "field 'talentRoot'");
    target.talentRoot = finder.castView(view, R.id.talent_root, "field 'talentRoot'");
    view = finder.findRequiredView(source, R.id.topic_title, "field 'topicTitle'");
    target.topicTitle = finder.castView(view, R.id.topic_title, "field 'topicTitle'");
  }

  /**
   * Clearing every field drops the holder's references into the view tree, so the views are not
   * kept alive through it after unbind.
   */
  @Override public void unbind(T target) {
    target.indicator = null;
    target.banner = null;
    target.brandMore = null;
    target.brandGrid = null;
    target.talentMore = null;
    target.talentGallery = null;
    target.brandRoot = null;
    target.talentRoot = null;
    target.topicTitle = null;
  }
}
