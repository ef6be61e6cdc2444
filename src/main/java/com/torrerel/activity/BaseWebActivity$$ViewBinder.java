/*
 * Binds the five views BaseWebActivity marks with @Bind to its fields by looking each one up by
 * resource id in the given source, and clears them again on unbind.
 */
package com.torrerel.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.chat.MessageInputToolBox;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

public class BaseWebActivity$$ViewBinder<T extends BaseWebActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws an exception naming the field when the id is missing from the
        // layout, so each of these ids must exist in whatever layout the target inflates.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.swipe_target, "field 'swipeTarget'");
        target.swipeTarget = finder.castView(view, R.id.swipe_target, "field 'swipeTarget'");
        view = finder.findRequiredView(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
        target.swipeToLoadLayout = finder.castView(view, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
        view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
        // loading is declared as a plain View, so it needs no cast.
        target.loading = view;
        view = finder.findRequiredView(source, R.id.box, "field 'box'");
        target.box = finder.castView(view, R.id.box, "field 'box'");
    }

    /**
     * Nulls every field that bind set, so the target keeps no view references afterwards.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.swipeTarget = null;
        target.swipeToLoadLayout = null;
        target.loading = null;
        target.box = null;
    }
}
