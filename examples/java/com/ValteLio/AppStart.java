/*
 * Walks a member through the app from the launcher screen, printing what each screen shows. After
 * login and MPIN it opens recharge history from Home. It then filters the list by search text and
 * by date and clears the filter again. Finally it files a dispute on the first row twice.
 */
package com.ValteLio;

import static com.ValteLio.AppRobot.*;

import android.app.Activity;
import android.widget.ListView;

import com.ValteLio.Activity.RechargeHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: the stand-in server, the launcher LoginSignUPActivity under Robolectric, then
 * a member's walk through login, MPIN, Home, recharge history (filters) and a dispute.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void run() throws Exception {
        // The server must be running before launch(), because every screen from Login onward talks
        // to it.
        System.out.println("stand-in server: " + startServer().formUrl());
        Activity landing = launch();
        System.out.println("launcher shows: " + texts(landing));
        System.out.println("screenshot: " + screenshot(landing, "app-start"));

        click(landing, R.id.btn_login);
        Activity login = next();
        System.out.println("Login shows: " + texts(login));
        type(login, R.id.et_email, "9876543210");
        type(login, R.id.et_password, "pass123");
        System.out.println("typed mobile 9876543210, password pass123, clicked Login");
        click(login, R.id.btn_login);
        Activity mpin = next();
        System.out.println("\nMPIN screen shows: " + texts(mpin));
        type(mpin, R.id.et_mpin, "1234");
        System.out.println("typed MPIN 1234, clicked Submit");
        click(mpin, R.id.btn_submit);
        Activity home = next();
        System.out.println("Home shows: " + texts(home));

        click(home, R.id.btn_recharge_history);
        RechargeHistory history = next();
        ListView list = history.findViewById(R.id.list_search);
        // The history is fetched in the background, so its adapter is not yet set when the
        // activity opens.
        waitFor("the history", () -> list.getAdapter() != null);
        printRows("Recharge history", list);
        screenshot(history, "app-history");
        // Typing in the search box narrows the same ListView in place; the row count printed next
        // shows the effect.
        type(history, R.id.serch_et, "98");
        printRows("typed 98 in the search box", list);
        // The search text is cleared first so the date filter is not combined with it.
        type(history, R.id.serch_et, "");
        click(history, R.id.txt_filter);
        pickDate(history, "Date Picker", 2024, 2, 5);
        printRows("picked the date 5 March 2024, filter shows \"" + ((android.widget.TextView) history.findViewById(R.id.txt_filter)).getText() + "\"", list);
        // The cross removes the date filter, so the full list should come back.
        click(history, R.id.imv_cancel);
        printRows("clicked the cross", list);

        // getView with a null convertView builds a fresh row from the adapter, and clicking its
        // add_bt opens the dispute dialog for row 0.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.add_bt));
        System.out.println("dispute dialog shows: " + texts(dialog()));
        type(dialog(), R.id.query, "Recharge not received");
        click(dialog(), R.id.bt_ok);
        System.out.println("typed \"Recharge not received\", clicked Submit: toast \"" + toast().trim() + "\"");
        // A second dispute on the same row shows what the server answers for a repeat.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.add_bt));
        type(dialog(), R.id.query, "Still not received");
        click(dialog(), R.id.bt_ok);
        System.out.println("second dispute on the same row: toast \"" + toast().trim() + "\"");
    }

    /**
     * Rows are rebuilt through the adapter with a null convertView, so rows scrolled out of view
     * are printed too.
     */
    private static void printRows(String what, ListView list) {
        System.out.println(what + ": " + list.getAdapter().getCount() + " rows");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + texts(list.getAdapter().getView(i, null, list)));
        }
    }
}
