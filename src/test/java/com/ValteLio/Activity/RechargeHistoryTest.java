package com.ValteLio.Activity;

import static com.ValteLio.AppRobot.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.ValteLio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recharge history and its dispute from Home on the stand-in server, then their error paths. */
@RunWith(RobolectricTestRunner.class)
public class RechargeHistoryTest {
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    private RechargeHistory history(String mobile, String password, String mpin) {
        // next() builds whatever Home starts, and the generic return type casts it, so a different
        // screen fails with a ClassCastException.
        click(loginToHome(mobile, password, mpin), R.id.btn_recharge_history);
        return next();
    }

    private static ListView list(RechargeHistory h) {
        waitFor("the history rows", () -> h.listSearch.getAdapter() != null);
        return h.listSearch;
    }

    private static String mobiles(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are cast to RechargeData to read getMob; trimming removes the last space, so
            // an empty list gives an empty string.
            s.append(((RechargeHistory.RechargeData) list.getAdapter().getItem(i)).getMob()).append(' ');
        }
        return s.toString().trim();
    }

    private static View row(ListView list, int position) {
        // With no view to recycle, getView builds a fresh row for that position on every call.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void historyListsOwnRowsAndFiltersByMobileAndDate() {
        RechargeHistory h = history("9876543210", "pass123", "1234");
        ListView list = list(h);
        assertEquals("9812345678 9812345678 7012345678 8512345678", mobiles(list));
        // Typing 98 keeps the two 9812345678 rows and drops 7012345678 and 8512345678.
        type(h, R.id.serch_et, "98");
        assertEquals("9812345678 9812345678", mobiles(list));
        type(h, R.id.serch_et, "");
        click(h, R.id.txt_filter);
        // Month 2 is March because months are zero-based, so the label reads Mar 05 2024 and two
        // rows match.
        pickDate(h, "Date Picker", 2024, 2, 5);
        assertEquals("Mar 05 2024", h.txtFilter.getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        click(h, R.id.txt_filter);
        // 9 June 2024 (month 5) matches no row, so the list is empty and norecord shows.
        pickDate(h, "Date Picker", 2024, 5, 9);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, h.norecord.getVisibility());
        // Cancel resets the label to Date and brings back all four rows.
        click(h, R.id.imv_cancel);
        assertEquals("Date", h.txtFilter.getText().toString());
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(View.GONE, h.norecord.getVisibility());
    }

    @Test
    public void disputeNeedsQueryThenIsRecorded() {
        ListView list = list(history("9876543210", "pass123", "1234"));
        // Row 1 has no dispute button, so the dispute is opened from row 0.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.add_bt).getVisibility());
        click(row(list, 0).findViewById(R.id.add_bt));
        Dialog dispute = dialog();
        click(dispute, R.id.bt_ok);
        assertEquals("Please Enter Your Query", toast());
        type(dispute, R.id.query, "Recharge not received");
        click(dispute, R.id.bt_ok);
        assertEquals("Dispute registered for TXN1001", toast().trim());
        waitFor("the dialog to close", () -> !dispute.isShowing());
    }

    @Test
    public void emptyHistoryShowsNoRecord() {
        // This member has no history, so the list container lll is hidden and norecord shown.
        RechargeHistory h = history("9000000001", "newshop1", "1111");
        assertEquals("No record found", toast().trim());
        assertEquals(View.VISIBLE, h.norecord.getVisibility());
        assertEquals(View.GONE, h.lll.getVisibility());
    }

    @Test
    public void inactiveAccountEndsSession() {
        // This member's account is inactive: the session dialog's OK leads to Login, finishes the
        // screen and empties MyCode.
        RechargeHistory h = history("9123456789", "secret1", "4321");
        waitFor("the session dialog", () -> dialog() != null && dialog().findViewById(R.id.btn_ok) != null);
        click(dialog(), R.id.btn_ok);
        assertTrue(next() instanceof Login);
        assertTrue(h.isFinishing());
        assertEquals("", h.getSharedPreferences("LoginPrefs", 0).getString("MyCode", ""));
    }
}
