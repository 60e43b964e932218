package com.ValteLio;

import static com.ValteLio.Activity.PaymentTransactionActivityTest.alert;
import static com.ValteLio.Activity.PaymentTransactionActivityTest.pay;
import static com.ValteLio.Activity.PaymentTransactionActivityTest.voidOf;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import com.ValteLio.Activity.PaymentTransactionActivityTest;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start of card payment on the stand-in gateway and simulated readers (stubs/server/data/readers.json): from the
 * app's launcher (login, MPIN, Home) a card payment on the first paired reader; then, from the payment screen's
 * extras, its void by the reference shown, a void of a reference never approved, an EMI sale with a payment option
 * code, a reader serial-number query and a declined chip card, printing what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CardStart {
    /**
     * Runs before each test, so every run starts from a fresh gateway and reader data.
     */
    @Before
    public void setUp() throws Exception {
        PaymentTransactionActivityTest.startServer();
    }

    @Test
    public void run() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Exactly one bonded reader. Home takes the first element of the bonded set, and with more
        // than one the pick would depend on set order.
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:1B:10:A0:00:01")));
        System.out.println("from the launcher: login 9876543210 / pass123, MPIN 1234");
        Activity home = AppRobot.loginToHome("9876543210", "pass123", "1234");
        System.out.println("\nHome shows: " + AppRobot.texts(home));
        System.out.println("paired reader 00:1B:10:A0:00:01 (swiped card, PIN 1234); typed 11.00, clicked Card payment");
        // The amount must be typed first; with an empty amount Home only shows a toast.
        AppRobot.type(home, R.id.et_card_amount, "11.00");
        AppRobot.click(home, R.id.btn_card_payment);
        Activity payment = AppRobot.next();
        System.out.println("  opened " + payment.getClass().getSimpleName());
        // The second next() is the details screen the payment opens. substring drops the
        // "Reference: " prefix, so the rrn line must start with exactly that text.
        String reference = printDetails(AppRobot.next()).substring("Reference: ".length());
        System.out.println("  its last toast: " + AppRobot.toast());

        System.out.println("void of that sale by its reference " + reference + ":");
        // Starts the payment screen from extras, not from Home, with the reference just printed.
        voidOf(reference);
        printDetails(AppRobot.next());
        System.out.println("void of reference 000000009999, never approved:");
        // A void of a reference never approved ends in an alert, not a details screen.
        System.out.println("  alert: " + alert(voidOf("000000009999")));

        System.out.println("EMI sale 12000.00, option code 102, chip reader 00:1B:10:A0:00:02:");
        pay("00:1B:10:A0:00:02", "EMI", "12000.00", "102");
        printDetails(AppRobot.next());
        System.out.println("  its last toast: " + AppRobot.toast());

        System.out.println("serial number query, reader 00:1B:10:A0:00:02:");
        // No amount or option code for a serial-number query; the result arrives only as a toast.
        pay("00:1B:10:A0:00:02", "serialNumber", null, null);
        System.out.println("  toast: " + AppRobot.toast());

        System.out.println("chip sale 11.00 on a card with 5.00 available, reader 00:1B:10:A0:00:03:");
        System.out.println("  alert: " + alert(pay("00:1B:10:A0:00:03", "Sale", "11.00", null)));
    }

    /** Prints the details screen's lines and returns its reference line. */
    static String printDetails(Activity details) {
        System.out.println("  opened " + details.getClass().getSimpleName() + ":");
        // The six lines print in this order; the rrn line is also the one returned.
        for (int id : new int[]{R.id.tv_txn_type, R.id.tv_txn_status, R.id.tv_txn_amount, R.id.tv_txn_auth,
                R.id.tv_txn_rrn, R.id.tv_txn_terminal}) {
            System.out.println("    " + ((TextView) details.findViewById(id)).getText());
        }
        return ((TextView) details.findViewById(R.id.tv_txn_rrn)).getText().toString();
    }
}
