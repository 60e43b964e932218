/*
 * Wraps a string list for a Spinner and uses the platform's one-line layouts for the closed
 * spinner and for its drop-down rows.
 */
package com.ValteLio.Adapter.SpinnerAdapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** Spinner adapter with one text row per string. */
public class SpinnerAdeptr extends ArrayAdapter<String> {
    public SpinnerAdeptr(Context context, List<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
