package com.ValteLio.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ValteLio.AppRobot;
import com.ValteLio.R;
import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.io.IOException;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;
import unnamed.CardPaymentProcessor;

/** Card payments through the SDK stand-in, the simulated readers (readers.json) and the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTransactionActivityTest {
    /**
     * Bluetooth addresses of the simulated readers; a test picks reader behaviour by address
     * alone, and an address outside this set, such as the ...:99 one in readerFaults, ends in the
     * reader-not-connected alert.
     */
    static final String SWIPE_PIN = "00:1B:10:A0:00:01", CHIP = "00:1B:10:A0:00:02", CHIP_LOW_LIMIT = "00:1B:10:A0:00:03",
            NO_KEY = "00:1B:10:A0:00:04", LOW_BATTERY = "00:1B:10:A0:00:05", UNKNOWN_TERMINAL = "00:1B:10:A0:00:06",
            TWO_APPS = "00:1B:10:A0:00:07", BLOCKED = "00:1B:10:A0:00:08";
    /**
     * Server of the current test, stopped after each test by tearDown.
     */
    private BackendServer server;

    /**
     * Runs before each test, so every payment talks to a server with fresh data;
     * AppRobot.startServer also stops any server still running.
     */
    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the stand-in server (AppRobot.startServer), points the gateway and the key exchange at it, Bluetooth on. */
    public static BackendServer startServer() throws IOException {
        // AppRobot.startServer has already pointed ApiConstants.BaseUrl at this server and reset
        // the toast count; the lines below add the card-payment endpoints on the same host.
        BackendServer server = AppRobot.startServer();
        // Both paths are appended to the one server url; the fields are static, so the values hold
        // until the next startServer call replaces them.
        CardPaymentProcessor.GATEWAY_URL = server.url() + "/mpaysdk/V1.2";
        CardPaymentProcessor.RKI_URL = server.url() + "/DigiEnvelopeRKI/DigiEnvelopeRKI";
        // Bluetooth starts enabled; bluetoothTurnedOnAtThePromptStartsThePayment switches it off
        // again to reach the enable prompt.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return server;
    }

    /**
     * setup() runs create, start and resume, so the result is not ready on return; callers read it
     * through alert, details or AppRobot.toast, which wait for it. A null amount or code is put as
     * a null extra, as serialNumberQuery does for both.
     */
    public static PaymentTransactionActivity pay(String reader, String type, String amount, String optionCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentTransactionActivity.class)
                .putExtra("macAddress", reader).putExtra("paymentType", type).putExtra("amount", amount)
                .putExtra("paymentcode", optionCode);
        return Robolectric.buildActivity(PaymentTransactionActivity.class, intent).setup().get();
    }

    /** A void of the approved transaction with this reference (its rrn), as the payment screen's "Void". */
    public static PaymentTransactionActivity voidOf(String reference) {
        // Only the type and the reference are set, with the key spelled "referanceno"; no reader
        // address, amount or code is given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentTransactionActivity.class)
                .putExtra("paymentType", "Void").putExtra("referanceno", reference);
        return Robolectric.buildActivity(PaymentTransactionActivity.class, intent).setup().get();
    }

    /** The message of the first alert the activity shows (an earlier screen's late alert is not it). */
    public static String alert(Activity activity) {
        // A one-element array lets the lambda below hand out the dialog it found, since a lambda
        // may only capture effectively final locals.
        AlertDialog[] own = new AlertDialog[1];
        // Polls until alertOf finds an alert owned by this activity; fails after AppRobot's
        // 10-second limit.
        AppRobot.waitFor("an alert", () -> (own[0] = alertOf(activity)) != null);
        return shadowOf(own[0]).getMessage().toString();
    }

    /**
     * Scans the dialogs Robolectric recorded as shown and returns the first AlertDialog whose
     * context unwraps to this activity, or null when none does.
     */
    private static AlertDialog alertOf(Activity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            // A dialog's context may wrap the activity in one or more ContextWrappers, so base
            // contexts are peeled off until the activity is reached or a non-wrapper ends the
            // chain; this keeps an alert of an earlier screen out of the result.
            while (context != activity && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // Both checks are needed: a non-alert dialog of the same activity, such as a progress
            // dialog, is skipped.
            if (context == activity && dialog instanceof AlertDialog) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The TransactionDetails screen the payment opened. */
    static TransactionDetails details(Activity activity) {
        // Waits for the next started activity and builds it; the assertions then check that the
        // payment screen handed over to TransactionDetails and finished itself.
        Activity next = AppRobot.next();
        assertEquals(TransactionDetails.class, next.getClass());
        assertTrue(activity.isFinishing());
        return (TransactionDetails) next;
    }

    static String text(TransactionDetails details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /** Whether the reader at the address holds its DUKPT key, asked over a connection of its own. */
    private static boolean keyLoaded(String address) {
        // Uses the reader SDK directly: init with Bluetooth parameters for this address, connect,
        // read the device info, then disconnect, so no connection is left open for the payment
        // that follows.
        DeviceManager manager = ConnUtils.getDeviceManager();
        manager.init(RuntimeEnvironment.getApplication(), null, new BlueToothV100ConnParams(address), null);
        manager.connect();
        boolean loaded = manager.getDevice().getDeviceInfo().isDUKPTkeyLoaded();
        manager.disconnect();
        return loaded;
    }

    @Test
    public void swipeSaleWithPinFromHomeEndsInTransactionDetails() throws Exception {
        // The bonded set is replaced by this single device; the test goes through Home and never
        // passes a reader address itself.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(SWIPE_PIN)));
        Activity home = AppRobot.loginToHome("9876543210", "pass123", "1234");
        AppRobot.type(home, R.id.et_card_amount, "11.00");
        AppRobot.click(home, R.id.btn_card_payment);
        // The first next() is the payment activity that Home starts; details then waits for the
        // TransactionDetails screen that activity starts.
        TransactionDetails details = details(AppRobot.next());
        assertEquals("Sale", text(details, R.id.tv_txn_type));
        assertEquals("Status: Approved", text(details, R.id.tv_txn_status));
        assertEquals("Amount: 11.00", text(details, R.id.tv_txn_amount));
        assertEquals("Terminal: N3A0000001", text(details, R.id.tv_txn_terminal));
    }

    @Test
    public void chipSaleOverTheCardsLimitIsDeclined() throws Exception {
        assertEquals("Transaction Status : Declined: amount over the card's limit",
                alert(pay(CHIP_LOW_LIMIT, "Sale", "11.00", null)));
    }

    @Test
    public void bluetoothTurnedOnAtThePromptStartsThePayment() throws Exception {
        // Disabled before the activity is built, so setup() starts the ACTION_REQUEST_ENABLE
        // prompt.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentTransactionActivity.class)
                .putExtra("macAddress", SWIPE_PIN).putExtra("paymentType", "Sale").putExtra("amount", "30.00");
        ActivityController<PaymentTransactionActivity> screen = Robolectric.buildActivity(PaymentTransactionActivity.class, intent).setup();
        // The prompt is read from the application's started-activity queue, the same queue
        // AppRobot.next reads.
        Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.getAction());
        // The shadow adapter is enabled before the result is delivered, as for a user who
        // accepted; RESULT_OK alone does not change the adapter's state.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(screen.get()).receiveResult(prompt, Activity.RESULT_OK, null);
        // A pause and resume follow the result, as on a device when the prompt closes, before
        // details waits for TransactionDetails.
        screen.pause().resume();
        assertEquals("Status: Approved", text(details(screen.get()), R.id.tv_txn_status));
    }

    @Test
    public void firstUseLoadsAidsAndKeyThenSells() throws Exception {
        // Checking before and after shows that the sale itself loaded the key on the NO_KEY
        // reader.
        assertFalse(keyLoaded(NO_KEY));
        assertEquals("Status: Approved", text(details(pay(NO_KEY, "Sale", "99.00", null)), R.id.tv_txn_status));
        assertTrue(keyLoaded(NO_KEY));
    }

    @Test
    public void keyExchangeRefusedForUnknownTerminal() throws Exception {
        assertEquals("Temporarily service not avaliable", alert(pay(UNKNOWN_TERMINAL, "Sale", "10.00", null)));
    }

    @Test
    public void readerFaults() throws Exception {
        // Three separate screens: alert matches only its own activity's alert, so an alert still
        // showing from the previous pay call cannot satisfy the next assertion.
        assertEquals("Warning! Card reader battery is low.", alert(pay(LOW_BATTERY, "Sale", "10.00", null)));
        assertEquals("Card reader bluetooth not connected or not in range/switched off.",
                alert(pay("00:1B:10:A0:00:99", "Sale", "10.00", null)));
        assertEquals("Card Blocked", alert(pay(BLOCKED, "Sale", "10.00", null)));
    }

    @Test
    public void chipCashBackSaleWithoutCashBackAmountEndsInAlert() throws Exception {
        // pay has no extra for a cash-back amount, so this sale goes out without one.
        assertEquals("Oops! Something went wrong. Please try again.", alert(pay(CHIP, "Sale with cash back", "11.00", null)));
    }

    @Test
    public void emiSaleWithPaymentOptionCode() throws Exception {
        // The option code 102 travels as the paymentcode extra, and the status line then carries
        // the EMI terms.
        assertEquals("Status: Approved (MASTERCARD), EMI 6 months at 14% p.a.: 2082.46 a month",
                text(details(pay(CHIP, "EMI", "12000.00", "102")), R.id.tv_txn_status));
    }

    @Test
    public void serialNumberQuery() throws Exception {
        // Amount and code are left null; the toast gives the CHIP reader's serial, which differs
        // from the N3A0000001 the SWIPE_PIN sale shows as its terminal.
        pay(CHIP, "serialNumber", null, null);
        assertEquals("N3A0000002", AppRobot.toast());
    }

    @Test
    public void voidByReferenceOnlyOnce() throws Exception {
        // The rrn view reads "Reference: " followed by the rrn, so cutting that prefix's length
        // leaves the bare reference for voidOf.
        String reference = text(details(pay(CHIP, "Sale", "250.00", null)), R.id.tv_txn_rrn).substring("Reference: ".length());
        TransactionDetails voided = details(voidOf(reference));
        assertEquals("Void", text(voided, R.id.tv_txn_type));
        assertEquals("Status: Voided", text(voided, R.id.tv_txn_status));
        assertEquals("Amount: 250.00", text(voided, R.id.tv_txn_amount));
        // The second void of the same reference ends in an alert instead of a details screen.
        assertEquals("Transaction Status : Void refused: no approved transaction " + reference, alert(voidOf(reference)));
    }

    @Test
    public void applicationListAndChoice() throws Exception {
        // TWO_APPS makes the activity show its application list for a choice.
        PaymentTransactionActivity activity = pay(TWO_APPS, "Sale", "75.00", null);
        ListView list = activity.findViewById(R.id.application_list);
        // The list turns visible only some time after setup, hence the wait.
        AppRobot.waitFor("the application list", () -> list.getVisibility() == View.VISIBLE);
        assertEquals("RUPAY DEBIT", list.getAdapter().getItem(1));
        // Position 1 is clicked with a null view and id 1; the list then hides, and the chosen
        // application's name appears in the approved status.
        list.performItemClick(null, 1, 1);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Status: Approved (RUPAY DEBIT)", text(details(activity), R.id.tv_txn_status));
    }
}
