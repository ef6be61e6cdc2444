/*
 * Looks up each of UploadView's five child views by resource id in the given source and stores
 * them in the target's package-visible fields, so the view can use them once binding is done.
 * findRequiredView fails if an id is absent from the layout, and castView converts the found view
 * to the field's declared type; unbind clears the same five fields.
 */
package com.torrerel.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;

public class UploadView$$ViewBinder<T extends UploadView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkbox'");
    target.checkbox = finder.castView(view, R.id.checkbox, "field 'checkbox'");
    view = finder.findRequiredView(source, R.id.main, "field 'main'");
    target.main = finder.castView(view, R.id.main, "field 'main'");
    view = finder.findRequiredView(source, R.id.progress_mask, "field 'progressMask'");
    // progressMask is declared as a plain View, so the found view is stored without a cast.
    target.progressMask = view;
    view = finder.findRequiredView(source, R.id.progress_view, "field 'progressView'");
    target.progressView = finder.castView(view, R.id.progress_view, "field 'progressView'");
  }

  /**
   * Nulls every field that bind set, so the target no longer holds references to its child views.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.checkbox = null;
    target.main = null;
    target.progressMask = null;
    target.progressView = null;
  }
}
