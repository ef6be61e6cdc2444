/*
 * Copies three views from an inflated layout into a FavPostActivity's fields. bind looks up each
 * id with findRequiredView, which takes the field name for its error message, and casts the view
 * to that field's type; unbind sets the same three fields back to null.
 */
package com.torrerel.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

public class FavPostActivity$$ViewBinder<T extends com.torrerel.activity.FavPostActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.swipe_target, "field 'swipeTarget'");
        target.swipeTarget = finder.castView(view, R.id.swipe_target, "field 'swipeTarget'");
        view = finder.findRequiredView(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
        target.swipeToLoadLayout = finder.castView(view, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
    }

    /**
     * Nulls exactly the fields bind set, so the target stops holding these views once unbinding
     * runs.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.swipeTarget = null;
        target.swipeToLoadLayout = null;
    }
}
