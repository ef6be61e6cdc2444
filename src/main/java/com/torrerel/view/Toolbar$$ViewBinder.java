/*
 * Binds the Toolbar's nine child-view fields to views found by id in the given source, and clears
 * them again on unbind. Toolbar.init calls ButterKnife.bind(this), which looks up this binder by
 * the target's class name.
 */
package com.torrerel.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;

@SuppressWarnings("unchecked")
public class Toolbar$$ViewBinder<T extends Toolbar> implements ButterKnife.ViewBinder<T> {

  /**
   * Each field takes two steps. findRequiredView fails with the quoted field description when the
   * id is absent from the source. castView fails the same way when the found view is not the
   * field's type. A layout that drops or retypes one of these ids therefore breaks at Toolbar
   * construction.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = (LinearLayout) finder.castView(view, R.id.container, "field 'container'");
    view = (View) finder.findRequiredView(source, R.id.left_img, "field 'leftImg'");
    target.leftImg = (ImageView) finder.castView(view, R.id.left_img, "field 'leftImg'");
    view = (View) finder.findRequiredView(source, R.id.left_txt, "field 'leftTxt'");
    target.leftTxt = (TextView) finder.castView(view, R.id.left_txt, "field 'leftTxt'");
    view = (View) finder.findRequiredView(source, R.id.left_root, "field 'leftRoot'");
    target.leftRoot = (LinearLayout) finder.castView(view, R.id.left_root, "field 'leftRoot'");
    view = (View) finder.findRequiredView(source, R.id.right_img_1, "field 'rightImg1'");
    target.rightImg1 = (ImageView) finder.castView(view, R.id.right_img_1, "field 'rightImg1'");
    view = (View) finder.findRequiredView(source, R.id.right_img_2, "field 'rightImg2'");
    target.rightImg2 = (ImageView) finder.castView(view, R.id.right_img_2, "field 'rightImg2'");
    view = (View) finder.findRequiredView(source, R.id.right_txt, "field 'rightTxt'");
    target.rightTxt = (TextView) finder.castView(view, R.id.right_txt, "field 'rightTxt'");
    view = (View) finder.findRequiredView(source, R.id.right_txt_1, "field 'rightTxt1'");
    target.rightTxt1 = (TextView) finder.castView(view, R.id.right_txt_1, "field 'rightTxt1'");
    view = (View) finder.findRequiredView(source, R.id.right_root, "field 'rightRoot'");
    target.rightRoot = (LinearLayout) finder.castView(view, R.id.right_root, "field 'rightRoot'");
  }

  /**
   * Sets every bound field back to null so the target no longer references its children. Toolbar's
   * setters and getters that touch these fields would then throw or return null.
   */
  @Override public void unbind(T target) {
    target.container = null;
    target.leftImg = null;
    target.leftTxt = null;
    target.leftRoot = null;
    target.rightImg1 = null;
    target.rightImg2 = null;
    target.rightTxt = null;
    target.rightTxt1 = null;
    target.rightRoot = null;
  }
}
