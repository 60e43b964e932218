/*
 * Wires RechargeHistory to its layout in one pass: the constructor must see the inflated layout,
 * because every lookup is required and throws when an id is missing. Taps on the filter text and
 * on the cancel icon both reach the target's onViewClicked. The two clickable views are also held
 * here, so unbind() can still remove their listeners after it has nulled the target's fields.
 */
package com.ValteLio.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ValteLio.R;

/**
 * Binds RechargeHistory's annotated fields and click handler to views in its layout, and clears
 * them again in unbind().
 */
public class RechargeHistory_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(), which makes a second unbind() throw.
     */
    private RechargeHistory target;

    /**
     * Held apart from the target's fields, so its listener can still be removed once those fields
     * are null.
     */
    private View txtFilterClick;
    private View imvCancelClick;

    public RechargeHistory_ViewBinding(final RechargeHistory target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.serchEt = Utils.findRequiredViewAsType(source, R.id.serch_et, "field 'serchEt'", EditText.class);
        // One lookup serves both the field and the click handler; the description names both for
        // the error raised when the id is absent.
        view = Utils.findRequiredView(source, R.id.txt_filter, "field 'txtFilter' and method 'onViewClicked'");
        target.txtFilter = Utils.castView(view, R.id.txt_filter, "field 'txtFilter'", TextView.class);
        txtFilterClick = view;
        // Both clickable views call the same onViewClicked and pass themselves, so the handler can
        // tell them apart by the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imv_cancel, "field 'imvCancel' and method 'onViewClicked'");
        target.imvCancel = Utils.castView(view, R.id.imv_cancel, "field 'imvCancel'", ImageView.class);
        imvCancelClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.listSearch = Utils.findRequiredViewAsType(source, R.id.list_search, "field 'listSearch'", ListView.class);
        target.norecord = Utils.findRequiredViewAsType(source, R.id.norecord, "field 'norecord'", RelativeLayout.class);
        target.lll = Utils.findRequiredViewAsType(source, R.id.lll, "field 'lll'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        RechargeHistory target = this.target;
        // Without this guard, a second call would reach the click views, which are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.serchEt = null;
        target.txtFilter = null;
        target.imvCancel = null;
        target.listSearch = null;
        target.norecord = null;
        target.lll = null;

        // Runs after the target's fields are cleared and goes through the views kept in this
        // class.
        txtFilterClick.setOnClickListener(null);
        txtFilterClick = null;
        imvCancelClick.setOnClickListener(null);
        imvCancelClick = null;
    }
}
