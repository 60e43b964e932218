/*
 * Shows DialogAlert over a bare AppCompatActivity and prints each view's text and visibility. It
 * tries Back and then OK on a two-button dialog. It then shows a dialog with only a negative
 * button and checks that OK is hidden and Close dismisses it.
 */
package com.bridera.epmoney.epmoneylib.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridera.epmoney.epmoneylib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Start of the two-button dialog: shows it over a plain activity, clicks OK and prints what happened; then a message
 * with only a Close button, which shows no OK.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogAlertExample {
    @Test
    public void run() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The setters return the dialog itself, so title, message and both buttons are set in one
        // chain before show().
        DialogAlert dialog = new DialogAlert(activity)
                .setMessage("Confirm payment", "Pay 250.00 to the merchant?")
                .setPositiveButton("Pay", v -> System.out.println("clicked: Pay listener ran"))
                .setNegativeButton("Back", v -> System.out.println("clicked: Back listener ran"));
        dialog.show();
        // Prints each view's resource name, text and whether it is visible.
        for (int id : new int[] {R.id.tvTitle, R.id.tvMessage, R.id.tvOk, R.id.tvCancel}) {
            TextView view = dialog.findViewById(id);
            System.out.println("shown: " + activity.getResources().getResourceEntryName(id) + " = \""
                    + view.getText() + "\" " + (view.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
        }
        // Back is tried first, and the printed state shows whether it dismisses the dialog.
        dialog.onBackPressed();
        System.out.println("after Back: showing=" + dialog.isShowing());
        // Clicking tvOk runs the listener given to setPositiveButton.
        dialog.findViewById(R.id.tvOk).performClick();
        System.out.println("after Pay: showing=" + dialog.isShowing());

        // With no setPositiveButton call, tvOk is expected to stay hidden while tvCancel carries
        // "Close".
        DialogAlert notice = new DialogAlert(activity)
                .setMessage("Receipt sent")
                .setNegativeButton("Close", v -> System.out.println("clicked: Close listener ran"));
        notice.show();
        System.out.println("\nmessage with only Close: tvOk " + (notice.findViewById(R.id.tvOk).getVisibility() == View.VISIBLE
                ? "visible" : "hidden") + ", tvCancel \"" + ((TextView) notice.findViewById(R.id.tvCancel)).getText() + "\"");
        notice.findViewById(R.id.tvCancel).performClick();
        System.out.println("after Close: showing=" + notice.isShowing());
    }
}
