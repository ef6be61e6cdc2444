/*
 * Binds the seven views of a topic list item to HolderDiscoveryItem's fields, and clears them on
 * unbind. These are the cover image, description, tag group, read and comment counts, comment row
 * and container.
 */
package com.torrerel.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderDiscoveryItem$$ViewBinder<T extends com.torrerel.adapter.holder.HolderDiscoveryItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id, or a view of the wrong type for its field, stops binding with an error naming
    // the quoted field.
    view = finder.findRequiredView(source, R.id.topic_bg, "field 'image'");
    target.image = finder.castView(view, R.id.topic_bg, "field 'image'");
    view = finder.findRequiredView(source, R.id.topic_desc, "field 'topicDesc'");
    target.topicDesc = finder.castView(view, R.id.topic_desc, "field 'topicDesc'");
    view = finder.findRequiredView(source, R.id.tag_group, "field 'tagGroup'");
    target.tagGroup = finder.castView(view, R.id.tag_group, "field 'tagGroup'");
    view = finder.findRequiredView(source, R.id.read, "field 'read'");
    target.read = finder.castView(view, R.id.read, "field 'read'");
    view = finder.findRequiredView(source, R.id.comment, "field 'comment'");
    target.comment = finder.castView(view, R.id.comment, "field 'comment'");
    view = finder.findRequiredView(source, R.id.comment_root, "field 'commentRoot'");
    target.commentRoot = finder.castView(view, R.id.comment_root, "field 'commentRoot'");
    view = finder.findRequiredView(source, R.id.topic_container, "field 'topicContainer'");
    target.topicContainer = finder.castView(view, R.id.topic_container, "field 'topicContainer'");
  }

  /**
   * Nulling the fields lets the item's view tree be released while the holder object lives on.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.topicDesc = null;
    target.tagGroup = null;
    target.read = null;
    target.comment = null;
    target.commentRoot = null;
    target.topicContainer = null;
  }
}
