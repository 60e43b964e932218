/*
 * Connects a Payout screen's toolbar, three text fields and two buttons to the views in a root
 * layout, and routes clicks on both buttons to Payout.onViewClicked. The constructor assigns the
 * fields directly on the target and keeps the button views so unbind can later clear the fields
 * and remove the listeners. Bind once and unbind once; a second unbind throws.
 */
package com.ValteLio.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ValteLio.R;

/**
 * Payout_ViewBinding
 * a view binding for Payout view
 */
public class Payout_ViewBinding implements Unbinder {

    private Payout target;

    private View submitButtonView;
    private View resetButtonView;

    /**
     * Payout view binder
     *
     * @param target Payout view
     */
    public Payout_ViewBinding(Payout target) {
        // Uses the activity's window decor view as the root, so every bound id must be in the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Payout view binder
     *
     * @param target Payout view
     * @param source View contains this view
     */
    public Payout_ViewBinding(Payout target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or of another type; the quoted text names the
        // field in that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.etAcc = Utils.findRequiredViewAsType(source, R.id.et_acc, "field 'etAcc'", EditText.class);
        target.etIfsc = Utils.findRequiredViewAsType(source, R.id.et_ifsc, "field 'etIfsc'", EditText.class);
        target.etAmt = Utils.findRequiredViewAsType(source, R.id.et_amt, "field 'etAmt'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
        target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
        // The raw view is kept so unbind can remove its listener after the target's field is
        // cleared.
        submitButtonView = view;
        // Both buttons go to the same onViewClicked, which receives the clicked view to tell them
        // apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_reset, "field 'btnReset' and method 'onViewClicked'");
        target.btnReset = Utils.castView(view, R.id.btn_reset, "field 'btnReset'", Button.class);
        resetButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        Payout target = this.target;
        // target is cleared on the first unbind, so a repeated call fails here instead of touching
        // released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.etAcc = null;
        target.etIfsc = null;
        target.etAmt = null;
        target.btnSubmit = null;
        target.btnReset = null;

        submitButtonView.setOnClickListener(null);
        submitButtonView = null;
        resetButtonView.setOnClickListener(null);
        resetButtonView = null;
    }
}
