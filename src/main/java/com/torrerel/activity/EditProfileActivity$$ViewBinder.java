/*
 * Connects the edit-profile activity's annotated fields to views in its layout through
 * ButterKnife. bind looks up each view by resource id in the given source, casts it to the field's
 * declared type and stores it on the target. unbind later clears the same fields so the target no
 * longer points into the view tree.
 */
package com.torrerel.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.Toolbar;

/**
 * Generic over T, so the same binder serves EditProfileActivity and any subclass of it.
 */
public class EditProfileActivity$$ViewBinder<T extends EditProfileActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup goes through the finder, which resolves the id against source. A required view
     * that is absent makes the lookup fail with the quoted field description, and castView reports
     * a type mismatch the same way. A layout change therefore shows up at bind time rather than as
     * a later null.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
        View view2 = (View) finder.findRequiredView(source, R.id.portrait, "field 'portrait'");
        target.portrait = (ImageView) finder.castView(view2, R.id.portrait, "field 'portrait'");
        View view3 = (View) finder.findRequiredView(source, R.id.portrait_root, "field 'portraitRoot'");
        target.portraitRoot = (RelativeLayout) finder.castView(view3, R.id.portrait_root, "field 'portraitRoot'");
        View view4 = (View) finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
        target.nickname = (EditText) finder.castView(view4, R.id.nickname, "field 'nickname'");
        View view5 = (View) finder.findRequiredView(source, R.id.nickname_root, "field 'nicknameRoot'");
        target.nicknameRoot = (RelativeLayout) finder.castView(view5, R.id.nickname_root, "field 'nicknameRoot'");
        View view6 = (View) finder.findRequiredView(source, R.id.gender, "field 'gender'");
        target.gender = (TextView) finder.castView(view6, R.id.gender, "field 'gender'");
        View view7 = (View) finder.findRequiredView(source, R.id.gender_root, "field 'genderRoot'");
        target.genderRoot = (RelativeLayout) finder.castView(view7, R.id.gender_root, "field 'genderRoot'");
        View view8 = (View) finder.findRequiredView(source, R.id.birthday, "field 'birthday'");
        target.birthday = (TextView) finder.castView(view8, R.id.birthday, "field 'birthday'");
        View view9 = (View) finder.findRequiredView(source, R.id.birthday_root, "field 'birthdayRoot'");
        target.birthdayRoot = (RelativeLayout) finder.castView(view9, R.id.birthday_root, "field 'birthdayRoot'");
        View view10 = (View) finder.findRequiredView(source, R.id.location, "field 'location'");
        target.location = (TextView) finder.castView(view10, R.id.location, "field 'location'");
        View view11 = (View) finder.findRequiredView(source, R.id.location_root, "field 'locationRoot'");
        target.locationRoot = (RelativeLayout) finder.castView(view11, R.id.location_root, "field 'locationRoot'");
        View view12 = (View) finder.findRequiredView(source, R.id.sign, "field 'sign'");
        target.sign = (TextView) finder.castView(view12, R.id.sign, "field 'sign'");
        View view13 = (View) finder.findRequiredView(source, R.id.sign_root, "field 'signRoot'");
        target.signRoot = (RelativeLayout) finder.castView(view13, R.id.sign_root, "field 'signRoot'");
        // popupMask and mSignPopupView are declared as plain View, so the found view is assigned
        // without a cast.
        View view14 = (View) finder.findRequiredView(source, R.id.popup_mask, "field 'popupMask'");
        target.popupMask = view14;
        View view15 = (View) finder.findRequiredView(source, R.id.sign_input_root, "field 'mSignPopupView'");
        target.mSignPopupView = view15;
    }

    /**
     * Sets every field that bind fills back to null, fifteen in all, one for each lookup there. A
     * field added to bind needs a matching line here.
     */
    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.portrait = null;
        target.portraitRoot = null;
        target.nickname = null;
        target.nicknameRoot = null;
        target.gender = null;
        target.genderRoot = null;
        target.birthday = null;
        target.birthdayRoot = null;
        target.location = null;
        target.locationRoot = null;
        target.sign = null;
        target.signRoot = null;
        target.popupMask = null;
        target.mSignPopupView = null;
    }
}
