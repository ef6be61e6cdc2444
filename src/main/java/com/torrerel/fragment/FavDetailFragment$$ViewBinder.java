/*
 * Looks up the view with id expandable_list in the source and stores it in the target's
 * expandableList field, and the lookup fails when that view is missing. Unbind sets the field back
 * to null.
 */
package com.torrerel.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.torrerel.R;

public class FavDetailFragment$$ViewBinder<T extends FavDetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.expandable_list, "field 'expandableList'");
        target.expandableList = finder.castView(view, R.id.expandable_list, "field 'expandableList'");
    }

    @Override
    public void unbind(T target) {
        target.expandableList = null;
    }
}
