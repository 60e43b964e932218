package com.ValteLio.Activity;

import static com.ValteLio.AppRobot.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Spinner;
import android.widget.TextView;

import com.ValteLio.R;
import com.ValteLio.Utills.ApiConstants;

import java.io.File;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PaytmAepsTest {
    static final String KNOWN = "234567890123";
    /**
     * Positions in the device spinner, not ids; position 0 is the placeholder that
     * validationRunsInOrder leaves selected.
     */
    static final int MANTRA = 1, MORPHO = 2, STARTEK = 3, TATVIK = 4, DIGITAL_PERSONA = 5;
    private PaytmAeps activity;

    @Before
    public void setUp() throws Exception {
        BackendServer server = startServer();
        // AepsUrl is a separate static from the BaseUrl that startServer rewrites, so it is
        // pointed at the server here.
        ApiConstants.AepsUrl = server.url() + "/App/";
        Context app = RuntimeEnvironment.getApplication();
        // The preferences file name comes from a string resource, and the three values are written
        // before the activity is built.
        app.getSharedPreferences(app.getString(R.string.sharedlogin), Context.MODE_PRIVATE).edit()
                .putString("Memberid", "RT1001").putString("Msrno", "1001").putString("MemberName", "Asha Verma").commit();
        activity = Robolectric.buildActivity(PaytmAeps.class).setup().get();
    }

    /** A PID XML as an RD service returns it; errCode as given. */
    static String pid(String errCode) {
        // The same Base64 text fills mc, Skey, Hmac and Data; only errCode varies, "0" for a good
        // capture and "720" for the failed one.
        String b64 = Base64.getEncoder().encodeToString("encrypted-block".getBytes());
        return "<PidData><Resp errCode=\"" + errCode + "\" errInfo=\"\" fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\""
                + " pCount=\"0\" pType=\"0\" nmPoints=\"31\" qScore=\"74\"/>"
                + "<DeviceInfo dpId=\"DP.TEST\" rdsId=\"RDS.TEST\" rdsVer=\"1.0.2\" mi=\"FP10\" mc=\"" + b64 + "\" dc=\"dc-01\">"
                + "<additional_info><Param name=\"srno\" value=\"SR4711\"/></additional_info></DeviceInfo>"
                + "<Skey ci=\"20291231\">" + b64 + "</Skey><Hmac>" + b64 + "</Hmac><Data type=\"X\">" + b64 + "</Data></PidData>";
    }

    /** Fills the form (null leaves a field empty, bank and device 0 leave the placeholder) and submits. */
    private void submit(int tab, String mobile, String aadhaar, String amount, int bank, int device) {
        // A null argument skips typing, so the field keeps whatever an earlier submit typed rather
        // than being emptied.
        click(activity, tab);
        if (mobile != null) type(activity, R.id.et_mobile, mobile);
        if (aadhaar != null) type(activity, R.id.et_aadhar, aadhaar);
        if (amount != null) type(activity, R.id.et_amount, amount);
        ((Spinner) activity.findViewById(R.id.spinnerBank)).setSelection(bank);
        ((Spinner) activity.findViewById(R.id.spinnerDevice)).setSelection(device);
        // Lets the spinners' posted selection callbacks run before submit is clicked.
        idle();
        click(activity, R.id.btn_chk);
    }

    /** Waits for the capture request and answers it as the RD service would. */
    private Intent capture(int result, String pidXml) {
        // The wait only peeks at the pending request so it is not consumed; the next line then
        // takes it off the queue.
        waitFor("the capture request", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // RESULT_CANCELED with null data models a capture the user backed out of; otherwise the
        // PID XML travels in the PID_DATA extra. The request is returned so callers can check its
        // action and package.
        shadowOf(activity).receiveResult(request, result, pidXml == null ? null : new Intent().putExtra("PID_DATA", pidXml));
        return request;
    }

    /** Waits for the shown dialog that holds view viewId. */
    private static Dialog shownDialog(int viewId) {
        // The condition calls dialog() on each poll, since a newer dialog may replace the latest;
        // it waits until the latest shown dialog holds the view.
        waitFor("a dialog with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(viewId),
                () -> dialog() != null && dialog().isShowing() && dialog().findViewById(viewId) != null);
        return dialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void withdrawalShowsReceiptAndShareWritesImage() {
        // Bank and device both take position 1.
        submit(R.id.ll_withdraw, "9876543210", KNOWN, "500", 1, MANTRA);
        Intent request = capture(Activity.RESULT_OK, pid("0"));
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", request.getAction());
        assertEquals("com.mantra.rdservice", request.getPackage());
        Dialog receipt = shownDialog(R.id.txt_aadhar_number);
        assertEquals("WITHDRAWAL", text(receipt, R.id.txt_name));
        assertEquals("500.00", text(receipt, R.id.txt_amount));
        // 7950.00 is the 8450.00 that balanceEnquiryShowsBalance reads, less the 500 withdrawn,
        // each test starting on fresh server data.
        assertEquals("7950.00", text(receipt, R.id.txt_balance));
        // Of 234567890123 only the last group, 0123, is shown, after two masked groups.
        assertEquals("XXXX XXXX 0123", text(receipt, R.id.txt_aadhar_number));
        assertEquals("Cash Withdrawal", text(receipt, R.id.txt_transaction_type));

        // Sharing leads to a chooser; the test waits for it, then for the progress dialog to close
        // before checking the saved files.
        click(receipt, R.id.share_button);
        waitFor("the share chooser", () -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            return started != null && Intent.ACTION_CHOOSER.equals(started.getAction());
        });
        waitFor("the share progress to close", () -> !dialog().isShowing());
        // Exactly one non-empty file must exist under Handcare in the Pictures directory, and
        // temporary_file.jpg in external storage must be non-empty too.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Handcare").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg").length() > 0);
    }

    @Test
    public void balanceEnquiryShowsBalance() {
        submit(R.id.ll_balance, "9876543210", KNOWN, null, 1, MORPHO);
        capture(Activity.RESULT_OK, pid("0"));
        Dialog receipt = shownDialog(R.id.txt_aadhar_number);
        assertEquals("BALANCE INFO.", text(receipt, R.id.txt_name));
        assertEquals("8450.00", text(receipt, R.id.txt_balance));
        assertEquals("Balance Enquiry", text(receipt, R.id.txt_transaction_type));
    }

    @Test
    public void aadhaarPayDebits() {
        // Bank position 3 is read back as its label below to confirm the selection held through
        // submit.
        submit(R.id.ll_aadhar, "9876543210", "345678901234", "200", 3, STARTEK);
        capture(Activity.RESULT_OK, pid("0"));
        Dialog receipt = shownDialog(R.id.txt_aadhar_number);
        assertEquals("AADHAR PAY", text(receipt, R.id.txt_name));
        assertEquals("1000.00", text(receipt, R.id.txt_balance));
        assertEquals("Bank of Baroda", ((Spinner) activity.findViewById(R.id.spinnerBank)).getSelectedItem());
    }

    @Test
    public void miniStatementListsEntriesAndBalance() {
        submit(R.id.ll_mini, "9876543210", KNOWN, null, 1, TATVIK);
        capture(Activity.RESULT_OK, pid("0"));
        Dialog statement = shownDialog(R.id.txt_acc_balance);
        assertEquals("8450.00", text(statement, R.id.txt_acc_balance));
        // The statement text holds one entry per line: ten entries, the first a credit.
        String[] lines = text(statement, R.id.txt_date).split("\n");
        assertEquals(10, lines.length);
        assertEquals("14/11/2026 CR 6000.00 NEFT SALARY", lines[0]);
        assertEquals("State Bank of India", text(statement, R.id.txt_bank_name));
    }

    @Test
    public void validationRunsInOrder() {
        // Each step fills one more field, so exactly the next check in order fails; bank and
        // device stay at placeholder 0 until their own turn.
        submit(R.id.ll_withdraw, null, null, null, 0, 0);
        assertEquals("Please enter Mobile number", toast());
        submit(R.id.ll_withdraw, "9876543210", null, null, 0, 0);
        assertEquals("Please enter Aadhaar Card Number", toast());
        submit(R.id.ll_withdraw, "9876543210", KNOWN, null, 0, 0);
        assertEquals("Please Select Bank", toast());
        submit(R.id.ll_withdraw, "9876543210", KNOWN, null, 1, 0);
        assertEquals("Please Select Device", toast());
        // No capture was started, since every submit stopped at validation.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void failedOrCancelledCaptureGivesToast() {
        submit(R.id.ll_withdraw, "9876543210", KNOWN, "100", 1, MANTRA);
        // errCode 720 arrives with RESULT_OK and data yet counts as a failed capture; the second
        // submit reuses the values already in the form.
        capture(Activity.RESULT_OK, pid("720"));
        assertEquals(activity.getString(R.string.something_went_wrong), toast());
        click(activity, R.id.btn_chk);
        capture(Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.not_fingerprint_captured), toast());
    }

    @Test
    public void serverRefusalShowsItsMessage() {
        submit(R.id.ll_withdraw, "9876543210", "999988887777", "100", 1, DIGITAL_PERSONA);
        capture(Activity.RESULT_OK, pid("0"));
        assertEquals("Aadhaar number not linked to the selected bank", toast());
    }

    @Test
    public void networkFailuresTellTheUserAndFreeTheScreen() {
        submit(R.id.ll_withdraw, "9876543210", KNOWN, "100", 1, MANTRA);
        // Switched after submit but before the capture result, so the request made after capture
        // goes to port 1 on the loopback address.
        ApiConstants.AepsUrl = "http://127.0.0.1:1/App/";
        capture(Activity.RESULT_OK, pid("0"));
        waitFor("the server error", () -> dialog().findViewById(android.R.id.message) != null
                && activity.getString(R.string.try_again_later).equals(text(dialog(), android.R.id.message)));
        // A second activity is built with a host under the reserved .invalid domain; its setup
        // must leave no dialog showing.
        ApiConstants.AepsUrl = "http://nohost.invalid/App/";
        Robolectric.buildActivity(PaytmAeps.class).setup();
        assertFalse(dialog().isShowing());
    }
}
