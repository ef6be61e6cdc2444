/*
 * Wires the five child views of a PortraitView2 into its public fields and releases them again.
 * bind looks each id up in source with findRequiredView, which requires the id to be present, then
 * casts the view to the field's declared type. unbind nulls the same fields so the target no
 * longer holds the views.
 */
package com.torrerel.view;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;

public class PortraitView2$$ViewBinder<T extends com.torrerel.view.PortraitView2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.portrait, "field 'portrait'");
    target.portrait = finder.castView(view, R.id.portrait, "field 'portrait'");
    view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.portrait_root, "field 'portraitRoot'");
    target.portraitRoot = finder.castView(view, R.id.portrait_root, "field 'portraitRoot'");
  }

  /**
   * Must clear every field that bind assigns, so a field added to bind needs a matching null here.
   */
  @Override public void unbind(T target) {
    target.portrait = null;
    target.delete = null;
    target.title = null;
    target.root = null;
    target.portraitRoot = null;
  }
}
