// Stand-in for the payment SDK's (com.pnsol.sdk) entry: joins the app's payment screen to the SDK's own card logic
// (unnamed.CardPaymentProcessor), creating it with the constructor that matches each call; queries the reader's
// serial number; voids a transaction at the gateway; and lets the app choose among a chip card's applications
// (2048 with their names, then getQposListener().executeSelectedEMVApplication(index)).
package com.pnsol.sdk.payment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.pnsol.sdk.vo.AcquirerEmiDetailsVO;
import com.pnsol.sdk.vo.CustomerDetailsVO;
import com.pnsol.sdk.vo.HostResponse;
import com.pnsol.sdk.vo.TransactionVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.IntConsumer;

import unnamed.CardPaymentProcessor;
import unnamed.HttpTransport;
import unnamed.JsonMapper;
import unnamed.PaymentHttpClient;

public class PaymentInitialization {
    private static final String DRIVER = "com.newland.me.ME3xDriver";
    private static final String NOT_CONNECTED = "Card reader bluetooth not connected or not in range/switched off.";
    /** the transaction type CardPaymentProcessor starts with (card read by swipe or chip) */
    private static final int CARD_TRANSACTION = 1;

    private final Context context;
    private final QposListener qposListener = new QposListener();
    private volatile IntConsumer applicationPick;

    public PaymentInitialization(Context context) {
        this.context = context;
    }

    /** A plain card payment of paymentType (e.g. "Sale") on the reader at macAddress. */
    public void initiateTransaction(Handler handler, int deviceName, String macAddress, String amount, String paymentType,
                                    String paymentSubType, String mobileNumber, double latitude, double longitude,
                                    String merchantRefNo, String customerInfoRef, int deviceCommMode) {
        offerApplicationChoice(handler);
        new CardPaymentProcessor(context, macAddress, handler, amount, paymentType, merchantRefNo,
                new CustomerDetailsVO(mobileNumber, latitude, longitude), customerInfoRef, null);
    }

    /** An EMI payment on the plan object. */
    public void initiateTransaction(Handler handler, int deviceName, String macAddress, String amount, String paymentType,
                                    String paymentSubType, String mobileNumber, double latitude, double longitude,
                                    String merchantRefNo, String customerInfoRef, AcquirerEmiDetailsVO emiDetails,
                                    int deviceCommMode) {
        offerApplicationChoice(handler);
        new CardPaymentProcessor(context, CARD_TRANSACTION, macAddress, handler, amount, paymentType, merchantRefNo,
                new CustomerDetailsVO(mobileNumber, latitude, longitude), customerInfoRef, null, emiDetails);
    }

    /** An EMI payment on a payment option code (numeric). */
    public void initiateEMITransactionWithPaymentOptionCode(Handler handler, int deviceName, String macAddress, String amount,
                                                            String paymentType, String paymentSubType, String mobileNumber,
                                                            double latitude, double longitude, String merchantRefNo,
                                                            String customerInfoRef, String paymentOptionCode, int deviceCommMode) {
        offerApplicationChoice(handler);
        new CardPaymentProcessor(context, CARD_TRANSACTION, macAddress, handler, amount, paymentType, merchantRefNo,
                new CustomerDetailsVO(mobileNumber, latitude, longitude), customerInfoRef, null, paymentOptionCode, true);
    }

    /** Connects to the reader and sends its serial number as 2050 (1008 when the reader does not answer). */
    public void getDeviceeserialNumber(final Handler handler, int deviceName, int deviceCommMode, final String macAddress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceManager manager = ConnUtils.getDeviceManager();
                manager.init(context, DRIVER, new BlueToothV100ConnParams(macAddress), null);
                try {
                    manager.connect();
                    String serial = manager.getDevice().getDeviceInfo().getSN();
                    manager.disconnect();
                    handler.sendMessage(Message.obtain(handler, 2050, serial));
                } catch (DeviceOutofLineException e) {
                    handler.sendMessage(Message.obtain(handler, 1008, NOT_CONNECTED));
                }
            }
        }).start();
    }

    /** Asks the gateway to void the reference: 1003 with the voided transaction, 1004 when refused, -1 on failure. */
    public void initiateVoidTransaction(final Handler handler, final String referenceId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpTransport transport = PaymentHttpClient.post(CardPaymentProcessor.GATEWAY_URL + "/payment/voidTransaction",
                            Collections.singletonMap("referenceId", referenceId));
                    byte[] body = transport.readResponse();
                    if (transport.getStatusCode() != 200 || body == null) {
                        handler.sendMessage(Message.obtain(handler, -1, "Void failed. Please try again."));
                        return;
                    }
                    HostResponse response = (HostResponse) JsonMapper.fromJson(body, new HostResponse());
                    // the reply's hostRequest: the voided transaction's request data (its terminal)
                    TransactionVO vo = (TransactionVO) JsonMapper.fromJson(body, new TransactionVO());
                    vo.setHostResponse(response);
                    vo.setStatus(response.getResponseMessage());
                    handler.sendMessage(Message.obtain(handler, "00".equals(response.getResponseCode()) ? 1003 : 1004, vo));
                } catch (Exception e) {
                    handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
                }
            }
        }).start();
    }

    public QposListener getQposListener() {
        return qposListener;
    }

    /** When the card holds several applications, their names go to the app as 2048 and its pick to the reader. */
    private void offerApplicationChoice(final Handler handler) {
        ConnUtils.getDeviceManager().setApplicationChooser((names, pick) -> {
            applicationPick = pick;
            handler.sendMessage(Message.obtain(handler, 2048, new ArrayList<>(names)));
        });
    }

    /** The app's answers to the SDK's questions. */
    public final class QposListener {
        public void executeSelectedEMVApplication(int index) {
            IntConsumer pick = applicationPick;
            if (pick != null) {
                pick.accept(index);
            }
        }
    }
}
