/*
 * Looks up the adapter row's five views by id, stores them in the ViewHolder's fields, and clears
 * those fields on unbind.
 */
package com.eldara.activities_old.room.room_multiselect_dialog_fragment.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldara.app.R;

public class MultiCheckWithImageAdapter$ViewHolder_ViewBinding implements Unbinder {

  private MultiCheckWithImageAdapter.ViewHolder target;


  @UiThread
  public MultiCheckWithImageAdapter$ViewHolder_ViewBinding(MultiCheckWithImageAdapter.ViewHolder target, View view) {

    this.target = target;

    // Each lookup throws an exception naming the field if the row layout lacks the id or the view
    // has another type. A layout mismatch therefore shows up as soon as a row holder is created.
    target.rv_child_radio = Utils.findRequiredViewAsType(view, R.id.rv_child_radio, "field 'rv_child_radio'", RelativeLayout.class);
    target.icon_shortcut = Utils.findRequiredViewAsType(view, R.id.icon_shortcut, "field 'icon_shortcut'", ImageView.class);
    target.name_tv = Utils.findRequiredViewAsType(view, R.id.name_tv, "field 'name_tv'", TextView.class);
    target.sub_radio_btn = Utils.findRequiredViewAsType(view, R.id.sub_radio_btn, "field 'sub_radio_btn'", CheckBox.class);
    target.margin_iv = Utils.findRequiredViewAsType(view, R.id.margin_iv, "field 'margin_iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {

    MultiCheckWithImageAdapter.ViewHolder target = this.target;
    // unbind can run only once per binding; a second call throws because target has already been
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_child_radio = null;
    target.icon_shortcut = null;
    target.name_tv = null;
    target.sub_radio_btn = null;
    target.margin_iv = null;
  }
}
