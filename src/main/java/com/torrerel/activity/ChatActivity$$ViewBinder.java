/*
 * Looks up each of ChatActivity's ten bound views by resource id in the given source and assigns
 * each one to the matching field, and unbind clears all ten fields again. The quoted text passed
 * with each id names the field in the error raised when a required view is missing or has the
 * wrong type.
 */
package com.torrerel.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.chat.MessageInputToolBox;

public class ChatActivity$$ViewBinder<T extends com.torrerel.activity.ChatActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView fails if the id is absent from the source, then
   * castView converts the view to the field's declared type. The lookups do not depend on each
   * other, so their order has no effect.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.thumb, "field 'thumb'");
    target.thumb = finder.castView(view, R.id.thumb, "field 'thumb'");
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    view = finder.findRequiredView(source, R.id.type_icon, "field 'typeIcon'");
    target.typeIcon = finder.castView(view, R.id.type_icon, "field 'typeIcon'");
    view = finder.findRequiredView(source, R.id.header_desc, "field 'headerDesc'");
    target.headerDesc = finder.castView(view, R.id.header_desc, "field 'headerDesc'");
    view = finder.findRequiredView(source, R.id.header_tip, "field 'headerTip'");
    target.headerTip = finder.castView(view, R.id.header_tip, "field 'headerTip'");
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.statement_root, "field 'statementRoot'");
    target.statementRoot = finder.castView(view, R.id.statement_root, "field 'statementRoot'");
    view = finder.findRequiredView(source, R.id.messageListview, "field 'messageListview'");
    target.messageListview = finder.castView(view, R.id.messageListview, "field 'messageListview'");
    view = finder.findRequiredView(source, R.id.box, "field 'box'");
    target.box = finder.castView(view, R.id.box, "field 'box'");
  }

  /**
   * Sets every bound field back to null so the activity no longer holds on to the views after they
   * are released.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.thumb = null;
    target.type = null;
    target.typeIcon = null;
    target.headerDesc = null;
    target.headerTip = null;
    target.header = null;
    target.statementRoot = null;
    target.messageListview = null;
    target.box = null;
  }
}
