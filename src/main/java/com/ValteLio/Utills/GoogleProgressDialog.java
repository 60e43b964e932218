package com.ValteLio.Utills;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/** A spinner over the screen while a request runs; dismiss() may be called from any thread. */
public class GoogleProgressDialog extends Dialog {
    public GoogleProgressDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        // The transparent window shows only the spinner, without a dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back does not close it, so every caller must dismiss it on both success and failure.
        setCancelable(false);
    }
}
