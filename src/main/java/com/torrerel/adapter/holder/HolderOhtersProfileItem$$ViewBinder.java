/*
 * Binds the fourteen views of a profile post card to the holder's fields, then releases them. The
 * card's views are the card root, author portrait and nickname, time, price, an image gallery,
 * description, location, and the comment and like controls. `bind` has to finish before the
 * holder's constructor configures `gallery`, because that code dereferences the field right after
 * `ButterKnife.bind` returns.
 */
package com.torrerel.adapter.holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.widget.HorizontalScrollViewEx;

public class HolderOhtersProfileItem$$ViewBinder<T extends com.torrerel.adapter.holder.HolderOhtersProfileItem> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so if the layout lacks any one of these ids `bind` fails with that
   * field's description. The fields are assigned in this order, and the first missing view stops
   * the rest.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.portrait, "field 'portrait'");
    target.portrait = (ImageView) finder.castView(view, R.id.portrait, "field 'portrait'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
    target.nickname = (TextView) finder.castView(view, R.id.nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = (TextView) finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = (TextView) finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.gallery, "field 'gallery'");
    // The gallery is cast to the app's own `HorizontalScrollViewEx`. The layout must declare that
    // exact class, or a subclass, at this id.
    target.gallery = (HorizontalScrollViewEx) finder.castView(view, R.id.gallery, "field 'gallery'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (TextView) finder.castView(view, R.id.description, "field 'description'");
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = (TextView) finder.castView(view, R.id.location, "field 'location'");
    view = finder.findRequiredView(source, R.id.comments_icon, "field 'commentsIcon'");
    // The comment and like icons are cast as `CheckBox`. Their checked state can therefore be read
    // or set, unlike a plain image view.
    target.commentsIcon = (CheckBox) finder.castView(view, R.id.comments_icon, "field 'commentsIcon'");
    view = finder.findRequiredView(source, R.id.comments, "field 'comments'");
    target.comments = (TextView) finder.castView(view, R.id.comments, "field 'comments'");
    view = finder.findRequiredView(source, R.id.comments_root, "field 'commentsRoot'");
    target.commentsRoot = (LinearLayout) finder.castView(view, R.id.comments_root, "field 'commentsRoot'");
    view = finder.findRequiredView(source, R.id.likes_icon, "field 'likesIcon'");
    target.likesIcon = (CheckBox) finder.castView(view, R.id.likes_icon, "field 'likesIcon'");
    view = finder.findRequiredView(source, R.id.likes, "field 'likes'");
    target.likes = (TextView) finder.castView(view, R.id.likes, "field 'likes'");
    view = finder.findRequiredView(source, R.id.likes_root, "field 'likesRoot'");
    target.likesRoot = (LinearLayout) finder.castView(view, R.id.likes_root, "field 'likesRoot'");
    // The root is cast as a support-library `CardView`. A layout that switches to another
    // container type fails here.
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = (CardView) finder.castView(view, R.id.root, "field 'root'");
  }

  /**
   * Nulls all fourteen fields that `bind` set, in the same order, so the holder no longer refers
   * to the card's views.
   */
  @Override public void unbind(T target) {
    target.portrait = null;
    target.nickname = null;
    target.time = null;
    target.price = null;
    target.gallery = null;
    target.description = null;
    target.location = null;
    target.commentsIcon = null;
    target.comments = null;
    target.commentsRoot = null;
    target.likesIcon = null;
    target.likes = null;
    target.likesRoot = null;
    target.root = null;
  }
}
