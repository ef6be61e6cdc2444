/*
 * Connects the two price EditTexts and the keypad keys of a PriceView to its package-private
 * fields, and later releases them. bind resolves each id and casts the view, and each lookup is
 * independent of the others, so the order of the pairs does not change the result. unbind drops
 * every reference that bind set.
 */
package com.torrerel.view;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;

public class PriceView$$ViewBinder<T extends com.torrerel.view.PriceView> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the ids are looked up in; PriceView calls ButterKnife.bind(this), so the
   * lookup runs in the view itself.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair finds the id, which must be present, then casts it to the field's declared type,
    // so a view whose type changes in the layout fails here at bind time.
    view = finder.findRequiredView(source, R.id.input_price, "field 'inputPrice'");
    target.inputPrice = finder.castView(view, R.id.input_price, "field 'inputPrice'");
    view = finder.findRequiredView(source, R.id.input_normal_price, "field 'inputNormalPrice'");
    target.inputNormalPrice = finder.castView(view, R.id.input_normal_price, "field 'inputNormalPrice'");
    view = finder.findRequiredView(source, R.id.num1, "field 'num1'");
    target.num1 = finder.castView(view, R.id.num1, "field 'num1'");
    view = finder.findRequiredView(source, R.id.num4, "field 'num4'");
    target.num4 = finder.castView(view, R.id.num4, "field 'num4'");
    view = finder.findRequiredView(source, R.id.num2, "field 'num2'");
    target.num2 = finder.castView(view, R.id.num2, "field 'num2'");
    view = finder.findRequiredView(source, R.id.num5, "field 'num5'");
    target.num5 = finder.castView(view, R.id.num5, "field 'num5'");
    view = finder.findRequiredView(source, R.id.num3, "field 'num3'");
    target.num3 = finder.castView(view, R.id.num3, "field 'num3'");
    view = finder.findRequiredView(source, R.id.num6, "field 'num6'");
    target.num6 = finder.castView(view, R.id.num6, "field 'num6'");
    // backspace and hide are bound as LinearLayout containers rather than TextViews, so their ids
    // must stay on LinearLayouts in the inflated layout.
    view = finder.findRequiredView(source, R.id.backspace, "field 'backspace'");
    target.backspace = finder.castView(view, R.id.backspace, "field 'backspace'");
    view = finder.findRequiredView(source, R.id.num7, "field 'num7'");
    target.num7 = finder.castView(view, R.id.num7, "field 'num7'");
    view = finder.findRequiredView(source, R.id.point, "field 'point'");
    target.point = finder.castView(view, R.id.point, "field 'point'");
    view = finder.findRequiredView(source, R.id.num8, "field 'num8'");
    target.num8 = finder.castView(view, R.id.num8, "field 'num8'");
    view = finder.findRequiredView(source, R.id.num0, "field 'num0'");
    target.num0 = finder.castView(view, R.id.num0, "field 'num0'");
    view = finder.findRequiredView(source, R.id.num9, "field 'num9'");
    target.num9 = finder.castView(view, R.id.num9, "field 'num9'");
    view = finder.findRequiredView(source, R.id.hide, "field 'hide'");
    target.hide = finder.castView(view, R.id.hide, "field 'hide'");
    view = finder.findRequiredView(source, R.id.ok, "field 'ok'");
    target.ok = finder.castView(view, R.id.ok, "field 'ok'");
  }

  /**
   * Clears all sixteen fields bound above; a field added to bind needs a line here too.
   */
  @Override public void unbind(T target) {
    target.inputPrice = null;
    target.inputNormalPrice = null;
    target.num1 = null;
    target.num4 = null;
    target.num2 = null;
    target.num5 = null;
    target.num3 = null;
    target.num6 = null;
    target.backspace = null;
    target.num7 = null;
    target.point = null;
    target.num8 = null;
    target.num0 = null;
    target.num9 = null;
    target.hide = null;
    target.ok = null;
  }
}
