package com.ValteLio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ValteLio.Activity.PaytmAeps;
import com.ValteLio.Utills.ApiConstants;

import java.util.Base64;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/**
 * Start of the AEPS screen: runs withdrawal, balance enquiry, Aadhaar pay and mini statement on the
 * stand-in server, answering each capture with a PID XML made here (the RD service is another app),
 * prints what comes back, then one refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class AepsStart {
    private PaytmAeps aeps;

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start();
        ApiConstants.AepsUrl = server.url() + "/App/";
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.sharedlogin), Context.MODE_PRIVATE).edit()
                .putString("Memberid", "M1001").putString("Msrno", "17").putString("MemberName", "Asha Stores").commit();
        aeps = Robolectric.buildActivity(PaytmAeps.class).setup().get();
        Spinner banks = aeps.findViewById(R.id.spinnerBank);
        System.out.println("AEPS bank list: " + banks.getCount() + " rows, e.g. " + banks.getItemAtPosition(1));

        service(R.id.ll_withdraw, "234567890123", "500", 1, 1);
        service(R.id.ll_balance, "234567890123", null, 1, 2);
        service(R.id.ll_aadhar, "345678901234", "200", 3, 3);
        service(R.id.ll_mini, "234567890123", null, 1, 4);
        service(R.id.ll_withdraw, "345678901234", "5000", 3, 5);
        server.stop();
    }

    private void service(int tab, String aadhaar, String amount, int bank, int device) throws Exception {
        ShadowToast.reset();
        aeps.findViewById(tab).performClick();
        ((EditText) aeps.findViewById(R.id.et_mobile)).setText("9876543210");
        ((EditText) aeps.findViewById(R.id.et_aadhar)).setText(aadhaar);
        ((EditText) aeps.findViewById(R.id.et_amount)).setText(amount == null ? "" : amount);
        Spinner banks = aeps.findViewById(R.id.spinnerBank);
        Spinner devices = aeps.findViewById(R.id.spinnerDevice);
        banks.setSelection(bank);
        devices.setSelection(device);
        idle();
        Dialog before = ShadowDialog.getLatestDialog();
        System.out.println("\nsent: " + tabName(tab) + ", Aadhaar " + aadhaar + (amount == null ? "" : ", amount " + amount)
                + ", bank " + banks.getSelectedItem() + " (IIN " + ((Spinner) aeps.findViewById(R.id.spinnerIIN)).getSelectedItem()
                + "), device " + devices.getSelectedItem());
        aeps.findViewById(R.id.btn_chk).performClick();
        Intent request = await(() -> shadowOf(aeps).peekNextStartedActivityForResult() == null ? null
                : shadowOf(aeps).getNextStartedActivityForResult().intent);
        System.out.println("capture asked of " + request.getPackage() + ": " + request.getStringExtra("PID_OPTIONS").trim());
        shadowOf(aeps).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", pid()));
        Object shown = await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != before && d != null && d.isShowing() && (d.findViewById(R.id.txt_name) != null || d.findViewById(R.id.txt_acc_balance) != null)) {
                return d;
            }
            return ShadowToast.getTextOfLatestToast();
        });
        if (shown instanceof Dialog) {
            Dialog d = (Dialog) shown;
            int[] ids = d.findViewById(R.id.txt_name) != null
                    ? new int[] {R.id.txt_name, R.id.txt_mem_name, R.id.txt_order_ID, R.id.txt_status, R.id.txt_amount, R.id.txt_balance,
                            R.id.txt_mobile, R.id.txt_transaction_type, R.id.txt_txnID, R.id.txt_merchantID, R.id.txt_aadhar_number}
                    : new int[] {R.id.txt_mem_name, R.id.txt_bank_name, R.id.txt_rrn_no, R.id.txt_order_id, R.id.txt_date, R.id.txt_acc_balance};
            System.out.println(d.findViewById(R.id.txt_name) != null ? "receipt:" : "mini statement:");
            for (int id : ids) {
                String text = ((TextView) d.findViewById(id)).getText().toString().trim().replace("\n", "\n      ");
                System.out.println("  " + aeps.getResources().getResourceEntryName(id) + ": " + text);
            }
            d.findViewById(d.findViewById(R.id.buttonOK) != null ? R.id.buttonOK : R.id.button_mini_OK).performClick();
            idle();
        } else {
            System.out.println("toast: " + shown);
        }
    }

    private static String tabName(int tab) {
        return tab == R.id.ll_withdraw ? "withdrawal" : tab == R.id.ll_balance ? "balance enquiry" : tab == R.id.ll_aadhar ? "Aadhaar pay" : "mini statement";
    }

    /** The PID XML an RD service returns after a good capture. */
    private static String pid() {
        String b64 = Base64.getEncoder().encodeToString(("capture-" + System.nanoTime()).getBytes());
        return "<PidData><Resp errCode=\"0\" errInfo=\"Success\" fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\""
                + " pCount=\"0\" pType=\"0\" nmPoints=\"34\" qScore=\"81\"/>"
                + "<DeviceInfo dpId=\"DP.START\" rdsId=\"RDS.START\" rdsVer=\"1.0.4\" mi=\"FP20\" mc=\"" + b64 + "\" dc=\"dc-start\">"
                + "<additional_info><Param name=\"srno\" value=\"SR9001\"/></additional_info></DeviceInfo>"
                + "<Skey ci=\"20291231\">" + b64 + "</Skey><Hmac>" + b64 + "</Hmac><Data type=\"X\">" + b64 + "</Data></PidData>";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T await(Supplier<T> probe) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            T value = probe.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new IllegalStateException("nothing came back in 5 s");
    }
}
