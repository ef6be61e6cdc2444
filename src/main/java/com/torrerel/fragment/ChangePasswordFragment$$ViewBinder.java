/*
 * Connects ChangePasswordFragment's newPwd, repeatPwd and btnNext fields to the views with
 * matching ids, and clears them again. bind finds each view in the source and casts it to the
 * field's type. unbind nulls all three fields, so the fragment keeps no view references
 * afterwards.
 */
package com.torrerel.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;

public class ChangePasswordFragment$$ViewBinder<T extends com.torrerel.fragment.ChangePasswordFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is not in the source, and the quoted text names the
        // field in that failure.
        view = finder.findRequiredView(source, R.id.new_pwd, "field 'newPwd'");
        target.newPwd = finder.castView(view, R.id.new_pwd, "field 'newPwd'");
        view = finder.findRequiredView(source, R.id.repeat_pwd, "field 'repeatPwd'");
        target.repeatPwd = finder.castView(view, R.id.repeat_pwd, "field 'repeatPwd'");
        view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
        target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
    }

    @Override public void unbind(T target) {
        target.newPwd = null;
        target.repeatPwd = null;
        target.btnNext = null;
    }
}
