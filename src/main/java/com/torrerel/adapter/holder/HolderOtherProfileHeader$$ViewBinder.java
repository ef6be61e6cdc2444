/*
 * Connects the profile-header holder's eleven view fields to views in its inflated layout, and
 * clears them again. ButterKnife.bind in the holder's constructor reaches this class by its name.
 * bind finds each id in the source with findRequiredView, then casts the view to the field's
 * declared type with castView. The quoted string names the field in the error raised when a view
 * is absent or has the wrong type. unbind sets each field back to null so the holder stops
 * referencing the views.
 */
package com.torrerel.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;

public class HolderOtherProfileHeader$$ViewBinder<T extends com.torrerel.adapter.holder.HolderOtherProfileHeader> implements butterknife.ButterKnife.ViewBinder<T> {

  /**
   * One local view is reused for every lookup. Each pair must keep its id and field name matched:
   * the id decides which view lands in the field, while the name only shows up in error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = finder.castView(view, R.id.location, "field 'location'");
    view = finder.findRequiredView(source, R.id.sex, "field 'sex'");
    target.sex = finder.castView(view, R.id.sex, "field 'sex'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.attention, "field 'attention'");
    target.attention = finder.castView(view, R.id.attention, "field 'attention'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
    view = finder.findRequiredView(source, R.id.fav_num, "field 'favNum'");
    target.favNum = finder.castView(view, R.id.fav_num, "field 'favNum'");
    view = finder.findRequiredView(source, R.id.fav_root, "field 'favRoot'");
    target.favRoot = finder.castView(view, R.id.fav_root, "field 'favRoot'");
    view = finder.findRequiredView(source, R.id.attention_num, "field 'attentionNum'");
    target.attentionNum = finder.castView(view, R.id.attention_num, "field 'attentionNum'");
    view = finder.findRequiredView(source, R.id.attention_root, "field 'attentionRoot'");
    target.attentionRoot = finder.castView(view, R.id.attention_root, "field 'attentionRoot'");
    view = finder.findRequiredView(source, R.id.fans_num, "field 'fansNum'");
    target.fansNum = finder.castView(view, R.id.fans_num, "field 'fansNum'");
    view = finder.findRequiredView(source, R.id.fans_root, "field 'fansRoot'");
    target.fansRoot = finder.castView(view, R.id.fans_root, "field 'fansRoot'");
  }

  /**
   * Clears exactly the eleven fields set in bind. A field added to bind should be nulled here too,
   * or the holder keeps that view alive after unbinding.
   */
  @Override public void unbind(T target) {
    target.location = null;
    target.sex = null;
    target.nickname = null;
    target.attention = null;
    target.description = null;
    target.favNum = null;
    target.favRoot = null;
    target.attentionNum = null;
    target.attentionRoot = null;
    target.fansNum = null;
    target.fansRoot = null;
  }
}
