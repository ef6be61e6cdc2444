/*
 * Binds MyPublishActivity's annotated view fields from a layout source and clears them again. bind
 * looks up each id as a required view and casts it to the field's type, except the mask, which is
 * kept as a plain View; unbind sets all five fields back to null.
 */
package com.torrerel.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.TipView;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

public class MyPublishActivity$$ViewBinder<T extends MyPublishActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with the quoted field name in its message when the id is absent,
		// so a layout lacking any of these ids cannot be bound.
		view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
		
		view = finder.findRequiredView(source, R.id.swipe_target, "field 'swipeTarget'");
        target.swipeTarget = finder.castView(view, R.id.swipe_target, "field 'swipeTarget'");
		
		view = finder.findRequiredView(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
        target.swipeToLoadLayout = finder.castView(view, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");

        view = finder.findRequiredView(source, R.id.popup_mask, "field 'popupMask'");
        target.popupMask = view;

        view = finder.findRequiredView(source, R.id.tip_view, "field 'tipView'");
        target.tipView = finder.castView(view, R.id.tip_view, "field 'tipView'");
	}

	@Override
	public void unbind(T target) {
		target.toolbar = null;
		target.swipeTarget = null;
		target.swipeToLoadLayout = null;
        target.popupMask = null;
        target.tipView = null;
	}
}
