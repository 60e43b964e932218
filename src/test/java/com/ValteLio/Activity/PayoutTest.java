package com.ValteLio.Activity;

import static com.ValteLio.AppRobot.click;
import static com.ValteLio.AppRobot.idle;
import static com.ValteLio.AppRobot.toast;
import static com.ValteLio.AppRobot.type;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ValteLio.AppRobot;
import com.ValteLio.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PayoutTest {
    private BackendServer server;
    private Payout payout;

    @Before
    public void setUp() throws Exception {
        server = AppRobot.startServer();
        payout = Robolectric.buildActivity(Payout.class).setup().get();
        // The member code goes into the LoginPrefs file opened with mode 0, which is MODE_PRIVATE.
        payout.getSharedPreferences("LoginPrefs", 0).edit().putString("MyCode", "VL1001").commit();
    }

    private void fill(String account, String ifsc, String amount) {
        type(payout, R.id.et_acc, account);
        type(payout, R.id.et_ifsc, ifsc);
        type(payout, R.id.et_amt, amount);
    }

    @Test
    public void payoutSucceedsAndShowsReply() {
        fill("31245678901", "SBIN0001234", "1200");
        click(payout, R.id.btn_submit);
        // The amount typed as 1200 comes back as 1200.00 in the toast.
        assertEquals("Payout of 1200.00 to account 31245678901 (SBIN0001234) done, balance 3800.00", toast());
    }

    @Test
    public void emptyFieldIsRefusedWithoutRequest() throws InterruptedException {
        AtomicInteger requests = new AtomicInteger();
        // Replaces the payout handler with one that counts calls, so any request reaching the
        // server would lift the counter above zero.
        server.op("payout", form -> "" + requests.incrementAndGet());
        fill("31245678901", "SBIN0001234", "");
        click(payout, R.id.btn_submit);
        assertEquals("Fill in all fields", toast());
        // A request would go out on a background thread: give it the time to reach the server.
        Thread.sleep(500);
        idle();
        assertEquals(0, requests.get());
    }

    @Test
    public void resetEmptiesTheFields() {
        fill("31245678901", "SBIN0001234", "100");
        click(payout, R.id.btn_reset);
        // All three fields must be empty after reset, not just the last one typed.
        for (int id : new int[] {R.id.et_acc, R.id.et_ifsc, R.id.et_amt}) {
            assertEquals("", ((EditText) payout.findViewById(id)).getText().toString());
        }
    }
}
