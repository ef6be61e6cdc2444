/*
 * Binds the toolbar and the image container of ImagePreviewActivity by id, casting each to its
 * field type and failing with the field name if either is missing; unbind nulls both fields.
 */
package com.torrerel.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.Toolbar;

public class ImagePreviewActivity$$ViewBinder<T extends ImagePreviewActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = finder.castView(view, R.id.container, "field 'container'");
    }

    @Override public void unbind(T target) {
        target.toolbar = null;
        target.container = null;
    }
}
