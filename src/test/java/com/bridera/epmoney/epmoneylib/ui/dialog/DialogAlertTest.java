/*
 * Robolectric tests of DialogAlert shown over a bare AppCompatActivity. They cover the title and
 * message text, which buttons appear, what each button's click does, and that back leaves the
 * dialog open. Each button listener appends a word to clicks, so a test checks both which listener
 * ran and in what order.
 */
package com.bridera.epmoney.epmoneylib.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridera.epmoney.epmoneylib.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogAlertTest {
    private Activity activity;
    /**
     * JUnit makes a new test instance for each test method, so each test starts with an empty
     * list; within one test it keeps growing across dialogs.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Yes records "yes" and No records "no"; the dialog is already showing when it is returned.
     */
    private DialogAlert twoButtons() {
        DialogAlert dialog = new DialogAlert(activity)
                .setMessage("Payment", "Send 100?")
                .setPositiveButton("Yes", v -> clicks.add("yes"))
                .setNegativeButton("No", v -> clicks.add("no"));
        dialog.show();
        return dialog;
    }

    @Test
    public void titleAndMessageShowBothViews() {
        DialogAlert dialog = twoButtons();
        TextView title = dialog.findViewById(R.id.tvTitle);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Payment", title.getText().toString());
        assertEquals("Send 100?", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void eachButtonRunsItsListenerAndDismisses() {
        DialogAlert dialog = twoButtons();
        // tvOk carries the positive button and tvCancel the negative one; each click must run only
        // its own listener and close the dialog.
        dialog.findViewById(R.id.tvOk).performClick();
        assertEquals(List.of("yes"), clicks);
        assertFalse(dialog.isShowing());

        dialog = twoButtons();
        dialog.findViewById(R.id.tvCancel).performClick();
        // clicks is not cleared between the two dialogs, so the second click adds to the first.
        assertEquals(List.of("yes", "no"), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void onlyTheButtonsThatWereSetShow() {
        // With only a message and a negative button, the positive slot must be GONE, taking no
        // space, not merely blank.
        DialogAlert dialog = new DialogAlert(activity).setMessage("Saved").setNegativeButton("Close", v -> clicks.add("close"));
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.tvOk).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvCancel).getVisibility());
    }

    @Test
    public void backDoesNotCancel() {
        DialogAlert dialog = twoButtons();
        // onBackPressed is called directly, and the dialog must stay showing, so only its buttons
        // close it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
