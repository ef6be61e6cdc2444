/*
 * Connects each annotated view field of the post detail screen to its view in the inflated layout,
 * and lets go of them again. bind looks up each id with findRequiredView and casts it to the
 * field's type, in the same order as the fields are declared. unbind sets the same sixteen fields
 * back to null, so the activity stops holding references to the views.
 */
package com.torrerel.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torrerel.R;

/**
 * Binder that ButterKnife.bind(this) uses for PostDetailActivity. The fields it writes must stay
 * package-visible and must not be private, because the assignments are made directly on the
 * target.
 */
public class PostDetailActivity$$ViewBinder<T extends com.torrerel.activity.PostDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The source is the object whose views are searched; the activity binds itself. findRequiredView
   * throws when an id is absent, so any fields after a missing view are left unassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description appears only in the error raised when the view is missing or
    // has the wrong type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // castView converts the found view to the declared type of the target field, so a layout that
    // uses a different widget class for this id fails here.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.swipe_target, "field 'swipeTarget'");
    target.swipeTarget = finder.castView(view, R.id.swipe_target, "field 'swipeTarget'");
    view = finder.findRequiredView(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
    target.swipeToLoadLayout = finder.castView(view, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
    view = finder.findRequiredView(source, R.id.comments, "field 'comments'");
    target.comments = finder.castView(view, R.id.comments, "field 'comments'");
    view = finder.findRequiredView(source, R.id.comment_root, "field 'commentRoot'");
    target.commentRoot = finder.castView(view, R.id.comment_root, "field 'commentRoot'");
    view = finder.findRequiredView(source, R.id.likes, "field 'likes'");
    target.likes = finder.castView(view, R.id.likes, "field 'likes'");
    view = finder.findRequiredView(source, R.id.likes_icon, "field 'likesIcon'");
    target.likesIcon = finder.castView(view, R.id.likes_icon, "field 'likesIcon'");
    view = finder.findRequiredView(source, R.id.likes_root, "field 'likesRoot'");
    target.likesRoot = finder.castView(view, R.id.likes_root, "field 'likesRoot'");
    view = finder.findRequiredView(source, R.id.collect, "field 'collect'");
    target.collect = finder.castView(view, R.id.collect, "field 'collect'");
    view = finder.findRequiredView(source, R.id.collect_root, "field 'collectRoot'");
    target.collectRoot = finder.castView(view, R.id.collect_root, "field 'collectRoot'");
    view = finder.findRequiredView(source, R.id.share, "field 'share'");
    target.share = finder.castView(view, R.id.share, "field 'share'");
    view = finder.findRequiredView(source, R.id.share_root, "field 'shareRoot'");
    target.shareRoot = finder.castView(view, R.id.share_root, "field 'shareRoot'");
    view = finder.findRequiredView(source, R.id.menu_root, "field 'menuRoot'");
    target.menuRoot = finder.castView(view, R.id.menu_root, "field 'menuRoot'");
    view = finder.findRequiredView(source, R.id.menu, "field 'menu'");
    target.menu = finder.castView(view, R.id.menu, "field 'menu'");
    view = finder.findRequiredView(source, R.id.comment_input, "field 'commentInput'");
    target.commentInput = finder.castView(view, R.id.comment_input, "field 'commentInput'");
    view = finder.findRequiredView(source, R.id.tip_view, "field 'tipView'");
    target.tipView = finder.castView(view, R.id.tip_view, "field 'tipView'");
  }

  /**
   * Clears every field that bind set, so the views can be released with the layout. Any access to
   * these fields after this call sees null.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.swipeTarget = null;
    target.swipeToLoadLayout = null;
    target.comments = null;
    target.commentRoot = null;
    target.likes = null;
    target.likesIcon = null;
    target.likesRoot = null;
    target.collect = null;
    target.collectRoot = null;
    target.share = null;
    target.shareRoot = null;
    target.menuRoot = null;
    target.menu = null;
    target.commentInput = null;
    target.tipView = null;
  }
}
