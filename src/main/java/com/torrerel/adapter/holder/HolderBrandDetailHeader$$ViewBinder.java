package com.torrerel.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.widget.HorizontalScrollViewEx;
import com.torrerel.widget.ViewPagerEx;

import me.relex.circleindicator.CircleIndicator;

public class HolderBrandDetailHeader$$ViewBinder<T extends HolderBrandDetailHeader> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and castView fails when the view's type does
    // not match the field.
    view = finder.findRequiredView(source, R.id.logo_root, "field 'logoRoot'");
    target.logoRoot = finder.castView(view, R.id.logo_root, "field 'logoRoot'");
    view = finder.findRequiredView(source, R.id.banner, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.banner, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.brand_desc, "field 'brandDesc'");
    target.brandDesc = finder.castView(view, R.id.brand_desc, "field 'brandDesc'");
    view = finder.findRequiredView(source, R.id.product_list, "field 'productList'");
    target.productList = finder.castView(view, R.id.product_list, "field 'productList'");
    view = finder.findRequiredView(source, R.id.talent_root, "field 'talentRoot'");
    target.talentRoot = finder.castView(view, R.id.talent_root, "field 'talentRoot'");
    view = finder.findRequiredView(source, R.id.topic_root, "field 'topicRoot'");
    target.topicRoot = finder.castView(view, R.id.topic_root, "field 'topicRoot'");
    view = finder.findRequiredView(source, R.id.talent_container, "field 'talentContainer'");
    target.talentContainer = finder.castView(view, R.id.talent_container, "field 'talentContainer'");
    view = finder.findRequiredView(source, R.id.talent_more, "field 'talentMore'");
    target.talentMore = finder.castView(view, R.id.talent_more, "field 'talentMore'");
    view = finder.findRequiredView(source, R.id.topic_more, "field 'topicMore'");
    target.topicMore = finder.castView(view, R.id.topic_more, "field 'topicMore'");
  }

  @Override
  public void unbind(T target) {
    // Clears only the bound fields. Sizes, the banner adapter and the rotation thread are left as
    // they are.
    target.logoRoot = null;
    target.viewpager = null;
    target.indicator = null;
    target.brandDesc = null;
    target.productList = null;
    target.talentRoot = null;
    target.topicRoot = null;
    target.talentContainer = null;
    target.talentMore = null;
    target.topicMore = null;
  }
}
