/*
 * Wires every view field of the product detail header holder to the view with the matching id
 * inside the item view, and lets go of those views again. bind looks each id up with
 * findRequiredView, which makes ButterKnife fail with an error naming the field when the layout
 * lacks that id. It then casts the view to the field's declared type. unbind sets the same
 * seventeen fields back to null, so a field added to one method must be added to the other.
 */
package com.torrerel.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.MTextView;
import com.torrerel.view.TagGroup;

/**
 * The type parameter lets this binder serve the header holder and any subclass of it, since only
 * fields declared on HolderProductDetailHeader are touched.
 */
public class HolderProductDetailHeader$$ViewBinder<T extends HolderProductDetailHeader> implements ButterKnife.ViewBinder<T> {
  /**
   * The source is the holder's item view, so every id below must be present in the header layout
   * for binding to succeed.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.portrait, "field 'portrait'");
    // castView assigns to the field's own type, so a layout change that alters a view's class
    // fails here rather than at first use.
    target.portrait = finder.castView(view, R.id.portrait, "field 'portrait'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.attention, "field 'attention'");
    target.attention = finder.castView(view, R.id.attention, "field 'attention'");
    view = finder.findRequiredView(source, R.id.exchange_root, "field 'exchangeRoot'");
    target.exchangeRoot = finder.castView(view, R.id.exchange_root, "field 'exchangeRoot'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = finder.castView(view, R.id.location, "field 'location'");
    view = finder.findRequiredView(source, R.id.pic_root, "field 'picRoot'");
    target.picRoot = finder.castView(view, R.id.pic_root, "field 'picRoot'");
    view = finder.findRequiredView(source, R.id.tag_group, "field 'tagGroup'");
    target.tagGroup = finder.castView(view, R.id.tag_group, "field 'tagGroup'");
    view = finder.findRequiredView(source, R.id.portrait_container, "field 'portraitContainer'");
    target.portraitContainer = finder.castView(view, R.id.portrait_container, "field 'portraitContainer'");
    view = finder.findRequiredView(source, R.id.likes_cnt, "field 'likesCnt'");
    target.likesCnt = finder.castView(view, R.id.likes_cnt, "field 'likesCnt'");
    view = finder.findRequiredView(source, R.id.likes_container, "field 'likesContainer'");
    target.likesContainer = finder.castView(view, R.id.likes_container, "field 'likesContainer'");
    view = finder.findRequiredView(source, R.id.no_likes, "field 'noLikes'");
    target.noLikes = finder.castView(view, R.id.no_likes, "field 'noLikes'");
    view = finder.findRequiredView(source, R.id.likes_root, "field 'likesRoot'");
    target.likesRoot = finder.castView(view, R.id.likes_root, "field 'likesRoot'");
    view = finder.findRequiredView(source, R.id.tag_root, "field 'tagRoot'");
    target.tagRoot = finder.castView(view, R.id.tag_root, "field 'tagRoot'");
    view = finder.findRequiredView(source, R.id.header_root, "field 'headerRoot'");
    target.headerRoot = finder.castView(view, R.id.header_root, "field 'headerRoot'");
  }

  /**
   * After unbind the holder's fields are null, so fillHolder or the add methods must not run on an
   * unbound holder.
   */
  @Override public void unbind(T target) {
    target.portrait = null;
    target.nickname = null;
    target.time = null;
    target.attention = null;
    target.exchangeRoot = null;
    target.price = null;
    target.description = null;
    target.location = null;
    target.picRoot = null;
    target.tagGroup = null;
    target.portraitContainer = null;
    target.likesCnt = null;
    target.likesContainer = null;
    target.noLikes = null;
    target.likesRoot = null;
    target.tagRoot = null;
    target.headerRoot = null;
  }
}
