package com.ValteLio;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The "server not responding" dialog that a screen shows when a request times out or its reply cannot be read. */
public class Demo {
    public void showDialog(Context context) {
        // context must be an Activity with an AppCompat theme. The null listener means OK just
        // closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.server_not_responding)
                .setMessage(R.string.try_again_later)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
