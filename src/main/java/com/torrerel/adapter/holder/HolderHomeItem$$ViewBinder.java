/*
 * Connects each view field of a HolderHomeItem to the view with the matching id in the item
 * layout, and clears those fields again. bind takes a Finder and the root object to search. For
 * each field it looks the id up with findRequiredView, which fails with an error carrying the
 * field description if the layout lacks that id. It then casts the view to the field's declared
 * type through castView. unbind sets all nineteen fields back to null.
 */
package com.torrerel.adapter.holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.TagGroup;

/**
 * The type bound lets one binder serve HolderHomeItem and its subclasses, since it only writes
 * fields declared on HolderHomeItem.
 */
public class HolderHomeItem$$ViewBinder<T extends HolderHomeItem> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted field descriptions appear only in error messages. If a view's type does not match
   * its field, for example a TextView under R.id.gallery, castView fails instead of assigning it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field needs this look-up-then-cast pair plus a matching null assignment in unbind, so a
    // new bound field must be added in both places.
    view = finder.findRequiredView(source, R.id.group, "field 'group'");
    target.group = finder.castView(view, R.id.group, "field 'group'");
    view = finder.findRequiredView(source, R.id.portrait, "field 'portrait'");
    target.portrait = finder.castView(view, R.id.portrait, "field 'portrait'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    view = finder.findRequiredView(source, R.id.type_desc, "field 'typeDesc'");
    target.typeDesc = finder.castView(view, R.id.type_desc, "field 'typeDesc'");
    view = finder.findRequiredView(source, R.id.type_root, "field 'typeRoot'");
    target.typeRoot = finder.castView(view, R.id.type_root, "field 'typeRoot'");
    // The gallery view must be a HorizontalScrollView, and HolderHomeItem later reads its first
    // child as a LinearLayout.
    view = finder.findRequiredView(source, R.id.gallery, "field 'gallery'");
    target.gallery = finder.castView(view, R.id.gallery, "field 'gallery'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.tag_group, "field 'tagGroup'");
    target.tagGroup = finder.castView(view, R.id.tag_group, "field 'tagGroup'");
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = finder.castView(view, R.id.location, "field 'location'");
    view = finder.findRequiredView(source, R.id.comments_icon, "field 'commentsIcon'");
    target.commentsIcon = finder.castView(view, R.id.comments_icon, "field 'commentsIcon'");
    view = finder.findRequiredView(source, R.id.comments, "field 'comments'");
    target.comments = finder.castView(view, R.id.comments, "field 'comments'");
    view = finder.findRequiredView(source, R.id.comments_root, "field 'commentsRoot'");
    target.commentsRoot = finder.castView(view, R.id.comments_root, "field 'commentsRoot'");
    view = finder.findRequiredView(source, R.id.likes_icon, "field 'likesIcon'");
    target.likesIcon = finder.castView(view, R.id.likes_icon, "field 'likesIcon'");
    view = finder.findRequiredView(source, R.id.likes, "field 'likes'");
    target.likes = finder.castView(view, R.id.likes, "field 'likes'");
    view = finder.findRequiredView(source, R.id.likes_root, "field 'likesRoot'");
    target.likesRoot = finder.castView(view, R.id.likes_root, "field 'likesRoot'");
    view = finder.findRequiredView(source, R.id.menu_root, "field 'menuRoot'");
    target.menuRoot = finder.castView(view, R.id.menu_root, "field 'menuRoot'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
  }

  /**
   * Only the holder's references are dropped and the views themselves are left as they are, so any
   * use of these fields after unbind hits null.
   */
  @Override public void unbind(T target) {
    target.group = null;
    target.portrait = null;
    target.nickname = null;
    target.time = null;
    target.type = null;
    target.typeDesc = null;
    target.typeRoot = null;
    target.gallery = null;
    target.content = null;
    target.tagGroup = null;
    target.location = null;
    target.commentsIcon = null;
    target.comments = null;
    target.commentsRoot = null;
    target.likesIcon = null;
    target.likes = null;
    target.likesRoot = null;
    target.menuRoot = null;
    target.root = null;
  }
}
