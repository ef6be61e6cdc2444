/*
 * Binds the four view fields that BrandPostActivity declares with @Bind, matching each to its
 * resource id in the given source, and clears them again on unbind. bind looks up each view with
 * findRequiredView and casts it to the field's type. unbind sets every field back to null, so the
 * activity stops holding the views once it is unbound.
 */
package com.torrerel.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.TipView;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

public class BrandPostActivity$$ViewBinder<T extends BrandPostActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view = null;
        // Views are looked up and assigned one at a time. The description string names the field
        // that the lookup or cast refers to.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.swipe_target, "field 'swipeTarget'");
        target.swipeTarget = finder.castView(view, R.id.swipe_target, "field 'swipeTarget'");
        view = finder.findRequiredView(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
        target.swipeToLoadLayout = finder.castView(view, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
        view = finder.findRequiredView(source, R.id.tip_view, "field 'tipView'");
        target.tipView = finder.castView(view, R.id.tip_view, "field 'tipView'");
    }

    @Override
    public void unbind(T target) {
        // The view fields are cleared in the same order that bind set them.
        target.toolbar = null;
        target.swipeTarget = null;
        target.swipeToLoadLayout = null;
        target.tipView = null;
    }
}
