/*
 * Connects HolderLoginTagHeader's four CellView fields to the recommend_1 through recommend_4
 * views and nulls them in unbind. findRequiredView fails with the quoted description if an id is
 * missing, and castView fails if the view is not a CellView. The numbering of fields and ids must
 * stay matched.
 */
package com.torrerel.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.CellView;

public class HolderLoginTagHeader$$ViewBinder<T extends HolderLoginTagHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recommend_1, "field 'recommend1'");
    target.recommend1 = finder.castView(view, R.id.recommend_1, "field 'recommend1'");
    view = finder.findRequiredView(source, R.id.recommend_2, "field 'recommend2'");
    target.recommend2 = finder.castView(view, R.id.recommend_2, "field 'recommend2'");
    view = finder.findRequiredView(source, R.id.recommend_3, "field 'recommend3'");
    target.recommend3 = finder.castView(view, R.id.recommend_3, "field 'recommend3'");
    view = finder.findRequiredView(source, R.id.recommend_4, "field 'recommend4'");
    target.recommend4 = finder.castView(view, R.id.recommend_4, "field 'recommend4'");
  }

  /**
   * Clears only the references; the header's views remain in the layout.
   */
  @Override public void unbind(T target) {
    target.recommend1 = null;
    target.recommend2 = null;
    target.recommend3 = null;
    target.recommend4 = null;
  }
}
