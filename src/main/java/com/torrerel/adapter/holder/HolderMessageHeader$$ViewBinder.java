/*
 * Connects the header holder's six view fields to their layout views by resource id, and clears
 * them again. `bind` has to run before `HolderMessageHeader.fillHolder` touches any of those
 * fields. The holder's constructor starts it through `ButterKnife.bind(this, itemView)`. `unbind`
 * takes the holder back to having no view references.
 */
package com.torrerel.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderMessageHeader$$ViewBinder<T extends com.torrerel.adapter.holder.HolderMessageHeader> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field uses the same two steps. `findRequiredView` looks the id up under `source`, and
   * fails with the quoted field description if the view is absent. `castView` then converts the
   * view to the field's type, using that description if the cast fails. The two roots are cast as
   * `LinearLayout` and the four bubbles and text lines as `TextView`.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_root, "field 'commentRoot'");
    target.commentRoot = (LinearLayout) finder.castView(view, R.id.comment_root, "field 'commentRoot'");
    view = finder.findRequiredView(source, R.id.holder_bubble_leaved_msg, "field 'holderBubbleLeavedMsg'");
    target.holderBubbleLeavedMsg = (TextView) finder.castView(view, R.id.holder_bubble_leaved_msg, "field 'holderBubbleLeavedMsg'");
    view = finder.findRequiredView(source, R.id.content_leave_msg, "field 'contentLeaveMsg'");
    target.contentLeaveMsg = (TextView) finder.castView(view, R.id.content_leave_msg, "field 'contentLeaveMsg'");
    view = finder.findRequiredView(source, R.id.holder_bubble_received_likes, "field 'holderBubbleReceivedLikes'");
    target.holderBubbleReceivedLikes = (TextView) finder.castView(view, R.id.holder_bubble_received_likes, "field 'holderBubbleReceivedLikes'");
    view = finder.findRequiredView(source, R.id.content_received_likes, "field 'contentReceivedLikes'");
    target.contentReceivedLikes = (TextView) finder.castView(view, R.id.content_received_likes, "field 'contentReceivedLikes'");
    view = finder.findRequiredView(source, R.id.likes_root, "field 'likesRoot'");
    target.likesRoot = (LinearLayout) finder.castView(view, R.id.likes_root, "field 'likesRoot'");
  }

  /**
   * Nulls the six fields that `bind` set, so the holder stops referring to the item's views.
   * Anything that reads them afterwards gets null.
   */
  @Override public void unbind(T target) {
    target.commentRoot = null;
    target.holderBubbleLeavedMsg = null;
    target.contentLeaveMsg = null;
    target.holderBubbleReceivedLikes = null;
    target.contentReceivedLikes = null;
    target.likesRoot = null;
  }
}
