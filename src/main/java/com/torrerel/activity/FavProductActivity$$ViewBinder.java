/*
 * Fills a FavProductActivity's toolbar, tab and viewpager fields by looking up each required id in
 * the source and casting it to the field's type, and unbind nulls all three again.
 */
package com.torrerel.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;

public class FavProductActivity$$ViewBinder<T extends com.torrerel.activity.FavProductActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.tab, "field 'tab'");
        target.tab = finder.castView(view, R.id.tab, "field 'tab'");
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
        target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    }

    /**
     * Drops the three view references so the activity no longer holds them after unbinding.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.tab = null;
        target.viewpager = null;
    }
}
