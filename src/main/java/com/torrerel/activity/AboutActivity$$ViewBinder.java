/*
 * ButterKnife binder for AboutActivity: bind looks up the toolbar, the contact row and the version
 * text by id in the source and assigns them to the activity's fields, and unbind clears the same
 * three fields.
 */
package com.torrerel.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.Toolbar;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is absent and castView checks the view against the
        // field type, and the quoted field name is used in their error messages.
        target.toolbar = (Toolbar) finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.contactUs = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.contact_us, "field 'contactUs'"), R.id.contact_us, "field 'contactUs'");
        target.aboutVersion = (TextView) finder.castView(finder.findRequiredView(source, R.id.about_version, "field 'aboutVersion'"), R.id.about_version, "field 'aboutVersion'");
    }

    @Override
    public void unbind(T target) {
        // The activity must not use these fields after unbinding.
        target.toolbar = null;
        target.contactUs = null;
        target.aboutVersion = null;
    }
}
