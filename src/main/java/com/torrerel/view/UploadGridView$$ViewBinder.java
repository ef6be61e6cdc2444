/*
 * Assigns the UploadGridView's nine UploadView cells and three LinearLayout rows from views found
 * by id in the source, and nulls them on unbind. ButterKnife.bind(this) in UploadGridView.init
 * reaches it after the grid layout has been added, so every id must exist in that inflated layout.
 */
package com.torrerel.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.torrerel.R;

@SuppressWarnings("unchecked")
public class UploadGridView$$ViewBinder<T extends UploadGridView> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView throws, naming the quoted field, when an id is missing. castView throws when
   * the view is not an UploadView or LinearLayout. The layout file and the field types must
   * therefore agree. Each pair of calls is independent, so the order of the pairs has no effect on
   * the result.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.upload1, "field 'upload1'");
    target.upload1 = (UploadView) finder.castView(view, R.id.upload1, "field 'upload1'");
    view = (View) finder.findRequiredView(source, R.id.upload2, "field 'upload2'");
    target.upload2 = (UploadView) finder.castView(view, R.id.upload2, "field 'upload2'");
    view = (View) finder.findRequiredView(source, R.id.upload3, "field 'upload3'");
    target.upload3 = (UploadView) finder.castView(view, R.id.upload3, "field 'upload3'");
    view = (View) finder.findRequiredView(source, R.id.upload4, "field 'upload4'");
    target.upload4 = (UploadView) finder.castView(view, R.id.upload4, "field 'upload4'");
    view = (View) finder.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line1 = (LinearLayout) finder.castView(view, R.id.line1, "field 'line1'");
    view = (View) finder.findRequiredView(source, R.id.upload5, "field 'upload5'");
    target.upload5 = (UploadView) finder.castView(view, R.id.upload5, "field 'upload5'");
    view = (View) finder.findRequiredView(source, R.id.upload6, "field 'upload6'");
    target.upload6 = (UploadView) finder.castView(view, R.id.upload6, "field 'upload6'");
    view = (View) finder.findRequiredView(source, R.id.upload7, "field 'upload7'");
    target.upload7 = (UploadView) finder.castView(view, R.id.upload7, "field 'upload7'");
    view = (View) finder.findRequiredView(source, R.id.upload8, "field 'upload8'");
    target.upload8 = (UploadView) finder.castView(view, R.id.upload8, "field 'upload8'");
    view = (View) finder.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line2 = (LinearLayout) finder.castView(view, R.id.line2, "field 'line2'");
    view = (View) finder.findRequiredView(source, R.id.upload9, "field 'upload9'");
    target.upload9 = (UploadView) finder.castView(view, R.id.upload9, "field 'upload9'");
    view = (View) finder.findRequiredView(source, R.id.line3, "field 'line3'");
    target.line3 = (LinearLayout) finder.castView(view, R.id.line3, "field 'line3'");
  }

  /**
   * Clears all twelve references. Afterwards, code that reads these fields directly, such as the
   * row toggling in notifyDataSetChanged, would throw, while the grid's mViews list still holds
   * the cells.
   */
  @Override public void unbind(T target) {
    target.upload1 = null;
    target.upload2 = null;
    target.upload3 = null;
    target.upload4 = null;
    target.line1 = null;
    target.upload5 = null;
    target.upload6 = null;
    target.upload7 = null;
    target.upload8 = null;
    target.line2 = null;
    target.upload9 = null;
    target.line3 = null;
  }
}
