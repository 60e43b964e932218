/*
 * Opens Payout from Home and submits three transfers, printing the server's toast after each. The
 * same account is used in the first and third. It then clears the form with Reset.
 */
package com.ValteLio;

import static com.ValteLio.AppRobot.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Payout from the app's start: login, MPIN, Home, Payout; two payouts with the balance going
 * down, then one over the balance, refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PayoutStart {
    @Test
    public void run() throws Exception {
        startServer();
        Activity home = loginToHome("9876543210", "pass123", "1234");
        System.out.println("Home shows: " + texts(home));
        click(home, R.id.btn_payout);
        Activity payout = next();
        System.out.println("clicked Payout, it shows: " + texts(payout));
        // The first two payouts lower the balance, so the third, 2000, is refused.
        pay(payout, "31245678901", "SBIN0001234", "1500");
        pay(payout, "50100234567", "HDFC0000123", "2000.50");
        pay(payout, "31245678901", "SBIN0001234", "2000");
        click(payout, R.id.btn_reset);
        System.out.println("\nclicked Reset, it shows: " + texts(payout));
    }

    /**
     * All three fields are typed before Submit, because the screen refuses the request when any of
     * them is empty; the reply is read from the toast.
     */
    private static void pay(Activity payout, String account, String ifsc, String amount) {
        type(payout, R.id.et_acc, account);
        type(payout, R.id.et_ifsc, ifsc);
        type(payout, R.id.et_amt, amount);
        click(payout, R.id.btn_submit);
        System.out.println("\ntyped account " + account + ", IFSC " + ifsc + ", amount " + amount + ", clicked Submit");
        System.out.println("reply: \"" + toast() + "\"");
    }
}
