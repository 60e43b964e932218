package com.ValteLio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ValteLio.Activity.PaymentTransactionActivity;
import com.ValteLio.Activity.TransactionDetails;

import java.util.Collections;
import java.util.function.Supplier;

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

/**
 * Start of card payment on the stand-in gateway and simulated readers (stubs/server/data/readers.json): from the
 * app's launcher (login, MPIN, Home) a card payment on the first paired reader; then, from the payment screen's
 * extras, an EMI sale with a payment option code, a reader serial-number query and a declined chip card, printing
 * what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CardStart {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRobot.startServer();
        CardPaymentProcessor.GATEWAY_URL = server.url() + "/mpaysdk/V1.2";
        CardPaymentProcessor.RKI_URL = server.url() + "/DigiEnvelopeRKI/DigiEnvelopeRKI";
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void run() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:1B:10:A0:00:01")));
        System.out.println("from the launcher: login 9876543210 / pass123, MPIN 1234");
        Activity home = AppRobot.loginToHome("9876543210", "pass123", "1234");
        System.out.println("\nHome shows: " + AppRobot.texts(home));
        System.out.println("paired reader 00:1B:10:A0:00:01 (swiped card, PIN 1234); typed 11.00, clicked Card payment");
        AppRobot.type(home, R.id.et_card_amount, "11.00");
        AppRobot.click(home, R.id.btn_card_payment);
        Activity payment = AppRobot.next();
        System.out.println("  opened " + payment.getClass().getSimpleName());
        printDetails(await(() -> shadowOf(payment).getNextStartedActivity()));

        System.out.println("EMI sale 12000.00, option code 102, chip reader 00:1B:10:A0:00:02:");
        Activity emi = pay("00:1B:10:A0:00:02", "EMI", "12000.00", "102");
        printDetails(await(() -> shadowOf(emi).getNextStartedActivity()));

        System.out.println("serial number query, reader 00:1B:10:A0:00:02:");
        pay("00:1B:10:A0:00:02", "serialNumber", null, null);
        System.out.println("  toast: " + await(ShadowToast::getTextOfLatestToast));

        System.out.println("chip sale 11.00 on a card with 5.00 available, reader 00:1B:10:A0:00:03:");
        pay("00:1B:10:A0:00:03", "Sale", "11.00", null);
        AlertDialog alert = await(ShadowAlertDialog::getLatestAlertDialog);
        System.out.println("  alert: " + shadowOf(alert).getMessage());
    }

    private static Activity pay(String reader, String type, String amount, String optionCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentTransactionActivity.class)
                .putExtra("macAddress", reader).putExtra("paymentType", type).putExtra("amount", amount)
                .putExtra("paymentcode", optionCode);
        return Robolectric.buildActivity(PaymentTransactionActivity.class, intent).setup().get();
    }

    static void printDetails(Intent next) {
        Activity details = Robolectric.buildActivity(TransactionDetails.class, next).setup().get();
        System.out.println("  opened " + details.getClass().getSimpleName() + ":");
        for (int id : new int[]{R.id.tv_txn_type, R.id.tv_txn_status, R.id.tv_txn_amount, R.id.tv_txn_auth,
                R.id.tv_txn_rrn, R.id.tv_txn_terminal}) {
            System.out.println("    " + ((TextView) details.findViewById(id)).getText());
        }
    }

    /** Idles the main looper until the check gives a value (15 s at most). */
    static <T> T await(Supplier<T> check) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing came");
    }
}
