/*
 * Wires Login's fields to views found in its layout. The three clickable views send clicks to
 * Login.onViewClicked through debouncing listeners. The constructor fails at once if any required
 * view is missing or has the wrong type. unbind() reverses every assignment and listener and may
 * run only once.
 */
package com.ValteLio.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ValteLio.R;

/**
 * Binds Login's annotated fields and click handler to views in its layout, and clears them again
 * in unbind().
 */
public class Login_ViewBinding implements Unbinder {
    /**
     * A null target marks the bindings as cleared.
     */
    private Login target;

    /**
     * The clickable views are kept so unbind() can remove their listeners.
     */
    private View txtForgotClick;
    private View btnLoginClick;
    private View txtSignUpClick;

    /**
     * findRequiredView throws if the id is absent from the layout, and castView throws if the view
     * is not of the stated class. Each message names the field so the failure points to the
     * layout.
     */
    public Login_ViewBinding(final Login target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.txt_forgot, "field 'txtForgot' and method 'onViewClicked'");
        target.txtForgot = Utils.castView(view, R.id.txt_forgot, "field 'txtForgot'", TextView.class);
        txtForgotClick = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so one tap cannot fire onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
        target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", AppCompatButton.class);
        btnLoginClick = view;
        // Login and the two text links share onViewClicked, which has to tell them apart by the
        // clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_signUp, "field 'txtSignUp' and method 'onViewClicked'");
        target.txtSignUp = Utils.castView(view, R.id.txt_signUp, "field 'txtSignUp'", TextView.class);
        txtSignUpClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        Login target = this.target;
        // A second unbind() throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are nulled, so the binding no longer holds the
        // activity.
        this.target = null;

        target.txtForgot = null;
        target.etEmail = null;
        target.etPassword = null;
        target.btnLogin = null;
        target.txtSignUp = null;

        // Removing each listener drops the anonymous class's reference to the activity.
        txtForgotClick.setOnClickListener(null);
        txtForgotClick = null;
        btnLoginClick.setOnClickListener(null);
        btnLoginClick = null;
        txtSignUpClick.setOnClickListener(null);
        txtSignUpClick = null;
    }
}
