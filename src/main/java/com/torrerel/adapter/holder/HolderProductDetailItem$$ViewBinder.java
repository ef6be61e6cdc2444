/*
 * Binds the comment holder's five view fields to the matching ids in the item view and clears them
 * on unbind. findRequiredView makes ButterKnife fail with an error naming the field when an id is
 * missing, and castView converts each view to its field's type. bind and unbind cover the same
 * five fields, so the two lists must be changed together.
 */
package com.torrerel.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderProductDetailItem$$ViewBinder<T extends HolderProductDetailItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.portrait, "field 'portrait'");
    target.portrait = finder.castView(view, R.id.portrait, "field 'portrait'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.del_comment, "field 'delComment'");
    target.delComment = finder.castView(view, R.id.del_comment, "field 'delComment'");
    view = finder.findRequiredView(source, R.id.comment_time, "field 'commentTime'");
    target.commentTime = finder.castView(view, R.id.comment_time, "field 'commentTime'");
    view = finder.findRequiredView(source, R.id.comment_content, "field 'commentContent'");
    target.commentContent = finder.castView(view, R.id.comment_content, "field 'commentContent'");
  }

  /**
   * Once these fields are null, fillHolder on this holder must not be called again until it is
   * bound anew.
   */
  @Override public void unbind(T target) {
    target.portrait = null;
    target.nickname = null;
    target.delComment = null;
    target.commentTime = null;
    target.commentContent = null;
  }
}
