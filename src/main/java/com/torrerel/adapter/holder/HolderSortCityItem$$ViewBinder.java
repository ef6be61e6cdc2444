package com.torrerel.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;

/**
 * Binds the section letter and the city name. findRequiredView fails at bind time, naming the
 * field, when an id is missing.
 */
public class HolderSortCityItem$$ViewBinder<T extends HolderSortCityItem> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'catalog'");
        target.catalog = finder.castView(view, R.id.title, "field 'catalog'");
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = finder.castView(view, R.id.name, "field 'name'");
    }

    @Override
    public void unbind(T target) {
        target.catalog = null;
        target.name = null;
    }
}
