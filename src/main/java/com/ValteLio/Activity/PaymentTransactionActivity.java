/*
 * Runs one card-reader payment operation chosen by Intent extras and reports its outcome. onCreate
 * reads the device, amount, reference and payment-type extras; onStart checks Bluetooth and asks
 * the user to turn it on if it is off; onActivityResult records that answer; onResume then calls
 * deviceConnection, which starts the matching PaymentInitialization call with the shared handler.
 * The SDK reports back through handler messages, which open TransactionDetails, show a toast or
 * alert, or list EMV applications for the user to pick. checkFlag, set by deviceConnection and by
 * every handled message, stops later onStart and onResume calls from starting a second operation.
 */
package com.ValteLio.Activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ValteLio.R;
import com.pnsol.sdk.interfaces.DeviceCommunicationMode;
import com.pnsol.sdk.interfaces.PaymentTransactionConstants;
import com.pnsol.sdk.payment.PaymentInitialization;
import com.pnsol.sdk.vo.AcquirerEmiDetailsVO;
import com.pnsol.sdk.vo.TransactionVO;

import java.util.ArrayList;

public class PaymentTransactionActivity extends AppCompatActivity implements PaymentTransactionConstants, DeviceCommunicationMode {

    /**
     * Intent extra keys read in onCreate for the communication mode, device type and reader
     * address that deviceConnection passes to the SDK.
     */
    private static String DEVICE_COMMUNICATION_MODE = "transactionmode";
    private static String DEVICE_TYPE = "devicetype";
    private static String MAC_ADDRESS = "macAddress";

    private int deviceCommMode;
    private int devicename;
    private String deviceMACAddress;

    private ListView emvList;
    private String paymentType;
    private String merchantRefNo;
    /**
     * Overwritten in onCreate by the "amount" extra, so this value is only seen before onCreate
     * runs.
     */
    private String amount = "11.00";
    private AcquirerEmiDetailsVO emivo;
    public static final String TRANSACTION_TYPE = "transactionType";

    // Intent request codes
    public static final int REQUEST_ENABLE_BT = 1;
    /**
     * Once true, onStart and onResume do nothing more, so coming back to this screen after the
     * operation began does not start it again.
     */
    private boolean checkFlag;
    /**
     * Set by onStart or onActivityResult; onResume connects only when it is true, so with
     * Bluetooth off or the prompt declined nothing starts.
     */
    private boolean bluetoothOnFlag;
    private PaymentInitialization initialization;
    String paymentoptioncode;
    private BluetoothAdapter mBtAdapter;
    /**
     * Built with the activity on its creating thread, so handleMessage runs on that thread's
     * looper and may touch views; msg.what selects the reaction and msg.obj carries its data.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            checkFlag = true;

            if (msg.what == 1008) {
                alertMessage((String) msg.obj);
            }

            if (msg.what == 2050) {
                Toast.makeText(PaymentTransactionActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                return;
            }

            // Codes 1001 and 1003 carry a TransactionVO; the activity finishes and hands it, with
            // paymentType, to TransactionDetails.
            if (msg.what == 1001 || msg.what == 1003) {
                Intent intent = new Intent(PaymentTransactionActivity.this, TransactionDetails.class);
                TransactionVO transactionVO = (TransactionVO) msg.obj;
                intent.putExtra("vo", transactionVO);
                intent.putExtra("type", paymentType);
                finish();
                startActivity(intent);
            } else if (msg.what == 1032 || msg.what == 1002
                    || msg.what == 1004) {
                // Codes 1032, 1002 and 1004 also carry a TransactionVO, but only its status is
                // shown; closing the alert finishes the activity.
                TransactionVO transactionVo = (TransactionVO) msg.obj;
                alertMessage("Transaction Status : " + transactionVo.getStatus());

            } else if (msg.what == -1) {
                alertMessage((String) msg.obj);
            } else if (msg.what == 1034) {
                // Unlike the -2 toast, this one also finishes the activity at once.
                Toast.makeText(PaymentTransactionActivity.this, (String) msg.obj + "Pending status", 1000).show();
                finish();
            } else if (msg.what == -2) {
                Toast.makeText(PaymentTransactionActivity.this, (String) msg.obj,
                        1000).show();
            } else if (msg.what == 2048) {

                // Code 2048 carries the reader's application names; the tapped row's position is
                // passed back through the SDK listener, which is how the choice reaches the
                // reader.
                ArrayList<String> appsList = (ArrayList<String>) msg.obj;
                emvList = findViewById(R.id.application_list);
                emvList.setVisibility(View.VISIBLE);
                ArrayAdapter<String> emvAppsAdapter = new ArrayAdapter<String>(PaymentTransactionActivity.this,
                        android.R.layout.simple_list_item_1, appsList);

                emvList.setAdapter(emvAppsAdapter);
                emvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // Taps are ignored while initialization is unset, as on the Void path,
                        // which builds its own PaymentInitialization.
                        if (initialization != null) {
                            initialization.getQposListener().executeSelectedEMVApplication(position);

                            emvList.setVisibility(View.GONE);
                        }
                    }

                });

            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_transaction);

        // Missing int extras default to 0.
        deviceCommMode = getIntent().getIntExtra(DEVICE_COMMUNICATION_MODE, 0);
        devicename = getIntent().getIntExtra(DEVICE_TYPE, 0);
        deviceMACAddress = getIntent().getStringExtra(MAC_ADDRESS);

        paymentType = getIntent().getStringExtra("paymentType");
        amount = getIntent().getStringExtra("amount");
        merchantRefNo = getIntent().getStringExtra("referanceno");
        // A missing, empty or literal "null" reference (any case) is replaced by the current time
        // in milliseconds as a decimal string.
        if (merchantRefNo == null || merchantRefNo.equalsIgnoreCase("null")
                || merchantRefNo.equalsIgnoreCase("")) {
            merchantRefNo = String.valueOf(System.currentTimeMillis());
        }

        // Only the EMI path reads the acquirer EMI details and payment option code, and
        // deviceConnection uses them only on that path.
        if (paymentType.equalsIgnoreCase("EMI")) {
            emivo = (AcquirerEmiDetailsVO) getIntent().getSerializableExtra("vo");
            paymentoptioncode = getIntent().getStringExtra("paymentcode");

        }

        // getDefaultAdapter returns null on devices without Bluetooth; then onStart skips its
        // checks, bluetoothOnFlag stays false and no operation starts.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

    }

    protected void onStart() {
        super.onStart();

        if (!checkFlag && mBtAdapter != null) {

            // Device discovery is stopped because Android advises cancelling it before opening a
            // Bluetooth connection.
            mBtAdapter.cancelDiscovery();

            if (!mBtAdapter.isEnabled()) {
                bluetoothOnFlag = false;
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            } else {
                bluetoothOnFlag = true;
            }

        }
    }

    /**
     * The enable prompt is a dialog, so onStart does not run again when it closes; its answer sets
     * the flag for the onResume that follows.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            bluetoothOnFlag = resultCode == RESULT_OK;
        }
    }

    protected void onResume() {
        super.onResume();

        if (!checkFlag && bluetoothOnFlag) {
            initiateConnection();
        }

    }

    private void initiateConnection() {
        deviceConnection(deviceMACAddress);
    }

    /**
     * Establish connection with the device.
     */
    public void deviceConnection(String deviceMACAddress) {
        // Set before the SDK call so a lifecycle callback during the call cannot start a second
        // one.
        checkFlag = true;

        // EMI with code "emilist" sends emivo, any other EMI code sends paymentoptioncode,
        // "serialNumber" only reads the reader's serial, "Void" reverses by merchantRefNo, and any
        // other type goes to initiateTransaction with paymentType passed through and no card-type
        // string.
        if (paymentType.equalsIgnoreCase("EMI")) {
            if (paymentoptioncode.equalsIgnoreCase("emilist")) {
                initialization = new PaymentInitialization(PaymentTransactionActivity.this);
                initialization.initiateTransaction(handler, devicename,
                        this.deviceMACAddress, amount, paymentType, "Credit",
                        "9000000000", 71.000001, 17.000001, merchantRefNo, null,
                        emivo, deviceCommMode);
            } else {
                initialization = new PaymentInitialization(PaymentTransactionActivity.this);
                initialization.initiateEMITransactionWithPaymentOptionCode(handler, devicename,
                        this.deviceMACAddress, amount, paymentType, "Credit",
                        "9000000000", 71.000001, 17.000001, merchantRefNo, null,
                        paymentoptioncode, deviceCommMode);
            }
        } else {

            if (paymentType.equalsIgnoreCase("serialNumber")) {
                initialization = new PaymentInitialization(PaymentTransactionActivity.this);
                // Uses the parameter rather than the field; both hold the same value when reached
                // from initiateConnection.
                initialization.getDeviceeserialNumber(handler, devicename,
                        deviceCommMode, deviceMACAddress);
            } else if (paymentType.equalsIgnoreCase("Void")) {
                voidTransaction(merchantRefNo);
            } else {

                // A RuntimeException from starting the transaction is printed and swallowed,
                // leaving the screen open with no message.
                try {
                    initialization = new PaymentInitialization(PaymentTransactionActivity.this);
                    initialization.initiateTransaction(handler, devicename,
                            deviceMACAddress, amount, paymentType, null,
                            "9000000000", 71.000001, 17.000001, merchantRefNo, null, deviceCommMode);
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * Needs only the reference, not the reader address; results still arrive at the shared
     * handler.
     */
    private void voidTransaction(String referenceId) {
        try {
            PaymentInitialization payment = new PaymentInitialization(getApplicationContext());
            payment.initiateVoidTransaction(handler, referenceId);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the text in a dialog whose positive button finishes the activity; on API 21 and above
     * the Material alert theme is applied.
     */
    public void alertMessage(String result) {

        AlertDialog.Builder dialog;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            dialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            dialog = new AlertDialog.Builder(this);
        }
        dialog.setTitle("Alert").setMessage(result)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();

    }

}
