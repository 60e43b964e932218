/*
 * Drives the AEPS screen end to end under Robolectric, from login through five biometric services
 * against the local BackendServer. run() points the AEPS endpoint at that server, logs in, opens
 * AEPS and keeps the activity in the aeps field. service() then fills the form, answers the
 * fingerprint capture request itself and prints whichever reply appears. Each service() call
 * returns to the form by closing its dialog, or returns early on a toast, so the calls can follow
 * one another on the same screen.
 */
package com.ValteLio;

import static com.ValteLio.AppRobot.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ValteLio.Activity.PaytmAeps;
import com.ValteLio.Utills.ApiConstants;

import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/**
 * Start of the AEPS screen from the app's start: login, MPIN, Home, AEPS; then withdrawal, balance
 * enquiry, Aadhaar pay and mini statement on the stand-in server, each capture answered with a PID
 * XML made here (the RD service is another app), and one refusal. Prints what was sent and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AepsStart {
    private PaytmAeps aeps;

    @Test
    public void run() throws Exception {
        BackendServer server = startServer();
        // ApiConstants.AepsUrl is a static field read by the AEPS screen, so it has to be set
        // before that screen opens, or its requests would not reach the local server.
        ApiConstants.AepsUrl = server.url() + "/App/";
        System.out.println("stand-in server: " + server.url() + ", AEPS at " + ApiConstants.AepsUrl);
        Activity home = loginToHome("9876543210", "pass123", "1234");
        System.out.println("logged in as 9876543210 / pass123, MPIN 1234; Home shows: " + texts(home));
        click(home, R.id.btn_aeps);
        // The screen is kept in a field because service() works on this one activity for every
        // call below.
        aeps = next();
        Spinner banks = aeps.findViewById(R.id.spinnerBank);
        System.out.println("AEPS opened; bank list: " + banks.getCount() + " rows, e.g. " + banks.getItemAtPosition(1));

        // The last two arguments are spinner positions, not ids. For example, bank 1 and device 1
        // select the second row of each list.
        service(R.id.ll_withdraw, "234567890123", "500", 1, 1);
        // Balance enquiry and mini statement pass a null amount, which service() turns into an
        // empty amount field.
        service(R.id.ll_balance, "234567890123", null, 1, 2);
        service(R.id.ll_aadhar, "345678901234", "200", 3, 3);
        service(R.id.ll_mini, "234567890123", null, 1, 4);
        service(R.id.ll_withdraw, "345678901234", "5000", 3, 5);
    }

    /**
     * Fills the form for one service, submits it, answers the capture request with pid(), then
     * prints either the toast or the dialog that comes back.
     */
    private void service(int tab, String aadhaar, String amount, int bank, int device) {
        click(aeps, tab);
        type(aeps, R.id.et_mobile, "9876543210");
        type(aeps, R.id.et_aadhar, aadhaar);
        type(aeps, R.id.et_amount, amount == null ? "" : amount);
        Spinner banks = aeps.findViewById(R.id.spinnerBank);
        Spinner devices = aeps.findViewById(R.id.spinnerDevice);
        banks.setSelection(bank);
        devices.setSelection(device);
        // Lets queued main-thread work run so selection callbacks finish before the selected items
        // are read and printed.
        idle();
        // The service's label is read from the tab's second child, so each tab must be a ViewGroup
        // whose child at index 1 is a TextView.
        System.out.println("\nsent: " + ((TextView) ((ViewGroup) aeps.findViewById(tab)).getChildAt(1)).getText()
                + ", mobile 9876543210, Aadhaar " + aadhaar + (amount == null ? "" : ", amount " + amount)
                + ", bank " + banks.getSelectedItem() + " (IIN " + ((Spinner) aeps.findViewById(R.id.spinnerIIN)).getSelectedItem()
                + "), device " + devices.getSelectedItem());
        // The dialog and toast count are recorded before submitting so the wait below can tell
        // this reply apart from one left over from an earlier service.
        Dialog before = dialog();
        int toasts = ShadowToast.shownToastCount();
        click(aeps, R.id.btn_chk);
        // Submitting does not answer at once; the screen starts another app's activity for a
        // result, and the loop waits until that request is queued.
        waitFor("the capture request", () -> shadowOf(aeps).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(aeps).getNextStartedActivityForResult().intent;
        System.out.println("capture asked of " + request.getPackage() + " (" + request.getAction() + "); answered with PID XML, errCode=\"0\"");
        // Feeds back RESULT_OK with a PID_DATA extra, which is what the screen reads as a finished
        // capture.
        shadowOf(aeps).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", pid()));
        // A reply is either a new toast or a new, showing dialog that holds a receipt view
        // (txt_name) or a mini statement view (txt_acc_balance).
        waitFor("the reply", () -> ShadowToast.shownToastCount() > toasts || (dialog() != before && dialog().isShowing()
                && (dialog().findViewById(R.id.txt_name) != null || dialog().findViewById(R.id.txt_acc_balance) != null)));
        // A toast means no dialog opened, so there is nothing to close before the next service.
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("toast: " + toast());
            return;
        }
        Dialog d = dialog();
        // The presence of txt_name marks the receipt layout; without it the dialog is the mini
        // statement, and the two have different view ids and OK buttons.
        boolean receipt = d.findViewById(R.id.txt_name) != null;
        int[] ids = receipt
                ? new int[] {R.id.txt_name, R.id.txt_mem_name, R.id.txt_bank_name, R.id.txt_order_ID, R.id.txt_status, R.id.txt_amount, R.id.txt_balance,
                        R.id.txt_mobile, R.id.txt_transaction_type, R.id.txt_txnID, R.id.txt_merchantID, R.id.txt_aadhar_number}
                : new int[] {R.id.txt_mem_name, R.id.txt_bank_name, R.id.txt_rrn_no, R.id.txt_order_id, R.id.txt_date, R.id.txt_acc_balance};
        System.out.println(receipt ? "receipt:" : "mini statement:");
        for (int id : ids) {
            // Multi-line values are indented under their label so statement rows stay readable in
            // the log.
            String text = ((TextView) d.findViewById(id)).getText().toString().trim().replace("\n", "\n      ");
            System.out.println("  " + aeps.getResources().getResourceEntryName(id) + ": " + text);
        }
        // Closing the dialog with its own button returns to the form for the next service() call.
        click(d, receipt ? R.id.buttonOK : R.id.button_mini_OK);
    }

    /** The PID XML an RD service returns after a good capture (encrypted parts as base64). */
    private static String pid() {
        // The nanoTime text makes each capture's base64 parts differ from one call to the next.
        String b64 = Base64.getEncoder().encodeToString(("capture-" + System.nanoTime()).getBytes());
        return "<PidData><Resp errCode=\"0\" errInfo=\"Success\" fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\""
                + " pCount=\"0\" pType=\"0\" nmPoints=\"34\" qScore=\"81\"/>"
                + "<DeviceInfo dpId=\"DP.START\" rdsId=\"RDS.START\" rdsVer=\"1.0.4\" mi=\"FP20\" mc=\"" + b64 + "\" dc=\"dc-start\">"
                + "<additional_info><Param name=\"srno\" value=\"SR9001\"/></additional_info></DeviceInfo>"
                + "<Skey ci=\"20291231\">" + b64 + "</Skey><Hmac>" + b64 + "</Hmac><Data type=\"X\">" + b64 + "</Data></PidData>";
    }
}
