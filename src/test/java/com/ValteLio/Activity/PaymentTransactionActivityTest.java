package com.ValteLio.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ValteLio.AppRobot;
import com.ValteLio.R;
import com.newland.me.ConnUtils;

import java.util.Collections;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import unnamed.CardPaymentProcessor;

/** Card payments through the SDK stand-in, the simulated readers (readers.json) and the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTransactionActivityTest {
    static final String SWIPE_PIN = "00:1B:10:A0:00:01", CHIP = "00:1B:10:A0:00:02", CHIP_LOW_LIMIT = "00:1B:10:A0:00:03",
            NO_KEY = "00:1B:10:A0:00:04", LOW_BATTERY = "00:1B:10:A0:00:05", UNKNOWN_TERMINAL = "00:1B:10:A0:00:06",
            TWO_APPS = "00:1B:10:A0:00:07", BLOCKED = "00:1B:10:A0:00:08";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        CardPaymentProcessor.GATEWAY_URL = server.url() + "/mpaysdk/V1.2";
        CardPaymentProcessor.RKI_URL = server.url() + "/DigiEnvelopeRKI/DigiEnvelopeRKI";
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static PaymentTransactionActivity pay(String reader, String type, String amount, String optionCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentTransactionActivity.class)
                .putExtra("macAddress", reader).putExtra("paymentType", type).putExtra("amount", amount)
                .putExtra("paymentcode", optionCode);
        return Robolectric.buildActivity(PaymentTransactionActivity.class, intent).setup().get();
    }

    /** Idles the main looper until the check gives a value (10 s at most). */
    static <T> T await(Supplier<T> check) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing came");
    }

    static AlertDialog seen;

    /** The message of the next alert. */
    static String alert() throws InterruptedException {
        seen = await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog == seen ? null : dialog;
        });
        return shadowOf(seen).getMessage().toString();
    }

    /** The TransactionDetails screen the payment opened, started from its intent. */
    static TransactionDetails details(Activity activity) throws InterruptedException {
        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(TransactionDetails.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return Robolectric.buildActivity(TransactionDetails.class, next).setup().get();
    }

    static String text(TransactionDetails details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    @Test
    public void swipeSaleWithPinFromHomeEndsInTransactionDetails() throws Exception {
        BackendServer app = AppRobot.startServer();
        CardPaymentProcessor.GATEWAY_URL = app.url() + "/mpaysdk/V1.2";
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(SWIPE_PIN)));
        Activity home = AppRobot.loginToHome("9876543210", "pass123", "1234");
        AppRobot.type(home, R.id.et_card_amount, "11.00");
        AppRobot.click(home, R.id.btn_card_payment);
        TransactionDetails details = details(AppRobot.next());
        assertEquals("Sale", text(details, R.id.tv_txn_type));
        assertEquals("Status: Approved", text(details, R.id.tv_txn_status));
        assertEquals("Amount: 11.00", text(details, R.id.tv_txn_amount));
        assertEquals("Terminal: N3A0000001", text(details, R.id.tv_txn_terminal));
    }

    @Test
    public void chipSaleApprovedOnline() throws Exception {
        assertEquals("Status: Approved (MASTERCARD)", text(details(pay(CHIP, "Sale", "250.00", null)), R.id.tv_txn_status));
    }

    @Test
    public void chipSaleOverTheCardsLimitIsDeclined() throws Exception {
        pay(CHIP_LOW_LIMIT, "Sale", "11.00", null);
        assertEquals("Transaction Status : Declined: amount over the card's limit", alert());
    }

    @Test
    public void firstUseLoadsAidsAndKeyThenSells() throws Exception {
        assertEquals("Status: Approved", text(details(pay(NO_KEY, "Sale", "99.00", null)), R.id.tv_txn_status));
        assertTrue(ConnUtils.getDeviceManager().getDevice().getDeviceInfo().isDUKPTkeyLoaded());
    }

    @Test
    public void keyExchangeRefusedForUnknownTerminal() throws Exception {
        pay(UNKNOWN_TERMINAL, "Sale", "10.00", null);
        assertEquals("Temporarily service not avaliable", alert());
    }

    @Test
    public void readerFaults() throws Exception {
        pay(LOW_BATTERY, "Sale", "10.00", null);
        assertEquals("Warning! Card reader battery is low.", alert());
        pay("00:1B:10:A0:00:99", "Sale", "10.00", null);
        assertEquals("Card reader bluetooth not connected or not in range/switched off.", alert());
        pay(BLOCKED, "Sale", "10.00", null);
        assertEquals("Card Blocked", alert());
    }

    @Test
    public void emiSaleNeedsAKnownOptionCode() throws Exception {
        assertEquals("Status: Approved (MASTERCARD), EMI 6 months at 14% p.a.: 2082.46 a month",
                text(details(pay(CHIP, "EMI", "12000.00", "102")), R.id.tv_txn_status));
        pay(CHIP, "EMI", "12000.00", "999");
        assertEquals("Transaction Status : Declined: unknown EMI option code", alert());
    }

    @Test
    public void serialNumberQuery() throws Exception {
        pay(CHIP, "serialNumber", null, null);
        assertEquals("N3A0000002", await(ShadowToast::getTextOfLatestToast));
    }

    @Test
    public void applicationListAndChoice() throws Exception {
        PaymentTransactionActivity activity = pay(TWO_APPS, "Sale", "75.00", null);
        ListView list = activity.findViewById(R.id.application_list);
        await(() -> list.getVisibility() == View.VISIBLE ? list : null);
        assertEquals("RUPAY DEBIT", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Status: Approved (RUPAY DEBIT)", text(details(activity), R.id.tv_txn_status));
    }
}
