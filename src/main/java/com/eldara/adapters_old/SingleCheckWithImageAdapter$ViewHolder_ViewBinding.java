/*
 * Binds the six required child views of a row into a SingleCheckWithImageAdapter.ViewHolder and
 * later releases them. The constructor looks up each id in the given source view and casts it to
 * the field's widget type. unbind drops the held target first and then nulls every field, so a
 * second unbind fails instead of touching the holder again.
 */
package com.eldara.adapters_old;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldara.app.R;

public class SingleCheckWithImageAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind and is null afterwards, which is how a repeated unbind
     * is detected.
     */
    private SingleCheckWithImageAdapter.ViewHolder target;

    @UiThread
    public SingleCheckWithImageAdapter$ViewHolder_ViewBinding(SingleCheckWithImageAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view is not of the requested
        // class, and the quoted text names the field in that error.
        target.rv_child_radio = Utils.findRequiredViewAsType(source, R.id.rv_child_radio, "field 'rv_child_radio'", RelativeLayout.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.icon_shortcut = Utils.findRequiredViewAsType(source, R.id.icon_shortcut, "field 'icon_shortcut'", ImageView.class);
        target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
        target.sub_radio_btn = Utils.findRequiredViewAsType(source, R.id.sub_radio_btn, "field 'sub_radio_btn'", RadioButton.class);
        target.margin_iv = Utils.findRequiredViewAsType(source, R.id.margin_iv, "field 'margin_iv'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SingleCheckWithImageAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_child_radio = null;
        target.icon = null;
        target.icon_shortcut = null;
        target.name_tv = null;
        target.sub_radio_btn = null;
        target.margin_iv = null;
    }
}
