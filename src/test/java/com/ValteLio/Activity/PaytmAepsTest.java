package com.ValteLio.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ValteLio.R;
import com.ValteLio.Utills.ApiConstants;

import java.io.File;
import java.util.Base64;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PaytmAepsTest {
    static final String KNOWN = "234567890123";
    static final int MANTRA = 1, MORPHO = 2, STARTEK = 3, TATVIK = 4, DIGITAL_PERSONA = 5;
    private BackendServer server;
    private PaytmAeps activity;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ApiConstants.AepsUrl = server.url() + "/App/";
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.sharedlogin), Context.MODE_PRIVATE).edit()
                .putString("Memberid", "RT1001").putString("Msrno", "1001").putString("MemberName", "Asha Verma").commit();
        activity = Robolectric.buildActivity(PaytmAeps.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A PID XML as an RD service returns it; errCode as given. */
    static String pid(String errCode) {
        String b64 = Base64.getEncoder().encodeToString("encrypted-block".getBytes());
        return "<PidData><Resp errCode=\"" + errCode + "\" errInfo=\"\" fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\""
                + " pCount=\"0\" pType=\"0\" nmPoints=\"31\" qScore=\"74\"/>"
                + "<DeviceInfo dpId=\"DP.TEST\" rdsId=\"RDS.TEST\" rdsVer=\"1.0.2\" mi=\"FP10\" mc=\"" + b64 + "\" dc=\"dc-01\">"
                + "<additional_info><Param name=\"srno\" value=\"SR4711\"/></additional_info></DeviceInfo>"
                + "<Skey ci=\"20291231\">" + b64 + "</Skey><Hmac>" + b64 + "</Hmac><Data type=\"X\">" + b64 + "</Data></PidData>";
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T> T await(Supplier<T> probe) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            T value = probe.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Fills the form (null leaves a field empty, bank and device 0 leave the placeholder) and submits. */
    private void submit(int tab, String mobile, String aadhaar, String amount, int bank, int device) {
        activity.findViewById(tab).performClick();
        if (mobile != null) ((EditText) activity.findViewById(R.id.et_mobile)).setText(mobile);
        if (aadhaar != null) ((EditText) activity.findViewById(R.id.et_aadhar)).setText(aadhaar);
        if (amount != null) ((EditText) activity.findViewById(R.id.et_amount)).setText(amount);
        ((Spinner) activity.findViewById(R.id.spinnerBank)).setSelection(bank);
        ((Spinner) activity.findViewById(R.id.spinnerDevice)).setSelection(device);
        idle();
        activity.findViewById(R.id.btn_chk).performClick();
    }

    /** Waits for the capture request and answers it as the RD service would. */
    private Intent capture(int result, String pidXml) throws InterruptedException {
        Intent request = await(() -> shadowOf(activity).peekNextStartedActivityForResult() == null ? null
                : shadowOf(activity).getNextStartedActivityForResult().intent);
        assertNotNull("capture requested", request);
        shadowOf(activity).receiveResult(request, result, pidXml == null ? null : new Intent().putExtra("PID_DATA", pidXml));
        return request;
    }

    private Dialog awaitDialog(int viewId) throws InterruptedException {
        return await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(viewId) != null ? d : null;
        });
    }

    private String awaitToast() throws InterruptedException {
        return await(ShadowToast::getTextOfLatestToast);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void withdrawalShowsReceiptAndShareWritesImage() throws Exception {
        submit(R.id.ll_withdraw, "9876543210", KNOWN, "500", 1, MANTRA);
        Intent request = capture(Activity.RESULT_OK, pid("0"));
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", request.getAction());
        assertEquals("com.mantra.rdservice", request.getPackage());
        Dialog receipt = awaitDialog(R.id.txt_aadhar_number);
        assertNotNull(receipt);
        assertEquals("WITHDRAWAL", text(receipt, R.id.txt_name));
        assertEquals("500.00", text(receipt, R.id.txt_amount));
        assertEquals("7950.00", text(receipt, R.id.txt_balance));
        assertEquals("XXXX XXXX 0123", text(receipt, R.id.txt_aadhar_number));
        assertEquals("Cash Withdrawal", text(receipt, R.id.txt_transaction_type));

        receipt.findViewById(R.id.share_button).performClick();
        assertNotNull(await(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            return started != null && Intent.ACTION_CHOOSER.equals(started.getAction()) ? started : null;
        }));
        assertNotNull(await(() -> ShadowDialog.getLatestDialog().isShowing() ? null : true));
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Handcare").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg").length() > 0);
    }

    @Test
    public void balanceEnquiryShowsBalance() throws Exception {
        submit(R.id.ll_balance, "9876543210", KNOWN, null, 1, MORPHO);
        capture(Activity.RESULT_OK, pid("0"));
        Dialog receipt = awaitDialog(R.id.txt_aadhar_number);
        assertEquals("BALANCE INFO.", text(receipt, R.id.txt_name));
        assertEquals("8450.00", text(receipt, R.id.txt_balance));
        assertEquals("Balance Enquiry", text(receipt, R.id.txt_transaction_type));
    }

    @Test
    public void aadhaarPayDebits() throws Exception {
        submit(R.id.ll_aadhar, "9876543210", "345678901234", "200", 3, STARTEK);
        capture(Activity.RESULT_OK, pid("0"));
        Dialog receipt = awaitDialog(R.id.txt_aadhar_number);
        assertEquals("AADHAR PAY", text(receipt, R.id.txt_name));
        assertEquals("1000.00", text(receipt, R.id.txt_balance));
        assertEquals("Bank of Baroda", ((Spinner) activity.findViewById(R.id.spinnerBank)).getSelectedItem());
    }

    @Test
    public void miniStatementListsEntriesAndBalance() throws Exception {
        submit(R.id.ll_mini, "9876543210", KNOWN, null, 1, TATVIK);
        capture(Activity.RESULT_OK, pid("0"));
        Dialog statement = awaitDialog(R.id.txt_acc_balance);
        assertEquals("8450.00", text(statement, R.id.txt_acc_balance));
        String[] lines = text(statement, R.id.txt_date).split("\n");
        assertEquals(10, lines.length);
        assertEquals("14/11/2026 CR 6000.00 NEFT SALARY", lines[0]);
        assertEquals("State Bank of India", text(statement, R.id.txt_bank_name));
    }

    @Test
    public void validationRunsInOrder() {
        submit(R.id.ll_withdraw, null, null, null, 0, 0);
        assertEquals("Please enter Mobile number", ShadowToast.getTextOfLatestToast());
        submit(R.id.ll_withdraw, "9876543210", null, null, 0, 0);
        assertEquals("Please enter Aadhaar Card Number", ShadowToast.getTextOfLatestToast());
        submit(R.id.ll_withdraw, "9876543210", KNOWN, null, 0, 0);
        assertEquals("Please Select Bank", ShadowToast.getTextOfLatestToast());
        submit(R.id.ll_withdraw, "9876543210", KNOWN, null, 1, 0);
        assertEquals("Please Select Device", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void failedOrCancelledCaptureGivesToast() throws Exception {
        submit(R.id.ll_withdraw, "9876543210", KNOWN, "100", 1, MANTRA);
        capture(Activity.RESULT_OK, pid("720"));
        assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        activity.findViewById(R.id.btn_chk).performClick();
        capture(Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.not_fingerprint_captured), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverRefusalShowsItsMessage() throws Exception {
        submit(R.id.ll_withdraw, "9876543210", "999988887777", "100", 1, DIGITAL_PERSONA);
        capture(Activity.RESULT_OK, pid("0"));
        assertEquals("Aadhaar number not linked to the selected bank", awaitToast());
    }
}
