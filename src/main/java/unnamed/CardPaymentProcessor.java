/*
 * Runs one card payment on a Bluetooth card reader, from connecting to the host reply, and reports
 * to the caller through Android Handler messages: -1 for errors, -2 for progress, and 1001 or 1002
 * for approved or declined. A constructor stores the sale details and connects on a background
 * thread. The connected reader then reads a card, or, when no DUKPT key is loaded, first registers
 * EMV AIDs, fetches a key envelope from the RKI server and starts the transaction again. A swiped
 * card asks the gateway whether a PIN is needed before posting the sale. A chip card is driven by
 * EmvControllerCallback, which posts its TLV data online and passes the issuer data back to the
 * card. The hostRequest, hostResponse and httpResponse fields are filled step by step across these
 * threads, and every instance shares the static deviceManager, so disconnectDevice ends the reader
 * session for all of them.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;
import com.newland.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.CardResultType;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.PBOCEncryConfig;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.LoadPKType;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.PublicKey;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.newland.mtypex.tlv.SimpleTLVPackage;
import com.pnsol.sdk.exception.MiuraException;
import com.pnsol.sdk.exception.ServiceCallException;
import com.pnsol.sdk.interfaces.DeviceCommunicationMode;
import com.pnsol.sdk.interfaces.PaymentTransactionConstants;
import com.pnsol.sdk.miura.emv.tlv.ISOUtil;
import com.pnsol.sdk.miura.request.HostRequest;
import com.pnsol.sdk.vo.AcquirerEmiDetailsVO;
import com.pnsol.sdk.vo.BaseVO;
import com.pnsol.sdk.vo.CustomerDetailsVO;
import com.pnsol.sdk.vo.HostResponse;
import com.pnsol.sdk.vo.RKI_Checkvo;
import com.pnsol.sdk.vo.SwipePinAndSchemeVO;
import com.pnsol.sdk.vo.TransactionVO;
import pinpad.PinKeyConstants;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Class to do card payment
 *
 */
public final class CardPaymentProcessor implements DeviceCommunicationMode, PaymentTransactionConstants {
	/**
	 * Endpoint paths appended to GATEWAY_URL. sendHostRequest picks one of the sale paths by
	 * transaction name. fetchServerTime uses the server-time path and checkPinRequired uses the
	 * PIN-prompt path.
	 */
	public static final String SERVER_TIME_PATH = "/payment/serverTime";
	public static final String ONLINE_SALE_PATH = "/payment/onlineSale";
	public static final String PRE_AUTH_PATH = "/payment/preAuth";
	public static final String CHIP_RESPONSE_PATH = "/payment/chipResponse";
	public static final String PIN_PROMPT_NEEDED_PATH = "/payment/isPinPromptNeeded";
	public static final String EMI_SALE_PATH = "/payment/emiSale";
	public static final String EMI_SALE_WITH_OPTION_PATH = "/payment/emiSaleWithPaymentOption";
	/**
	 * Read once at class load from a JVM system property, with the built-in default as fallback.
	 * performRkiKeyExchange and requestDigitalEnvelope send the reader's public key here. As a
	 * public static non-final field, it can also be reassigned before a payment starts.
	 */
	public static String RKI_URL  =  System.getProperty("valtelio.rkiUrl", "https://rki-test.example/DigiEnvelopeRKI/DigiEnvelopeRKI");
	// the gateway's base address, a setting like RKI_URL (a run points both at another server)
	public static String GATEWAY_URL = System.getProperty("valtelio.gatewayUrl", "https://api.gateway.example/mpaysdk/V1.2");
	/**
	 * Driver class name passed to deviceManager.init on every connect, together with the Bluetooth
	 * params of the chosen reader.
	 */
	private static final String DRIVER_CLASS_NAME = "com.newland.me.ME3xDriver";
	// the device manager is the core class of the SDK, there is only
	// one instance
	static DeviceManager deviceManager = ConnUtils.getDeviceManager();
	/**
	 * Tags copied from the card's TLV package into the ICC data by buildTlvString, in this list's
	 * order. A tag the card did not supply is skipped rather than sent with an empty value.
	 */
	private static List<Integer> emvTagList = new ArrayList<>();
	/**
	 * static list of emv tags sent to the host
	 */
	static {
		emvTagList.add(0x5F20);
		emvTagList.add(0x4F);
		emvTagList.add(0x5F24);
		emvTagList.add(0x9F16);
		emvTagList.add(0x9F21);
		emvTagList.add(0x9A);
		emvTagList.add(0x9F02);
		emvTagList.add(0x9F03);
		emvTagList.add(0x9F34);
		emvTagList.add(0x9F12);
		emvTagList.add(0x9F06);
		emvTagList.add(0x5F30);
		emvTagList.add(0x9F4E);
	}

	// To hold incoming amount
	String amount;
	/**
	 * Matched case-insensitively. "Sale with cash back", "Cash @ POS", "Pre Auth" and "EMI" change
	 * the EMV start bytes, the displayed total, the cash-back field or the endpoint. Any other
	 * name is posted as a plain online sale.
	 */
	String transactionName;
	String referenceNumber;
	CustomerDetailsVO customerDetails;
	String customerInfoRef;
	/**
	 * Cash-back portion as a decimal string. It is added to the displayed total and sent
	 * separately only for "Sale with cash back". For the total, null, the empty string and the
	 * literal text "null" all count as no cash back.
	 */
	private String cashbackAmount;
	/**
	 * EMI terms that sendHostRequest forwards with "EMI" sales. The payment-option constructor
	 * builds one that holds only the option code.
	 */
	AcquirerEmiDetailsVO emiDetails;

	/**
	 * Per-app store holding the user key, user id, session token and a status per terminal. Every
	 * gateway and RKI call looks the token up under the user id with "token" appended, and failed
	 * key setup records "FAIL" against terminalId.
	 */
	TerminalPrefStore sessionStore;
	/**
	 * Reader serial number, read when the transaction starts and sent with every host and RKI
	 * request. A null serial stops the transaction before any card is read.
	 */
	String terminalId;

	// transaction type to do swipe or emv transaction
	private int transactionType = 1;

	// number of leading and trailing card number digits left unmasked
	private int maskPrefixLength = 6;
	private int maskSuffixLength = 4;

	private String extraInfo;
	private String extraData;

	// android handler to handle ui on same thread
	Handler handler;
	// context of the activity
	Context context;

	/**
	 * Constructor for a card payment with the reader at the given address
	 */
	public CardPaymentProcessor(Context context, int transactionType, String deviceAddress, final Handler handler, String amount, String transactionName, String referenceNumber, CustomerDetailsVO customerDetailsVO, String customerInfoRef,
								String cashbackAmount, AcquirerEmiDetailsVO acquirerEmiDetailsVO) {
		// Stores the sale details and EMI terms and uses the device address string as the lock for
		// ensureDeviceConnected. It then connects on a new thread, so the constructor returns
		// without waiting for the Bluetooth link.
		this.context = context;
		this.transactionType = transactionType;
		this.deviceAddress = deviceAddress;
		this.handler = handler;
		this.amount = amount;
		this.transactionName = transactionName;
		this.referenceNumber = referenceNumber;
		this.customerDetails = customerDetailsVO;
		this.customerInfoRef = customerInfoRef;
		this.cashbackAmount = cashbackAmount;
		this.emiDetails = acquirerEmiDetailsVO;
		deviceLock = deviceAddress;
		sessionStore = new TerminalPrefStore(context);
		// On any exception that escapes connectBluetooth, this thread disconnects and sends -1
		// "Bluetooth Connection Failed". connectBluetooth reports its own failures after init, so
		// this mostly covers errors thrown by deviceManager.init, which runs outside its try.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					connectBluetooth(context, DRIVER_CLASS_NAME, new BlueToothV100ConnParams(deviceAddress), new ConnectionCloseHandler(handler));
				} catch (Exception e) {
					disconnectDevice();
					handler.sendMessage(Message.obtain(handler, -1, "Bluetooth Connection Failed"));
				}
			}
		}).start();
	}

	/**
	 * Constructor to do payment of EMI with payment option
	 */
	public CardPaymentProcessor(Context context, int transactionType, String deviceAddress, final Handler handler, String amount, String transactionName, String referenceNumber, CustomerDetailsVO customerDetailsVO, String customerInfoRef,
								String cashbackAmount, String paymentOptionCode,boolean emiWithOption) {
		// Payment-option EMI form. Unlike the first constructor, it receives no EMI terms object
		// and builds one from the option code alone.
		this.context = context;
		this.transactionType = transactionType;
		this.deviceAddress = deviceAddress;
		this.handler = handler;
		this.amount = amount;
		this.transactionName = transactionName;
		this.referenceNumber = referenceNumber;
		this.customerDetails = customerDetailsVO;
		this.customerInfoRef = customerInfoRef;
		this.cashbackAmount = cashbackAmount;
		deviceLock = deviceAddress;
		emiDetails = new AcquirerEmiDetailsVO();
		// The option code must parse as a long. A null or non-numeric string throws
		// NumberFormatException from the constructor itself, before any connection thread is
		// started.
		emiDetails.setPaymentOptionCode(Long.parseLong(paymentOptionCode));
		sessionStore = new TerminalPrefStore(context);
		// Routes an "EMI" sale to EMI_SALE_WITH_OPTION_PATH in sendHostRequest instead of
		// EMI_SALE_PATH.
		this.emiWithOption = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					connectBluetooth(context, DRIVER_CLASS_NAME, new BlueToothV100ConnParams(deviceAddress), new ConnectionCloseHandler(handler));
				} catch (Exception e) {
					disconnectDevice();
					handler.sendMessage(Message.obtain(handler, -1, "Bluetooth Connection Failed"));
				}
			}
		}).start();
	}

	boolean emiWithOption;

	/**
	 * constructor that only connects to the reader at the given address
	 */
	private CardPaymentProcessor(Context context, String deviceAddress, final Handler handler) {
		// Connect-only form. It sets just the context, address, store and handler, so amount,
		// transaction name, deviceLock and the other sale fields stay null.
		this.context = context;
		this.deviceAddress = deviceAddress;
		sessionStore = new TerminalPrefStore(context);
		this.handler = handler;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					connectBluetooth(context, DRIVER_CLASS_NAME, new BlueToothV100ConnParams(CardPaymentProcessor.this.deviceAddress), new ConnectionCloseHandler(handler));
				} catch (Exception e) {
					disconnectDevice();
					handler.sendMessage(Message.obtain(handler, -1, "Bluetooth Connection Failed"));
				}
			}
		}).start();

	}

	/**
	 * constructor to connect with bluetooth, without cash back amount
	 *
	 */
	public CardPaymentProcessor(Context context, String deviceAddress, final Handler handler, String amount,
								String transactionName, String referenceNumber, CustomerDetailsVO customerDetailsVO,
								String customerInfoRef, String cashbackAmount) {
		// Same connect sequence as the full constructor but without EMI terms or a transaction
		// type, so transactionType keeps its default of 1 and emiDetails stays null.
		this.context = context;
		this.deviceAddress = deviceAddress;
		deviceLock = deviceAddress;
		this.handler = handler;
		this.amount = amount;
		this.transactionName = transactionName;
		this.referenceNumber = referenceNumber;
		this.customerDetails = customerDetailsVO;
		this.customerInfoRef = customerInfoRef;
		// The cashbackAmount argument is not stored, so for "Sale with cash back" the prompt on
		// the reader shows only the base amount.
		this.cashbackAmount = null;
		sessionStore = new TerminalPrefStore(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					connectBluetooth(context, DRIVER_CLASS_NAME, new BlueToothV100ConnParams(CardPaymentProcessor.this.deviceAddress), new ConnectionCloseHandler(handler));
				} catch (Exception e) {
					disconnectDevice();
					handler.sendMessage(Message.obtain(handler, -1, "Bluetooth Connection Failed"));
				}
			}
		}).start();
	}

	// used to lock operation for device
	private String deviceLock;
	private boolean  pinEntryPending;
	// used to parse the http response
	HttpTransport httpResponse;
	//returns the mac address of the paired device
	private String deviceAddress;

	/**
	 * connect bluetooth
	 *
	 * @param context
	 * @param deviceDriverName
	 * @param parms
	 */
	private void connectBluetooth(Context context, String deviceDriverName, BlueToothV100ConnParams parms, DeviceEventListener<ConnectionCloseEvent> listener) {
		// init runs before the try, so its exceptions reach the calling thread's catch. Failures
		// after it are sorted here: DeviceOutofLineException becomes 1008 and anything else the
		// generic -1 text, each after a disconnect.
		deviceManager.init(context, deviceDriverName, parms, listener);
		this.bluetoothParams = parms;
		try {

			if (deviceManager != null) {
				deviceManager.connect();
				// The params are stored on the device as its bundle. getDeviceConnParams later
				// reads them back to check the connection type before a swipe PIN prompt.
				deviceManager.getDevice().setBundle(bluetoothParams);
				// -2 is the progress code used throughout this class, as opposed to -1 for
				// failures that end the session.
				this.handler.sendMessage(Message.obtain(this.handler, -2, "Bluetooth Connected."));
				// The card step runs on its own thread. connectBluetooth returns once the link is
				// up, and its try no longer covers errors from the transaction.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// start the operation when bluetooth device connected
						startCardTransaction();
					}
				}).start();

			} else {
				disconnectDevice();
				// 1008 is the code for an unreachable reader, used both here and for
				// DeviceOutofLineException below.
				handler.sendMessage(Message.obtain(handler, 1008, "Card reader bluetooth not connected or not in range/switched off."));
			}

		} catch (Exception e) {
			disconnectDevice();
			if (e instanceof DeviceOutofLineException)
				handler.sendMessage(Message.obtain(handler, 1008, "Card reader bluetooth not connected or not in range/switched off."));
			else
				handler.sendMessage(Message.obtain(handler, -1, "Oops! Something went wrong. Please try again."));

		}
	}

	/**
	 * Check to see if the device is connected ,if not connected, throw a exception
	 */
	private void ensureDeviceConnected() {
		// Synchronizes on deviceLock, the device address string set by the public constructors. It
		// throws rather than returning a flag, so each caller's catch chooses the message the user
		// sees.
		synchronized (deviceLock) {
			if (deviceManager == null || deviceManager.getDevice() == null) {
				throw new DeviceOutofLineException("Unable to connect the equipment!");
			}

		}
	}

	// bluetooth parms containing the device address
	private DeviceConnParams bluetoothParams;

	/**
	 * start the operation
	 *
	 * @throws Exception
	 */
	private void startPollingThread() throws Exception {
		// Starts startCardTransaction on a new thread, the same step that connectBluetooth
		// launches after a successful connect.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// start the operation when bluetooth device connected
				startCardTransaction();
			}
		}).start();
	}

	/**
	 * this method is used to start device transaction
	 */

	protected final void startCardTransaction() {
		// The link is checked first because this runs on a separate thread after connecting and
		// the reader may already be gone. A dead link ends with "Device connection refused".
		if (deviceManager.getDevice().isAlive()) {
			DeviceInfo deviceInfo = deviceManager.getDevice().getDeviceInfo();
			// The serial becomes terminalId, which every later host and RKI request carries.
			terminalId = deviceInfo.getSN();
			if(terminalId==null){
				disconnectDevice();
				handler.sendMessage(Message.obtain(handler, -1, "Card reader is not in working condition. Please contact support team."));
				return;
			}

			// Just to make sure that BigDecimal amount doesn't return in the
			// 123.45E6 format
			DecimalFormat formatter = new DecimalFormat("#.00");
			// The base amount is passed on as the transaction amount, and totalAmount only feeds
			// the prompt. For amount "100" with cash back "50", the reader shows "INR 150.00",
			// while EMV starts with 100 and receives the 50 separately. With "#.00", 0.5 shows as
			// ".50".
			BigDecimal amountbigdecimal = new BigDecimal(amount);
			BigDecimal totalAmount = new BigDecimal(amount);
			// Cash back counts only for this transaction name and a real value. null, empty and
			// the literal text "null" are all skipped.
			if("Sale with cash back".equalsIgnoreCase(transactionName) && cashbackAmount !=null && !cashbackAmount.isEmpty() && ! cashbackAmount.equals("null"))
				totalAmount = totalAmount.add(new BigDecimal(cashbackAmount));
			// When a DUKPT key is loaded, the reader can read and encrypt a card right away.
			// Without one, the else branch registers AIDs, runs the key exchange and re-enters
			// this method.
			if (deviceInfo.isDUKPTkeyLoaded()) {
				// Do not continue if device battery level is 5 or less

				if (deviceManager.getDevice().getBatteryInfo() != null && (new BigInteger(deviceManager.getDevice().getBatteryInfo().getElectricBattery()).intValue()) > 5) {
					handler.sendMessage(Message.obtain(handler, -2, "Transaction Initiated"));

					try {
						// Opens the card reader

						openCardReader(new OpenCardType[]{OpenCardType.SWIPER,OpenCardType.ICCARD}, "INR " + formatter.format(totalAmount) + "\n\nPlease Insert/Swipe", amountbigdecimal,
								60L, TimeUnit.SECONDS, CardRule.UN_ALLOW_LOWER);
					} catch (Exception e) {
						// Exceptions become caller text by type and message. Both kinds of timeout
						// give "No Card is Swiped / Inserted", a swipe failure keeps its own
						// "Please Swipe the card again." text, and everything else gets the
						// generic message. Each branch disconnects before sending.
						if (e instanceof ProcessTimeoutException) {
							disconnectDevice();
							handler.sendMessage(Message.obtain(handler, -1, "No Card is Swiped / Inserted. Please try again."));
						} else if (e instanceof DeviceRTException) {
							if (e.getMessage().contains("timeout")) {
								disconnectDevice();
								handler.sendMessage(Message.obtain(handler, -1, "No Card is Swiped / Inserted. Please try again."));
							} else {
								disconnectDevice();
								if (e.getMessage().contains("Please Swipe the card again.")) {
									handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
								} else
									handler.sendMessage(Message.obtain(handler, -1, "Oops! Something went wrong. Please try again."));
							}
						} else {
							disconnectDevice();
							handler.sendMessage(Message.obtain(handler, -1, "Oops! Something went wrong. Please try again."));
						}

					}
				} else {
					disconnectDevice();
					handler.sendMessage(Message.obtain(handler, -1, "Warning! Card reader battery is low."));
				}
			} else {
				try {
					// Registers 25 AID configurations in this order: AID_1 to AID_3 with core
					// config type 4, AID_4 to AID_10 with 32, the same seven again with the _ALT
					// contactless limits, AID_11 to AID_16 with 136, and AID_17 and AID_18 with
					// risk data. The first addAID that returns false throws, which skips the rest
					// and the key exchange.
					addAid(EmvAidData.AID_1, 0, EmvAidData.APP_VERSION_1, EmvAidData.TAC_DEFAULT_1, EmvAidData.TAC_ONLINE_1,
							EmvAidData.TAC_DENIAL_1, EmvAidData.FLOOR_LIMIT_1, EmvAidData.RANDOM_THRESHOLD_1, 0, 0,
							EmvAidData.DDOL_1, 1, EmvAidData.EC_TRANS_LIMIT_1, EmvAidData.NCICC_FLOOR_LIMIT_1,
							EmvAidData.NCICC_TRANS_LIMIT_1, EmvAidData.NCICC_CVM_LIMIT_1, 4);
					addAid(EmvAidData.AID_2, 0, EmvAidData.APP_VERSION_2, EmvAidData.TAC_DEFAULT_2, EmvAidData.TAC_ONLINE_2,
							EmvAidData.TAC_DENIAL_2, EmvAidData.FLOOR_LIMIT_2, EmvAidData.RANDOM_THRESHOLD_2, 0, 0,
							EmvAidData.DDOL_2, 1, EmvAidData.EC_TRANS_LIMIT_2, EmvAidData.NCICC_FLOOR_LIMIT_2,
							EmvAidData.NCICC_TRANS_LIMIT_2, EmvAidData.NCICC_CVM_LIMIT_2, 4);
					addAid(EmvAidData.AID_3, 0, EmvAidData.APP_VERSION_3, EmvAidData.TAC_DEFAULT_3, EmvAidData.TAC_ONLINE_3,
							EmvAidData.TAC_DENIAL_3, EmvAidData.FLOOR_LIMIT_3, EmvAidData.RANDOM_THRESHOLD_3, 0, 0,
							EmvAidData.DDOL_3, 1, EmvAidData.EC_TRANS_LIMIT_3, EmvAidData.NCICC_FLOOR_LIMIT_3,
							EmvAidData.NCICC_TRANS_LIMIT_3, EmvAidData.NCICC_CVM_LIMIT_3, 4);
					addAid(EmvAidData.AID_4, 0, EmvAidData.APP_VERSION_4, EmvAidData.TAC_DEFAULT_4, EmvAidData.TAC_ONLINE_4,
							EmvAidData.TAC_DENIAL_4, EmvAidData.FLOOR_LIMIT_4, EmvAidData.RANDOM_THRESHOLD_4, 0, 0,
							EmvAidData.DDOL_4, 1, EmvAidData.EC_TRANS_LIMIT_4, EmvAidData.NCICC_FLOOR_LIMIT_4,
							EmvAidData.NCICC_TRANS_LIMIT_4, EmvAidData.NCICC_CVM_LIMIT_4, 32);
					addAid(EmvAidData.AID_5, 0, EmvAidData.APP_VERSION_5, EmvAidData.TAC_DEFAULT_5, EmvAidData.TAC_ONLINE_5,
							EmvAidData.TAC_DENIAL_5, EmvAidData.FLOOR_LIMIT_5, EmvAidData.RANDOM_THRESHOLD_5, 0, 0,
							EmvAidData.DDOL_5, 1, EmvAidData.EC_TRANS_LIMIT_5, EmvAidData.NCICC_FLOOR_LIMIT_5,
							EmvAidData.NCICC_TRANS_LIMIT_5, EmvAidData.NCICC_CVM_LIMIT_5, 32);
					addAid(EmvAidData.AID_6, 0, EmvAidData.APP_VERSION_6, EmvAidData.TAC_DEFAULT_6, EmvAidData.TAC_ONLINE_6,
							EmvAidData.TAC_DENIAL_6, EmvAidData.FLOOR_LIMIT_6, EmvAidData.RANDOM_THRESHOLD_6, 0, 0,
							EmvAidData.DDOL_6, 1, EmvAidData.EC_TRANS_LIMIT_6, EmvAidData.NCICC_FLOOR_LIMIT_6,
							EmvAidData.NCICC_TRANS_LIMIT_6, EmvAidData.NCICC_CVM_LIMIT_6, 32);
					addAid(EmvAidData.AID_7, 0, EmvAidData.APP_VERSION_7, EmvAidData.TAC_DEFAULT_7, EmvAidData.TAC_ONLINE_7,
							EmvAidData.TAC_DENIAL_7, EmvAidData.FLOOR_LIMIT_7, EmvAidData.RANDOM_THRESHOLD_7, 0, 0,
							EmvAidData.DDOL_7, 1, EmvAidData.EC_TRANS_LIMIT_7, EmvAidData.NCICC_FLOOR_LIMIT_7,
							EmvAidData.NCICC_TRANS_LIMIT_7, EmvAidData.NCICC_CVM_LIMIT_7, 32);
					addAid(EmvAidData.AID_8, 0, EmvAidData.APP_VERSION_8, EmvAidData.TAC_DEFAULT_8, EmvAidData.TAC_ONLINE_8,
							EmvAidData.TAC_DENIAL_8, EmvAidData.FLOOR_LIMIT_8, EmvAidData.RANDOM_THRESHOLD_8, 0, 0,
							EmvAidData.DDOL_8, 1, EmvAidData.EC_TRANS_LIMIT_8, EmvAidData.NCICC_FLOOR_LIMIT_8,
							EmvAidData.NCICC_TRANS_LIMIT_8, EmvAidData.NCICC_CVM_LIMIT_8, 32);
					addAid(EmvAidData.AID_9, 0, EmvAidData.APP_VERSION_9, EmvAidData.TAC_DEFAULT_9, EmvAidData.TAC_ONLINE_9,
							EmvAidData.TAC_DENIAL_9, EmvAidData.FLOOR_LIMIT_9, EmvAidData.RANDOM_THRESHOLD_9, 0, 0,
							EmvAidData.DDOL_9, 1, EmvAidData.EC_TRANS_LIMIT_9, EmvAidData.NCICC_FLOOR_LIMIT_9,
							EmvAidData.NCICC_TRANS_LIMIT_9, EmvAidData.NCICC_CVM_LIMIT_9, 32);
					addAid(EmvAidData.AID_10, 0, EmvAidData.APP_VERSION_10, EmvAidData.TAC_DEFAULT_10, EmvAidData.TAC_ONLINE_10,
							EmvAidData.TAC_DENIAL_10, EmvAidData.FLOOR_LIMIT_10, EmvAidData.RANDOM_THRESHOLD_10, 0, 0,
							EmvAidData.DDOL_10, 1, EmvAidData.EC_TRANS_LIMIT_10, EmvAidData.NCICC_FLOOR_LIMIT_10,
							EmvAidData.NCICC_TRANS_LIMIT_10, EmvAidData.NCICC_CVM_LIMIT_10, 32);
					// Second pass over AID_4 to AID_10. It uses the same application data but the
					// _ALT contactless floor, transaction and CVM limits.
					addAid(EmvAidData.AID_4, 0, EmvAidData.APP_VERSION_4, EmvAidData.TAC_DEFAULT_4, EmvAidData.TAC_ONLINE_4,
							EmvAidData.TAC_DENIAL_4, EmvAidData.FLOOR_LIMIT_4, EmvAidData.RANDOM_THRESHOLD_4, 0, 0,
							EmvAidData.DDOL_4, 1, EmvAidData.EC_TRANS_LIMIT_4, EmvAidData.NCICC_FLOOR_LIMIT_4_ALT,
							EmvAidData.NCICC_TRANS_LIMIT_4_ALT, EmvAidData.NCICC_CVM_LIMIT_4_ALT, 32);
					addAid(EmvAidData.AID_5, 0, EmvAidData.APP_VERSION_5, EmvAidData.TAC_DEFAULT_5, EmvAidData.TAC_ONLINE_5,
							EmvAidData.TAC_DENIAL_5, EmvAidData.FLOOR_LIMIT_5, EmvAidData.RANDOM_THRESHOLD_5, 0, 0,
							EmvAidData.DDOL_5, 1, EmvAidData.EC_TRANS_LIMIT_5, EmvAidData.NCICC_FLOOR_LIMIT_5_ALT,
							EmvAidData.NCICC_TRANS_LIMIT_5_ALT, EmvAidData.NCICC_CVM_LIMIT_5_ALT, 32);
					addAid(EmvAidData.AID_6, 0, EmvAidData.APP_VERSION_6, EmvAidData.TAC_DEFAULT_6, EmvAidData.TAC_ONLINE_6,
							EmvAidData.TAC_DENIAL_6, EmvAidData.FLOOR_LIMIT_6, EmvAidData.RANDOM_THRESHOLD_6, 0, 0,
							EmvAidData.DDOL_6, 1, EmvAidData.EC_TRANS_LIMIT_6, EmvAidData.NCICC_FLOOR_LIMIT_6_ALT,
							EmvAidData.NCICC_TRANS_LIMIT_6_ALT, EmvAidData.NCICC_CVM_LIMIT_6_ALT, 32);
					addAid(EmvAidData.AID_7, 0, EmvAidData.APP_VERSION_7, EmvAidData.TAC_DEFAULT_7, EmvAidData.TAC_ONLINE_7,
							EmvAidData.TAC_DENIAL_7, EmvAidData.FLOOR_LIMIT_7, EmvAidData.RANDOM_THRESHOLD_7, 0, 0,
							EmvAidData.DDOL_7, 1, EmvAidData.EC_TRANS_LIMIT_7, EmvAidData.NCICC_FLOOR_LIMIT_7_ALT,
							EmvAidData.NCICC_TRANS_LIMIT_7_ALT, EmvAidData.NCICC_CVM_LIMIT_7_ALT, 32);
					addAid(EmvAidData.AID_8, 0, EmvAidData.APP_VERSION_8, EmvAidData.TAC_DEFAULT_8, EmvAidData.TAC_ONLINE_8,
							EmvAidData.TAC_DENIAL_8, EmvAidData.FLOOR_LIMIT_8, EmvAidData.RANDOM_THRESHOLD_8, 0, 0,
							EmvAidData.DDOL_8, 1, EmvAidData.EC_TRANS_LIMIT_8, EmvAidData.NCICC_FLOOR_LIMIT_8_ALT,
							EmvAidData.NCICC_TRANS_LIMIT_8_ALT, EmvAidData.NCICC_CVM_LIMIT_8_ALT, 32);
					addAid(EmvAidData.AID_9, 0, EmvAidData.APP_VERSION_9, EmvAidData.TAC_DEFAULT_9, EmvAidData.TAC_ONLINE_9,
							EmvAidData.TAC_DENIAL_9, EmvAidData.FLOOR_LIMIT_9, EmvAidData.RANDOM_THRESHOLD_9, 0, 0,
							EmvAidData.DDOL_9, 1, EmvAidData.EC_TRANS_LIMIT_9, EmvAidData.NCICC_FLOOR_LIMIT_9_ALT,
							EmvAidData.NCICC_TRANS_LIMIT_9_ALT, EmvAidData.NCICC_CVM_LIMIT_9_ALT, 32);
					addAid(EmvAidData.AID_10, 0, EmvAidData.APP_VERSION_10, EmvAidData.TAC_DEFAULT_10, EmvAidData.TAC_ONLINE_10,
							EmvAidData.TAC_DENIAL_10, EmvAidData.FLOOR_LIMIT_10, EmvAidData.RANDOM_THRESHOLD_10, 0, 0,
							EmvAidData.DDOL_10, 1, EmvAidData.EC_TRANS_LIMIT_10, EmvAidData.NCICC_FLOOR_LIMIT_10_ALT,
							EmvAidData.NCICC_TRANS_LIMIT_10_ALT, EmvAidData.NCICC_CVM_LIMIT_10_ALT, 32);
					addAid(EmvAidData.AID_11, 0, EmvAidData.APP_VERSION_11, EmvAidData.TAC_DEFAULT_11, EmvAidData.TAC_ONLINE_11,
							EmvAidData.TAC_DENIAL_11, EmvAidData.FLOOR_LIMIT_11, EmvAidData.RANDOM_THRESHOLD_11, 0, 0,
							EmvAidData.DDOL_11, 1, EmvAidData.EC_TRANS_LIMIT_11, EmvAidData.NCICC_FLOOR_LIMIT_11,
							EmvAidData.NCICC_TRANS_LIMIT_11, EmvAidData.NCICC_CVM_LIMIT_11, 136);
					addAid(EmvAidData.AID_12, 0, EmvAidData.APP_VERSION_12, EmvAidData.TAC_DEFAULT_12, EmvAidData.TAC_ONLINE_12,
							EmvAidData.TAC_DENIAL_12, EmvAidData.FLOOR_LIMIT_12, EmvAidData.RANDOM_THRESHOLD_12, 0, 0,
							EmvAidData.DDOL_12, 1, EmvAidData.EC_TRANS_LIMIT_12, EmvAidData.NCICC_FLOOR_LIMIT_12,
							EmvAidData.NCICC_TRANS_LIMIT_12, EmvAidData.NCICC_CVM_LIMIT_12, 136);
					addAid(EmvAidData.AID_13, 0, EmvAidData.APP_VERSION_13, EmvAidData.TAC_DEFAULT_13, EmvAidData.TAC_ONLINE_13,
							EmvAidData.TAC_DENIAL_13, EmvAidData.FLOOR_LIMIT_13, EmvAidData.RANDOM_THRESHOLD_13, 0, 0,
							EmvAidData.DDOL_13, 1, EmvAidData.EC_TRANS_LIMIT_13, EmvAidData.NCICC_FLOOR_LIMIT_13,
							EmvAidData.NCICC_TRANS_LIMIT_13, EmvAidData.NCICC_CVM_LIMIT_13, 136);
					addAid(EmvAidData.AID_14, 0, EmvAidData.APP_VERSION_14, EmvAidData.TAC_DEFAULT_14, EmvAidData.TAC_ONLINE_14,
							EmvAidData.TAC_DENIAL_14, EmvAidData.FLOOR_LIMIT_14, EmvAidData.RANDOM_THRESHOLD_14, 0, 0,
							EmvAidData.DDOL_14, 1, EmvAidData.EC_TRANS_LIMIT_14, EmvAidData.NCICC_FLOOR_LIMIT_14,
							EmvAidData.NCICC_TRANS_LIMIT_14, EmvAidData.NCICC_CVM_LIMIT_14, 136);
					addAid(EmvAidData.AID_15, 0, EmvAidData.APP_VERSION_15, EmvAidData.TAC_DEFAULT_15, EmvAidData.TAC_ONLINE_15,
							EmvAidData.TAC_DENIAL_15, EmvAidData.FLOOR_LIMIT_15, EmvAidData.RANDOM_THRESHOLD_15, 0, 0,
							EmvAidData.DDOL_15, 1, EmvAidData.EC_TRANS_LIMIT_15, EmvAidData.NCICC_FLOOR_LIMIT_15,
							EmvAidData.NCICC_TRANS_LIMIT_15, EmvAidData.NCICC_CVM_LIMIT_15, 136);
					addAid(EmvAidData.AID_16, 0, EmvAidData.APP_VERSION_16, EmvAidData.TAC_DEFAULT_16, EmvAidData.TAC_ONLINE_16,
							EmvAidData.TAC_DENIAL_16, EmvAidData.FLOOR_LIMIT_16, EmvAidData.RANDOM_THRESHOLD_16, 0, 0,
							EmvAidData.DDOL_16, 1, EmvAidData.EC_TRANS_LIMIT_16, EmvAidData.NCICC_FLOOR_LIMIT_16,
							EmvAidData.NCICC_TRANS_LIMIT_16, EmvAidData.NCICC_CVM_LIMIT_16, 136);

					// addAidWithRiskData sets the core config type to 8 itself, so the 8 passed
					// here only matches that value.
					addAidWithRiskData(EmvAidData.AID_17, 0, EmvAidData.APP_VERSION_17, EmvAidData.TAC_DEFAULT_17, EmvAidData.TAC_ONLINE_17,
							EmvAidData.TAC_DENIAL_17, EmvAidData.FLOOR_LIMIT_17, EmvAidData.RANDOM_THRESHOLD_17, 0, 0,
							EmvAidData.DDOL_17, 1, EmvAidData.EC_TRANS_LIMIT_17, EmvAidData.NCICC_FLOOR_LIMIT_17,
							EmvAidData.NCICC_TRANS_LIMIT_17, EmvAidData.NCICC_CVM_LIMIT_17, 8, EmvAidData.RISK_DATA_17);
					addAidWithRiskData(EmvAidData.AID_18, 0, EmvAidData.APP_VERSION_18, EmvAidData.TAC_DEFAULT_18, EmvAidData.TAC_ONLINE_18,
							EmvAidData.TAC_DENIAL_18, EmvAidData.FLOOR_LIMIT_18, EmvAidData.RANDOM_THRESHOLD_18, 0, 0,
							EmvAidData.DDOL_18, 1, EmvAidData.EC_TRANS_LIMIT_18, EmvAidData.NCICC_FLOOR_LIMIT_18,
							EmvAidData.NCICC_TRANS_LIMIT_18, EmvAidData.NCICC_CVM_LIMIT_18, 8, EmvAidData.RISK_DATA_18);

					// The key exchange runs on another thread and ends by calling
					// startCardTransaction again. This method therefore returns as soon as the
					// AIDs are stored.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// continue with the remote key exchange once the AIDs are loaded
							performRkiKeyExchange();
						}
					}).start();

				} catch (Exception e) {
					disconnectDevice();
					// A rejected AID marks this terminal FAIL in the session store. The exception
					// text, the support message from addAid or addAidWithRiskData, is forwarded as
					// -1.
					sessionStore.setTerminalStatus(terminalId, "FAIL");
					sessionStore.save();
					handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
				}

			}
		} else {
			disconnectDevice();
			handler.sendMessage(Message.obtain(handler, -1, "Device connection refused"));
		}
	}

	/**
	 * Opens the card reader and read the data swiped or inserted.
	 * The reader always waits 60 seconds.
	 * @param performAmt
	 * @param timeout
	 * @param timeUnit
	 * @throws Exception
	 */
	private void openCardReader(OpenCardType[] cardTypes, String performAmt, BigDecimal transactionAmount, long timeout, TimeUnit timeUnit, CardRule cardRule) throws Exception {

		// Runs on the caller's thread and waits on the listener until the reader reports a card, a
		// cancel or an error. performAmt is only the text shown on the reader, while
		// transactionAmount is what reaches the swipe request and the EMV kernel.
		ensureDeviceConnected();
		CardReader cardReader = (CardReader) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_CARDREADER);

		if (cardReader == null) {
			// 1003 is the error code for every card-read failure raised in this method.
			throw new DeviceRTException(1003, "Card not supported");
		}
		BlockingEventListener<OpenCardReaderEvent> listener = new BlockingEventListener<OpenCardReaderEvent>();
		cardReader.openCardReader(cardTypes, 60L, timeUnit, performAmt, cardRule, listener);
		try {
			// Wait for response
			listener.await();
		} catch (InterruptedException e) {
			// An interrupt cancels the pending read on the reader and reports a cancel to the
			// caller. The finally clears the reader's screen in every case, so the amount prompt
			// does not stay on it.
			cardReader.cancelCardRead();
			sendCancelledMessage();
		} finally {
			clearLcdScreen();
		}

		// A user cancel comes back as null and ends here with the cancel message. Other failures
		// throw from checkEventResult, with code 1003 or as the event's own runtime exception.
		OpenCardReaderEvent event = checkEventResult(listener.event, 1003);
		if (event == null) {

			sendCancelledMessage();
			return;
		}
		// The reader reports which module took the card. One is expected: an empty or null array
		// is treated as a cancel and more than one as an error.
		ModuleType[] moduleTypes = event.getOpenedCardReaders();
		if (moduleTypes == null || moduleTypes.length <= 0) {
			sendCancelledMessage();
			return;
		}
		if (moduleTypes.length > 1) {
			throw new DeviceRTException(1003, "Should return only one type of cardread action!but is " + moduleTypes.length);
		}

		if (moduleTypes[0].equals(ModuleType.COMMON_SWIPER)) {
			// A swipe that the reader already marked as failed throws the retry text.
			// startCardTransaction and startSwipeTransaction pass that text to the caller
			// unchanged.
			if (event.getCardResultType() == CardResultType.SWIPE_CARD_FAILED) {
				throw new DeviceRTException(1003, "Please Swipe the card again.");
			}
			// A successful read goes to processSwipeResult, which fills hostRequest and continues
			// the PIN check and host call on its own thread.
			SwipResult swiperReadResult = readSwipeResult(0);
			if (swiperReadResult.getRsltType() == SwipResultType.SUCCESS) {
				processSwipeResult(swiperReadResult, transactionAmount);
			} else {
				throw new DeviceRTException(1003, "Please Swipe the card again." + swiperReadResult.getRsltType());
			}
		} else if (moduleTypes[0].equals(ModuleType.COMMON_ICCARD)) {

			EmvModule emvModule = (EmvModule) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_EMV);
			// Before the kernel starts, the EMV module gets the online PIN settings: DUKPT
			// management, working key 3, up to 6 digits, a timeout of 30, the enter key enabled
			// and the prompt text.
			OnlinePinConfig onlinePinConfig = new OnlinePinConfig();
			WorkingKey workingKey = new WorkingKey(3);
			onlinePinConfig.setWorkingKey(workingKey);
			onlinePinConfig.setPinManageType(PinManageType.DUKPT);
			onlinePinConfig.setPinPadding(new byte[]{70,70,70,70,70,70,70,70,70,70});
			onlinePinConfig.setDisplayContent("Please enter the PIN");
			onlinePinConfig.setTimeout(30);
			onlinePinConfig.setInputMaxLen(6);
			onlinePinConfig.setEnterEnabled(true);
			emvModule.setOnlinePinConfig(onlinePinConfig);
			//set cipher text for pan and track2 data
			PBOCEncryConfig pbocEncryConfig = new PBOCEncryConfig();
			// The plain tag list matches the opening of this cipher list, the same tags as
			// emvTagList followed by 5A. Both lists are given with key index 2 and the same
			// algorithm name as the swipe read.
			pbocEncryConfig.setCipherTag("5F204f5F249F169F219A9F029F039F349F129F065F309F4E5A579F10828E5F259F079F0D9F0E9F0F9F269F279F369C9F339F379F399F40959B845F2A5F349F099F1A9F1E9F355F28509F088A9F4CDF31DF75DF76DF36");
			pbocEncryConfig.setPlainTag("5F204f5F249F169F219A9F029F039F349F129F065F309F4E5A");
			pbocEncryConfig.setEncryptAlgorithm("BY_MCP_MODEL");
			pbocEncryConfig.setKeyIndex(2);
			emvModule.setPBOCEncryConfig(pbocEncryConfig);
			// Every later EMV event, such as going online, fallback, finish or error, arrives in
			// EmvControllerCallback, so the chip flow continues there and not in this method.
			EmvTransController emvTransController = emvModule.getEmvTransController(new EmvControllerCallback());

			// The two bytes before the amount are chosen by transaction name: (0, 4) with the
			// cash-back amount for cash back, (1, 3) for "Cash @ POS", (0, 12) for "Pre Auth", and
			// (0, 1) for any other name.
			if ("Sale with cash back".equalsIgnoreCase(transactionName)) {
				emvTransController.startEmv((byte) 0, (byte) 4, transactionAmount,
						new BigDecimal(cashbackAmount),
						false);
			} else if ("Cash @ POS".equalsIgnoreCase(transactionName)) {
				emvTransController.startEmv((byte) 1, (byte) 3, transactionAmount,
						false);
			} else if ("Pre Auth".equalsIgnoreCase(transactionName)) {
				emvTransController.startEmv((byte) 0, (byte) 12, transactionAmount,
						false);
			} else {
				emvTransController.startEmv((byte) 0, (byte) 1, transactionAmount,
						false);
			}
		}
	}

	/**
	 * do swipe transaction
	 */
	public final void startSwipeTransaction() {
		// Just to make sure that BigDecimal amount doesn't return in the 123.45E6 format
		DecimalFormat formatter = new DecimalFormat("#.00");
		// Swipe-only version of the card read, called by the chip fallback. It skips the serial,
		// key and battery checks and uses the reader connection already open.
		BigDecimal amountbigdecimal = new BigDecimal(amount);
		BigDecimal totalAmount = new BigDecimal(amount);
		if("Sale with cash back".equalsIgnoreCase(transactionName) && cashbackAmount !=null && !cashbackAmount.isEmpty() && ! cashbackAmount.equals("null"))
			totalAmount = totalAmount.add(new BigDecimal(cashbackAmount));


		try {

			openCardReader(new OpenCardType[]{OpenCardType.SWIPER},"INR "+ formatter.format(totalAmount)+"\n\nPlease Swipe the card",amountbigdecimal, 60L, TimeUnit.SECONDS,
					CardRule.UN_ALLOW_LOWER);
		} catch (Exception e) {
			// Maps errors to the same texts as startCardTransaction. The timeout branch returns
			// early, and the swipe-retry and generic branches send first and disconnect after;
			// every branch leaves the reader disconnected.
			if (e instanceof ProcessTimeoutException) {
				disconnectDevice();
				handler.sendMessage(Message.obtain(handler, -1, "No Card is Swiped / Inserted. Please try again."));
			}
			else if (e instanceof DeviceRTException) {
				if (e.getMessage().contains("timeout")) {
					disconnectDevice();
					handler.sendMessage(Message.obtain(handler, -1, "No Card is Swiped / Inserted. Please try again."));
					return;
				}
				else if (e.getMessage().contains("Please Swipe the card again.")) {
					handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
				}
				else
					handler.sendMessage(Message.obtain(handler, -1, "Oops! Something went wrong. Please try again."));
				disconnectDevice();
			}
			else {
				disconnectDevice();
				handler.sendMessage(Message.obtain(handler, -1, "Oops! Something went wrong. Please try again."));
			}

		}
	}

	/**
	 * Handler when transcation cancelled
	 */
	private void sendCancelledMessage() {
		// Used by openCardReader's cancel paths. The reader is disconnected before the caller is
		// told.
		disconnectDevice();
		handler.sendMessage(Message.obtain(handler, -1, "Transaction cancelled by Merchant/Customer."));
	}

	/**
	 * Returns the event when it succeeded, null when the user cancelled, and throws otherwise
	 * @param event
	 * @param defaultErrorCode
	 */
	private static <T extends AbstractProcessDeviceEvent> T checkEventResult(T event, int defaultErrorCode) {
		// A runtime exception carried by the event is rethrown as it is, so its type still reaches
		// the callers' instanceof checks. A failure with no exception gets code -100, and a
		// checked exception is wrapped with code 1003.
		if (!event.isSuccess()) {
			if (event.isUserCanceled()) {
				return null;
			}
			if (event.getException() == null) {
				throw new DeviceRTException(-100, "Unknown exception!defaultExCode:1003");
			}
			if (event.getException() instanceof RuntimeException) {
				throw (RuntimeException) event.getException();
			}
			throw new DeviceRTException(1003, "Open card reader meet error!", event.getException());
		}
		return event;
	}

	/**
	 * clear the screen of terminal
	 */
	public final void clearLcdScreen() {
		// Any failure while clearing, including a missing device, disconnects instead of
		// propagating. This lets it run in finally blocks and catch handlers without replacing
		// their own error.
		try {
			LCD standardModule = (LCD) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_LCD);

			if (standardModule != null) {
				standardModule.clearScreen();
			}
		} catch (Exception e) {
			disconnectDevice();
		}
	}

	/**
	 * Last parsed gateway reply. It is replaced only on HTTP 200 and read by sendTransactionResult
	 * and, for the issuer data, by onRequestOnline.
	 */
	HostResponse hostResponse;
	/**
	 * One request object filled in stages: amount, tracks and KSN by processSwipeResult, PIN
	 * fields by the PIN listener, ICC data and flags by the EMV callbacks. Each post sends it as
	 * it stands at that moment.
	 */
	HostRequest hostRequest = new HostRequest();
	/**
	 * Set by fetchServerTime from the gateway reply.
	 */
	long serverTime;

	private void fetchServerTime() throws ServiceCallException {
		// Posts the user id and session token to the server-time path. A 200 with a body stores
		// serverTime, a 200 without a body leaves it as it was, and any other status throws with
		// the server's error text.
		BaseVO payvo = new BaseVO();
		payvo.setUserId(sessionStore.getUserId(sessionStore.getUserKey()));
		payvo.setToken(sessionStore.getToken(sessionStore.getUserId(sessionStore.getUserKey()) + "token"));
		String url = GATEWAY_URL + SERVER_TIME_PATH;
		httpResponse = PaymentHttpClient.post(url, payvo);

		byte[] response = httpResponse.readResponse();
		if (httpResponse.getStatusCode() == 200) {
			if (response != null) {
				payvo = (BaseVO) JsonMapper.fromJson(response, new BaseVO());
				serverTime = payvo.getServerTime();
			}
		} else {
			throw new ServiceCallException(ErrorResponseParser.parseMessage(response));
		}
	}

	/**
	 * this method can be used to disconnect the terminal anywhere in once application
	 */
	public static void disconnectDevice() {
		// Static: it disconnects the one shared deviceManager. A call from any instance or error
		// path ends the reader session for all of them.
		if(deviceManager!=null)
			deviceManager.disconnect();
	}
	/**
	 * Set once onRequestOnline receives issuer ICC data. onEmvFinished uses it to separate a
	 * denial by the card with no host reply from a declined online result that still has to be
	 * posted.
	 */
	private boolean icDataReceived;
	/*
	To submit emv result to the server
	 */
	String emvTlvData;
	/**
	 * Posts the final EMV data, which onEmvFinished stores in emvTlvData, through sendHostRequest
	 * and then reports the result. The post runs on a new thread so the EMV callback returns
	 * without waiting on the network. The outer catch only sees a failure to start that thread.
	 */
	private void submitEmvResult(){
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// emvTlvData is a hex string, so it is converted back to bytes for the ICC
						// field. The swipe flag is set false and the terminal id set again before
						// the post.
						hostRequest.setIccData(ISOUtil.hex2byte(emvTlvData));
						hostRequest.setSwipeTransaction(false);
						hostRequest.setTerminalId(terminalId);
						sendHostRequest(hostRequest);
						sendTransactionResult();
					} catch (Exception e) {
						clearLcdScreen();
						disconnectDevice();
						handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
					}
				}
			}).start();

		} catch (Exception e) {
			disconnectDevice();
			handler.sendMessage(Message.obtain(handler, -1, "Technical error. Please try again."));
		}
	}

	/**
	 * Clears the LCD screen and displays the specified text
	 */
	protected final void showLcdMessage(String message) {
		// Clears first so the new text is not drawn over an older prompt. Like clearLcdScreen, it
		// disconnects instead of throwing when the device or module call fails.
		try {
			LCD standardModule = (LCD) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_LCD);
			if (standardModule != null) {
				standardModule.clearScreen();
				standardModule.drawWithinTime(message, 5);
			}
		} catch (Exception e) {
			disconnectDevice();
		}
	}

	/**
	 * reads the encrypted card data
	 *
	 * @param maxTryCount it is always 0
	 * @return SwipResult
	 * @throws InterruptedException
	 */
	private SwipResult readSwipeResult(int maxTryCount) throws InterruptedException {
		// Get swiper module and calls the read encrypt method
		Swiper swiper = (Swiper) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_SWIPER);

		ensureDeviceConnected();
		// Requests all three tracks encrypted with working key 1. Any non-success result becomes
		// DeviceRTException "Deal to cancel", so a result that is returned is always SUCCESS.
		SwipResult result = swiper.readEncryptResult(new SwiperReadModel[]{SwiperReadModel.READ_FIRST_TRACK, SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK}, new WorkingKey(1), "BY_MCP_MODEL");
		if (result.getRsltType() != SwipResultType.SUCCESS) {
			throw new DeviceRTException(1003, "Deal to cancel");
		}
		return result;

	}
	/**
	 * Gateway answer to the PIN-prompt check. Only its PIN flag is read.
	 */
	private SwipePinAndSchemeVO swipePinAndSchemeVO;

	/**
	 * Copies the swipe data into hostRequest on the calling thread, then checks for a PIN on a new
	 * thread so openCardReader can return. A null result sends -1 and disconnects without any host
	 * call.
	 */
	private void processSwipeResult(final SwipResult swipResult, final BigDecimal transactionAmount) {

		// Gets the swiper result
		if (swipResult != null) {
			// Gets the first track data
			byte[] firstTrackData = swipResult.getFirstTrackData();
			// Gets the second track data
			byte[] secondTrackData = swipResult.getSecondTrackData();

			// Sets the values to host request
			hostRequest.setAmount(AmountFormatter.format(transactionAmount.toString()));
			hostRequest.setKsn(ISOUtils.hexString(swipResult.getKsn()));
			// A track that the reader did not return is set to null rather than to an empty hex
			// string.
			hostRequest.setTrack1(firstTrackData == null ? null : ISOUtils.hexString(firstTrackData));
			hostRequest.setTrack2(secondTrackData == null ? null : ISOUtils.hexString(secondTrackData));
			hostRequest.setEMVTransaction(false);
			hostRequest.setTerminalId(terminalId);
			hostRequest.setServiceCode(swipResult.getServiceCode());
			hostRequest.setCardExpireDate(swipResult.getValidDate());
			// The cash-back amount is formatted and sent only for this transaction name. For "Cash
			// @ POS", sendHostRequest later fills the same field with the whole amount.
			if ("Sale with cash back".equalsIgnoreCase(transactionName))
				hostRequest.setCashbackAmount(AmountFormatter.format(cashbackAmount));

			// The account number from the reader is sent to the host and also put in the PIN check
			// request below.
			hostRequest.setMaskedPan(swipResult.getAccount().getAcctNo());

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						SwipePinAndSchemeVO pinvo = new SwipePinAndSchemeVO();
						pinvo.setMaskedPan(swipResult.getAccount().getAcctNo());
						pinvo.setServiceCode(swipResult.getServiceCode());
						pinvo.setTerminalId(terminalId);
						// Prompts user to enter pin if needed;
						checkPinRequired(pinvo, swipResult, transactionAmount);
					} catch (ServiceCallException e) {
						// Each failure type disconnects and forwards its own message as -1. All
						// four branches act the same way, so the order of the catches does not
						// change the outcome.
						disconnectDevice();
						handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
					} catch (IOException e) {
						disconnectDevice();
						handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
					} catch (MiuraException e) {
						disconnectDevice();
						handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
					} catch (Exception e) {
						disconnectDevice();
						handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
					}
				}
			}).start();
		} else {
			handler.sendMessage(Message.obtain(handler, -1, "No data received from card, Please try again."));
			disconnectDevice();
		}
	}

	/**
	 * Asks the server whether a pin is needed for the swiped card and prompts for it, or sends the transaction
	 *
	 * @throws ServiceCallException
	 * @throws IOException
	 * @throws MiuraException
	 */
	private void checkPinRequired(SwipePinAndSchemeVO pinvo, final SwipResult swipResult, final BigDecimal transactionAmount) throws ServiceCallException, IOException, MiuraException {
		// Uses the same user id and token lookup as every gateway call: the token is stored under
		// the user id with "token" appended.
		pinvo.setUserId(sessionStore.getUserId(sessionStore.getUserKey()));
		pinvo.setToken(sessionStore.getToken(sessionStore.getUserId(sessionStore.getUserKey()) + "token"));
		String url = GATEWAY_URL + PIN_PROMPT_NEEDED_PATH;
		byte[] payload;
		httpResponse = PaymentHttpClient.postPinCheck(pinvo, url);
		payload = httpResponse.readResponse();
		// A 200 with a body decides between prompting for a PIN and posting straight away. A
		// non-200 reply with a body throws the server's error text to processSwipeResult, which
		// reports it.
		if (httpResponse != null && payload != null && httpResponse.getStatusCode() == 200) {
			swipePinAndSchemeVO = new SwipePinAndSchemeVO();
			swipePinAndSchemeVO = (SwipePinAndSchemeVO) JsonMapper.fromJson(payload, swipePinAndSchemeVO);
			if (swipePinAndSchemeVO.isPinFlag()) {
				// Prompts user to enter pin via pin input interface
				try {
					// The params come from the device bundle set in connectBluetooth. The keypad
					// prompt is started only for connection types other than IM81CONNECTOR_V100
					// and only with a non-null amount.
					DeviceConnParams parms = getDeviceConnParams();
					if (parms == null) {
						return;
					}
					if (DeviceConnType.IM81CONNECTOR_V100 != parms.getConnectType()) {
						if (transactionAmount != null) {
							// Prompt the user to enter the pin
							startPinEntry(swipResult.getAccount().getAcctHashId(),
									new DeviceEventListener<PinInputEvent>() {
										@Override
										public void onEvent(PinInputEvent event, Handler uiHandler) {
											try {
												// A null or unsuccessful PIN event is reported to
												// the caller as a merchant or customer cancel, after
												// disconnecting.
												if (event == null || !event.isSuccess()) {
													disconnectDevice();
													handler.sendMessage(Message.obtain(handler, -1, "Transaction cancelled by Merchant/Customer."));
													return;
												}
												// The encrypted PIN block and its own KSN are stored
												// beside the track data. The same request object is
												// then posted and its result reported.
												hostRequest.setPinData(ISOUtils.hexString(event.getEncrypPin()));
												hostRequest.setPinKsn(ISOUtils.hexString(event.getKsn()));
												hostRequest.setEMVTransaction(false);

												// Sends the transaction request
												// to server after pin
												sendHostRequest(hostRequest);
												sendTransactionResult();
											} catch (Exception e) {
												disconnectDevice();
												handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
											}
										}

										public Handler getUIHandler() {
											return null;
										}
									});

						}

					}

				} catch (Exception e) {
					try {
						disconnectDevice();
						handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
					} catch (Exception e2) {
						if (e2 instanceof ProcessTimeoutException) {
							disconnectDevice();
							handler.sendMessage(Message.obtain(handler, -1, e2.getMessage()));
						} else if (e2 instanceof DeviceRTException) {
							disconnectDevice();
							handler.sendMessage(Message.obtain(handler, -1, e2.getMessage()));
						} else {
							disconnectDevice();
							handler.sendMessage(Message.obtain(handler, -1, e2.getMessage()));
						}

					}
				}

			} else {
				// Sends the transaction request to server if pin isn't
				// required
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							sendHostRequest(hostRequest);
							sendTransactionResult();
						} catch (Exception e) {
							disconnectDevice();
							handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
						}
					}
				}).start();

			}

		} else if (httpResponse != null && payload != null) {
			throw new ServiceCallException(ErrorResponseParser.parseMessage(payload));
		}
	}

	/**
	 * Prompts the user to enter the pin for a swiped card
	 *
	 * @throws Exception
	 */
	private void promptPinForSwipe(final SwipResult swipResult, final BigDecimal transactionAmount) throws Exception {
		// Prompts for a swipe PIN without the gateway check, using the same connection-type and
		// amount conditions as checkPinRequired. On a successful entry it stores the PIN fields
		// and posts hostRequest through sendHostRequest.
		try {
			DeviceConnParams parms = getDeviceConnParams();
			if (parms == null) {
				return;
			}
			if (DeviceConnType.IM81CONNECTOR_V100 != parms.getConnectType()) {
				if (transactionAmount != null) {
					// Prompt the user to enter the pin
					startPinEntry(swipResult.getAccount().getAcctHashId(),
							new DeviceEventListener<PinInputEvent>() {
								@Override
								public void onEvent(PinInputEvent event, Handler uiHandler) {
									try {
										if (event == null || !event.isSuccess()) {
											disconnectDevice();
											handler.sendMessage(Message.obtain(handler, -1, "Transaction cancelled by Merchant/Customer."));
											return;
										}
										hostRequest.setPinData(ISOUtils.hexString(event.getEncrypPin()));
										hostRequest.setPinKsn(ISOUtils.hexString(event.getKsn()));
										hostRequest.setEMVTransaction(false);

										// Sends the transaction request
										// to server after pin
										sendHostRequest(hostRequest);
									} catch (Exception e) {
										disconnectDevice();
										handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
									}
								}

								public Handler getUIHandler() {
									return null;
								}
							});

				}

			}
		} catch (Exception e) {
			disconnectDevice();
			handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
		}
	}

	/**
	 * Sends the transaction to the server, choosing the endpoint by transaction name
	 *
	 * @param hostRequest
	 * @throws ServiceCallException
	 */
	private void sendHostRequest(final HostRequest hostRequest) throws ServiceCallException {

		// Chooses the endpoint by transaction name, matched case-insensitively. "Pre Auth" goes to
		// the pre-auth path, "EMI" to one of the two EMI paths with emiDetails, and every other
		// name, including "Cash @ POS", to the online sale path.
		if("Pre Auth".equalsIgnoreCase(transactionName)){
			httpResponse = PaymentHttpClient.postTransaction(context,hostRequest, GATEWAY_URL + PRE_AUTH_PATH,transactionName,customerDetails,customerInfoRef);
		}else if("EMI".equalsIgnoreCase(transactionName)){
			if(emiWithOption){
				httpResponse = PaymentHttpClient.postEmiTransaction(context,hostRequest, GATEWAY_URL + EMI_SALE_WITH_OPTION_PATH,transactionName,customerDetails,customerInfoRef, emiDetails);
			}else {
				httpResponse = PaymentHttpClient.postEmiTransaction(context,hostRequest, GATEWAY_URL + EMI_SALE_PATH,transactionName,customerDetails,customerInfoRef, emiDetails);
			}
		}else
		{
			if("Cash @ POS".equalsIgnoreCase(transactionName)){
					// For "Cash @ POS", the whole amount is also sent in the cash-back field.
					hostRequest.setCashbackAmount(AmountFormatter.format(amount));
			}
			httpResponse = PaymentHttpClient.postTransaction(context,hostRequest, GATEWAY_URL + ONLINE_SALE_PATH,transactionName,customerDetails,customerInfoRef);
        }
		// On 200 the reply replaces hostResponse. On any other status the reader is disconnected
		// and the server's text sent as -1 without throwing, so callers continue to
		// sendTransactionResult, which sees the status and stops.
		byte[] payload = httpResponse.readResponse();
		if (httpResponse.getStatusCode() == 200) {
			hostResponse = new HostResponse();
			hostResponse = (HostResponse) JsonMapper.fromJson(payload, hostResponse);
			// pinVerified comes from the host reply. When it is set, the caller also gets 1021
			// "PIN Received" before the result message.
			pinVerified = hostResponse.isPinVerifiedFlag();
			if(pinVerified)
				handler.sendMessage(Message.obtain(handler, 1021, "PIN Received"));

		} else {
			clearLcdScreen();
			disconnectDevice();
			handler.sendMessage(Message.obtain(handler, -1, ErrorResponseParser.parseMessage(payload)));
		}
	}

	boolean pinVerified;

	/**
	 * Hands the final host reply of a transaction to the app: a TransactionVO with the host request
	 * and response, cleared of card data, as 1001 when approved ("00") and 1002 when declined. A
	 * failed call has already sent its -1.
	 */
	private void sendTransactionResult() {
		// Reads the status from the shared httpResponse field, so it has to run right after
		// sendHostRequest, with no other call replacing httpResponse in between.
		if (httpResponse.getStatusCode() != 200 || hostResponse == null) {
			return;
		}
		TransactionVO transactionVO = new TransactionVO();
		transactionVO.setHostRequest(hostRequest);
		transactionVO.setHostResponse(hostResponse);
		transactionVO.setStatus(hostResponse.getResponseMessage());
		// Card and PIN data are cleared before the object is sent to the handler.
		clearSensitiveData(transactionVO);
		// Approval is the exact response code "00". Any other code, including a missing one, is
		// reported as declined with 1002.
		handler.sendMessage(Message.obtain(handler, "00".equals(hostResponse.getResponseCode()) ? 1001 : 1002, transactionVO));
	}

	private static PinInputEvent startPinEntry(String acctHash, DeviceEventListener<PinInputEvent> listener) throws Exception {
		if (acctHash == null) {
			throw new DeviceRTException(1004, "AcctHash should not be null!");
		}

		// Starts the keypad prompt and returns null at once, so the PIN or the failure arrives
		// only through the listener. Settings: working key 3, input by account hash, up to 6
		// digits, enter key enabled and a 30-second timeout.
		PinInput pinInput = (PinInput) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);
		WorkingKey workingKey = new WorkingKey(3);
		pinInput.startStandardPinInput(workingKey, PinKeyConstants.PIN_MANAGE_TYPE, AccountInputType.USE_ACCT_HASH,
				acctHash, 6,  new byte[]{70,70,70,70,70,70,70,70,70,70},true, "Please enter the PIN", 30L, TimeUnit.SECONDS, listener);
		return null;

	}

	/**
	 * obtain the connection parameters stored on the device
	 *
	 * @return the bluetooth parameter
	 */
	private static DeviceConnParams getDeviceConnParams() {
		// Returns the params stored by connectBluetooth through setBundle, or null when no device
		// is present.
		Device device = deviceManager.getDevice();
		if (device == null) {
			return null;
		}
		return (DeviceConnParams) device.getBundle();
	}

	/**
	 * PIN input module taken from the device in performRkiKeyExchange. The key-loading threads use
	 * it after that method has set it.
	 */
	PinInput pinInput;
	/**
	 * converts the emv transaction information into a tlv
	 * formatted hex string, with the card number masked
	 *
	 * @param tagList set the tag list for tlv
	 * @return {String}
	 */
	private String buildTlvString(EmvTransInfo info, List<Integer> tagList) {
		// Builds one hex string of TLV items joined end to end. The listed card tags come first in
		// list order, then the masked card number (C4), script result (DF31), KSN parts (C0, C1),
		// online PIN (C7) and field-55 data (C2), each only when present. Each added item is also
		// appended to the card's package so find can pack it.
		TLVPackage tlvPackage = info.getExternalPackage();
		StringBuffer tlvString = new StringBuffer();
		if (tlvPackage != null) {
			for (int i = 0; i < tagList.size(); i++) {
				tlvPackage.append(tagList.get(i), tlvPackage.getValue(tagList.get(i)));
				if (tlvPackage.getValue(tagList.get(i)) != null) {
					tlvString.append(ISOUtils.hexString(tlvPackage.find(tagList.get(i)).pack()));
				}
			}
		}
		// When the kernel gives no card number, it is cut from the track 2 equivalent data up to
		// the first D. For example, hex "123456789012345D..." gives "123456789012345".
		String cardNo = info.getCardNo();
		if (cardNo == null) {
			int indexOfD = ISOUtils.hexString(info.getTrack_2_eqv_data()).indexOf("D");
			cardNo = ISOUtils.hexString(info.getTrack_2_eqv_data()).substring(0, indexOfD);
		}

		// An odd-length number is padded with F to a whole number of bytes, so "123456789012345"
		// becomes "123456789012345F".
		if (cardNo.length() % 2 == 1) {
			cardNo = new StringBuffer(cardNo).append("F").toString();
		}
		try {
			// Keeps the first 6 and last 4 characters and replaces the rest with F. For
			// "123456789012345F", start 6 and end 12 give "123456FFFFFF345F". A 10-character
			// number stays unmasked, a shorter one throws, and any exception in this block leaves
			// C4 out of the string.
			int start = maskPrefixLength;
			int end = cardNo.length() - maskSuffixLength;
			String mask = "";
			if (cardNo != null && !cardNo.equals("")) {
				if (start < 0) {
					start = 0;
				}
				if (end > cardNo.length()) {
					end = cardNo.length();
				}
				if (start > end) {
					throw new Exception("End index cannot be greater than start index");
				}
				int maskLength = end - start;
				if (maskLength != 0) {
					// replace the middle digits with 'F'
					String padding = ErrorResponseParser.repeat('F', maskLength);
					if (cardNo == null) {
						cardNo = null;
					} else {
						if (padding != null) {
							mask = padding;
						}
						int length = cardNo.length();
						if (start < 0) {
							start = 0;
						}
						if (start > length) {
							start = length;
						}
						if (end < 0) {
							end = 0;
						}
						if (end > length) {
							end = length;
						}
						if (start > end) {
							int previousEnd = end;
							end = start;
							start = previousEnd;
						}
						cardNo = new StringBuilder(length + start - end + mask.length() + 1).append(cardNo.substring(0, start))
								.append(mask).append(cardNo.substring(end)).toString();
					}
				}
			} else {
				cardNo = "";
			}
			// The masked number is added as a string value under C4 and packed into the string
			// like the card tags.
			tlvPackage.append(0xC4, cardNo);
			tlvString.append(ISOUtils.hexString(tlvPackage.find(0xC4).pack()));
		} catch (Exception e) {
		}
		if (info.getScriptExecuteRslt() != null) {
			tlvPackage.append(0xDF31, info.getScriptExecuteRslt());
			tlvString.append(ISOUtils.hexString(tlvPackage.find(0xDF31).pack()));
		}
		if (info.getKsn() != null) {
			// A KSN longer than 10 bytes is split: the first ten bytes go under C0 and the next
			// ten under C1. Only in that case is the online PIN block added under C7. A KSN of 10
			// bytes or fewer goes whole under C0.
			if (info.getKsn().length > 10) {
				tlvPackage.append(0xC0, ISOUtils.hex2byte(ISOUtils.hexString(info.getKsn(), 0, 10)));
				tlvString.append(ISOUtils.hexString(tlvPackage.find(0xC0).pack()));
				tlvPackage.append(0xC1, ISOUtils.hex2byte(ISOUtils.hexString(info.getKsn(), 10, 10)));
				tlvString.append(ISOUtils.hexString(tlvPackage.find(0xC1).pack()));
				if (info.getOnLinePin() != null) {
					tlvPackage.append(0xC7, info.getOnLinePin());
					tlvString.append(ISOUtils.hexString(tlvPackage.find(0xC7).pack()));
				}
			} else {
				tlvPackage.append(0xC0, info.getKsn());
				tlvString.append(ISOUtils.hexString(tlvPackage.find(0xC0).pack()));
			}
		}
		if (info.getPboc_55_DATA() != null) {
			tlvPackage.append(0xC2, info.getPboc_55_DATA());
			tlvString.append(ISOUtils.hexString(tlvPackage.find(0xC2).pack()));
		}
		return tlvString.toString();
	}
	/**
	 * do rki key exchange: sends the device public key and loads the returned digital envelope
	 */
	private void performRkiKeyExchange() {
		// Remote key setup. It reads the reader's public key (NOKEY_TYPE, index 1) and sends the
		// modulus as hex, with terminal id, user id and token, to RKI_URL. On response code "000"
		// with an envelope, it loads the envelope into the reader and restarts the transaction.
		if (deviceManager.getDevice().isAlive()) {
			terminalId = deviceManager.getDevice().getDeviceInfo().getSN();

			// Gets pin input module
			pinInput = (PinInput) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);
			PublicKey publicKey = pinInput.getPublicKey(LoadPKType.NOKEY_TYPE, 1);
			if (publicKey != null) {
				String modulus = ISOUtil.hexString(publicKey.getPkModule());
				try {
					RKI_Checkvo checkvo = new RKI_Checkvo();
					checkvo.setRsaPublicKey(modulus);
					checkvo.setTerminalID(terminalId);
					checkvo.setToken(sessionStore.getToken(sessionStore.getUserId(sessionStore.getUserKey()) + "token"));
					checkvo.setUserID(sessionStore.getUserId(sessionStore.getUserKey()));

					byte[] payload;
					// The request is built directly on an HttpTransport with a JSON content type.
					// The body is attached as a single byte entity, and the reply is read with
					// readResponse.
					HttpTransport transport = new HttpTransport(RKI_URL);
					transport.addHeader("Content-Type", "application/json");
					byte[] payloadInBytes = JsonMapper.toJson(checkvo);
					if (payloadInBytes != null) {
						List<HttpEntity> reqParams = new ArrayList<>();
						reqParams.add(new ByteArrayEntity(payloadInBytes));
						transport.setEntities(reqParams);
					}
					httpResponse = transport;
					payload = transport.readResponse();
					if (httpResponse.getStatusCode() != 200) {
						disconnectDevice();
						handler.sendMessage(Message.obtain(handler, -1, ErrorResponseParser.parseMessage(payload)));
					}
					else if (payload != null) {
						checkvo = (RKI_Checkvo) JsonMapper.fromJson(payload, new RKI_Checkvo());
						// Success needs code "000" (case-insensitive) and an envelope that is
						// neither empty nor the text "null". A wrong code and a missing envelope
						// get different messages, and neither marks the terminal FAIL.
						if(checkvo.getResponseCode()!=null && !checkvo.getResponseCode().isEmpty() && checkvo.getResponseCode().equalsIgnoreCase("000")){
							if(checkvo.getDigitalEnvelope()!=null && !checkvo.getDigitalEnvelope().isEmpty() && !checkvo.getDigitalEnvelope().equals("null")){
								//Load keys in the pin pad
								final String digitalEnvelope = checkvo.getDigitalEnvelope();
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											// The envelope string's bytes, in the platform default
											// charset, are loaded as an MKSK working key with 3
											// and 3 as the index arguments. A non-null key
											// restarts startCardTransaction, which checks the
											// DUKPT flag again.
											WorkingKey workingKey = pinInput.loadWorkingKey(WorkingKeyType.MKSK, 3, 3, digitalEnvelope.getBytes());
											if(workingKey!=null) {
												startCardTransaction();
											}
											else {
												disconnectDevice();
												// Key-loading failures record FAIL for this
												// terminal, as do a missing public key and a dead
												// link below. HTTP errors, response-code failures
												// and a missing envelope only disconnect and report.
												sessionStore.setTerminalStatus(terminalId, "FAIL");
												sessionStore.save();
												handler.sendMessage(Message.obtain(handler, -1, "Software update failed. please contact support team."));
											}
										} catch (Exception e) {
											disconnectDevice();
											sessionStore.setTerminalStatus(terminalId, "FAIL");
											sessionStore.save();
											handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
										}
									}
								}).start();
							}else {
								disconnectDevice();
								handler.sendMessage(Message.obtain(handler, -1, "Software update failed. please contact support team.\nMPAY-100143"));
							}

						}else {
							disconnectDevice();
							handler.sendMessage(Message.obtain(handler, -1, "Temporarily service not avaliable"));
						}
					}
				} catch (Exception e) {
					disconnectDevice();
					handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
				}
			}
			else {
				disconnectDevice();
				sessionStore.setTerminalStatus(terminalId, "FAIL");
				sessionStore.save();
				handler.sendMessage(Message.obtain(handler, -1, "Software update failed. please contact support team."));
				return;
			}
		}
		else {
			disconnectDevice();
			sessionStore.setTerminalStatus(terminalId, "FAIL");
			sessionStore.save();
			handler.sendMessage(Message.obtain(handler, -1, "Device connection refused"));
		}
	}

	/**
	 * get digital envelope from server
	 */
	private void requestDigitalEnvelope(String modulus) {
		// Same exchange as the one inside performRkiKeyExchange, but sent through
		// PaymentHttpClient.post and finished by processDigitalEnvelope. terminalId has to be set
		// already, because it is not read from the device here.
		try {
			RKI_Checkvo checkvo = new RKI_Checkvo();
			checkvo.setRsaPublicKey(modulus);
			checkvo.setTerminalID(terminalId);
			checkvo.setToken(sessionStore.getToken(sessionStore.getUserId(sessionStore.getUserKey()) + "token"));
			checkvo.setUserID(sessionStore.getUserId(sessionStore.getUserKey()));

			byte[] payload;
			httpResponse = PaymentHttpClient.post(RKI_URL, checkvo);
			payload = httpResponse.readResponse();
			if (httpResponse.getStatusCode() != 200) {
				disconnectDevice();
				handler.sendMessage(Message.obtain(handler, -1, ErrorResponseParser.parseMessage(payload)));
			}
			else if (payload != null) {
				checkvo = (RKI_Checkvo) JsonMapper.fromJson(payload, new RKI_Checkvo());
				if(checkvo.getResponseCode()!=null && !checkvo.getResponseCode().isEmpty() && checkvo.getResponseCode().equalsIgnoreCase("000")){
					if(checkvo.getDigitalEnvelope()!=null && !checkvo.getDigitalEnvelope().isEmpty() && !checkvo.getDigitalEnvelope().equals("null")){
						//Load keys in the pin pad
						processDigitalEnvelope(checkvo.getDigitalEnvelope());
					}else {
						disconnectDevice();
						handler.sendMessage(Message.obtain(handler, -1, "Software update failed. please contact support team.\nMPAY-100143"));
					}

				}else {
					disconnectDevice();
					handler.sendMessage(Message.obtain(handler, -1, "Temporarily service not avaliable"));
				}
			}
		} catch (Exception e) {
			disconnectDevice();
			handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
		}
	}

	/**
	 * process digital envelope
	 */
	private void processDigitalEnvelope(final String digitalEnvelope) {
		// Loads the envelope on a new thread and restarts the transaction when a key comes back.
		// pinInput has to be set already by performRkiKeyExchange.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WorkingKey workingKey = pinInput.loadWorkingKey(WorkingKeyType.MKSK, 3, 3, digitalEnvelope.getBytes());
					if(workingKey!=null) {
						startCardTransaction();
					}
					else {
						disconnectDevice();
						sessionStore.setTerminalStatus(terminalId, "FAIL");
						sessionStore.save();
						handler.sendMessage(Message.obtain(handler, -1, "Software update failed. please contact support team."));
					}
				} catch (Exception e) {
					disconnectDevice();
					sessionStore.setTerminalStatus(terminalId, "FAIL");
					sessionStore.save();
					handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
				}
			}
		}).start();
	}

	/**
	 * loads all the AID configurations into the reader, then continues with the key exchange
	 */
	private void loadAidConfigs() {
		// Registers the same 25 AID configurations as startCardTransaction, in the same order,
		// then starts the key exchange through startEmvThread. A rejected AID marks the terminal
		// FAIL and forwards the message.
		try {
			addAid(EmvAidData.AID_1, 0, EmvAidData.APP_VERSION_1, EmvAidData.TAC_DEFAULT_1, EmvAidData.TAC_ONLINE_1,
					EmvAidData.TAC_DENIAL_1, EmvAidData.FLOOR_LIMIT_1, EmvAidData.RANDOM_THRESHOLD_1, 0, 0,
					EmvAidData.DDOL_1, 1, EmvAidData.EC_TRANS_LIMIT_1, EmvAidData.NCICC_FLOOR_LIMIT_1,
					EmvAidData.NCICC_TRANS_LIMIT_1, EmvAidData.NCICC_CVM_LIMIT_1, 4);
			addAid(EmvAidData.AID_2, 0, EmvAidData.APP_VERSION_2, EmvAidData.TAC_DEFAULT_2, EmvAidData.TAC_ONLINE_2,
					EmvAidData.TAC_DENIAL_2, EmvAidData.FLOOR_LIMIT_2, EmvAidData.RANDOM_THRESHOLD_2, 0, 0,
					EmvAidData.DDOL_2, 1, EmvAidData.EC_TRANS_LIMIT_2, EmvAidData.NCICC_FLOOR_LIMIT_2,
					EmvAidData.NCICC_TRANS_LIMIT_2, EmvAidData.NCICC_CVM_LIMIT_2, 4);
			addAid(EmvAidData.AID_3, 0, EmvAidData.APP_VERSION_3, EmvAidData.TAC_DEFAULT_3, EmvAidData.TAC_ONLINE_3,
					EmvAidData.TAC_DENIAL_3, EmvAidData.FLOOR_LIMIT_3, EmvAidData.RANDOM_THRESHOLD_3, 0, 0,
					EmvAidData.DDOL_3, 1, EmvAidData.EC_TRANS_LIMIT_3, EmvAidData.NCICC_FLOOR_LIMIT_3,
					EmvAidData.NCICC_TRANS_LIMIT_3, EmvAidData.NCICC_CVM_LIMIT_3, 4);
			addAid(EmvAidData.AID_4, 0, EmvAidData.APP_VERSION_4, EmvAidData.TAC_DEFAULT_4, EmvAidData.TAC_ONLINE_4,
					EmvAidData.TAC_DENIAL_4, EmvAidData.FLOOR_LIMIT_4, EmvAidData.RANDOM_THRESHOLD_4, 0, 0,
					EmvAidData.DDOL_4, 1, EmvAidData.EC_TRANS_LIMIT_4, EmvAidData.NCICC_FLOOR_LIMIT_4,
					EmvAidData.NCICC_TRANS_LIMIT_4, EmvAidData.NCICC_CVM_LIMIT_4, 32);
			addAid(EmvAidData.AID_5, 0, EmvAidData.APP_VERSION_5, EmvAidData.TAC_DEFAULT_5, EmvAidData.TAC_ONLINE_5,
					EmvAidData.TAC_DENIAL_5, EmvAidData.FLOOR_LIMIT_5, EmvAidData.RANDOM_THRESHOLD_5, 0, 0,
					EmvAidData.DDOL_5, 1, EmvAidData.EC_TRANS_LIMIT_5, EmvAidData.NCICC_FLOOR_LIMIT_5,
					EmvAidData.NCICC_TRANS_LIMIT_5, EmvAidData.NCICC_CVM_LIMIT_5, 32);
			addAid(EmvAidData.AID_6, 0, EmvAidData.APP_VERSION_6, EmvAidData.TAC_DEFAULT_6, EmvAidData.TAC_ONLINE_6,
					EmvAidData.TAC_DENIAL_6, EmvAidData.FLOOR_LIMIT_6, EmvAidData.RANDOM_THRESHOLD_6, 0, 0,
					EmvAidData.DDOL_6, 1, EmvAidData.EC_TRANS_LIMIT_6, EmvAidData.NCICC_FLOOR_LIMIT_6,
					EmvAidData.NCICC_TRANS_LIMIT_6, EmvAidData.NCICC_CVM_LIMIT_6, 32);
			addAid(EmvAidData.AID_7, 0, EmvAidData.APP_VERSION_7, EmvAidData.TAC_DEFAULT_7, EmvAidData.TAC_ONLINE_7,
					EmvAidData.TAC_DENIAL_7, EmvAidData.FLOOR_LIMIT_7, EmvAidData.RANDOM_THRESHOLD_7, 0, 0,
					EmvAidData.DDOL_7, 1, EmvAidData.EC_TRANS_LIMIT_7, EmvAidData.NCICC_FLOOR_LIMIT_7,
					EmvAidData.NCICC_TRANS_LIMIT_7, EmvAidData.NCICC_CVM_LIMIT_7, 32);
			addAid(EmvAidData.AID_8, 0, EmvAidData.APP_VERSION_8, EmvAidData.TAC_DEFAULT_8, EmvAidData.TAC_ONLINE_8,
					EmvAidData.TAC_DENIAL_8, EmvAidData.FLOOR_LIMIT_8, EmvAidData.RANDOM_THRESHOLD_8, 0, 0,
					EmvAidData.DDOL_8, 1, EmvAidData.EC_TRANS_LIMIT_8, EmvAidData.NCICC_FLOOR_LIMIT_8,
					EmvAidData.NCICC_TRANS_LIMIT_8, EmvAidData.NCICC_CVM_LIMIT_8, 32);
			addAid(EmvAidData.AID_9, 0, EmvAidData.APP_VERSION_9, EmvAidData.TAC_DEFAULT_9, EmvAidData.TAC_ONLINE_9,
					EmvAidData.TAC_DENIAL_9, EmvAidData.FLOOR_LIMIT_9, EmvAidData.RANDOM_THRESHOLD_9, 0, 0,
					EmvAidData.DDOL_9, 1, EmvAidData.EC_TRANS_LIMIT_9, EmvAidData.NCICC_FLOOR_LIMIT_9,
					EmvAidData.NCICC_TRANS_LIMIT_9, EmvAidData.NCICC_CVM_LIMIT_9, 32);
			addAid(EmvAidData.AID_10, 0, EmvAidData.APP_VERSION_10, EmvAidData.TAC_DEFAULT_10, EmvAidData.TAC_ONLINE_10,
					EmvAidData.TAC_DENIAL_10, EmvAidData.FLOOR_LIMIT_10, EmvAidData.RANDOM_THRESHOLD_10, 0, 0,
					EmvAidData.DDOL_10, 1, EmvAidData.EC_TRANS_LIMIT_10, EmvAidData.NCICC_FLOOR_LIMIT_10,
					EmvAidData.NCICC_TRANS_LIMIT_10, EmvAidData.NCICC_CVM_LIMIT_10, 32);
			addAid(EmvAidData.AID_4, 0, EmvAidData.APP_VERSION_4, EmvAidData.TAC_DEFAULT_4, EmvAidData.TAC_ONLINE_4,
					EmvAidData.TAC_DENIAL_4, EmvAidData.FLOOR_LIMIT_4, EmvAidData.RANDOM_THRESHOLD_4, 0, 0,
					EmvAidData.DDOL_4, 1, EmvAidData.EC_TRANS_LIMIT_4, EmvAidData.NCICC_FLOOR_LIMIT_4_ALT,
					EmvAidData.NCICC_TRANS_LIMIT_4_ALT, EmvAidData.NCICC_CVM_LIMIT_4_ALT, 32);
			addAid(EmvAidData.AID_5, 0, EmvAidData.APP_VERSION_5, EmvAidData.TAC_DEFAULT_5, EmvAidData.TAC_ONLINE_5,
					EmvAidData.TAC_DENIAL_5, EmvAidData.FLOOR_LIMIT_5, EmvAidData.RANDOM_THRESHOLD_5, 0, 0,
					EmvAidData.DDOL_5, 1, EmvAidData.EC_TRANS_LIMIT_5, EmvAidData.NCICC_FLOOR_LIMIT_5_ALT,
					EmvAidData.NCICC_TRANS_LIMIT_5_ALT, EmvAidData.NCICC_CVM_LIMIT_5_ALT, 32);
			addAid(EmvAidData.AID_6, 0, EmvAidData.APP_VERSION_6, EmvAidData.TAC_DEFAULT_6, EmvAidData.TAC_ONLINE_6,
					EmvAidData.TAC_DENIAL_6, EmvAidData.FLOOR_LIMIT_6, EmvAidData.RANDOM_THRESHOLD_6, 0, 0,
					EmvAidData.DDOL_6, 1, EmvAidData.EC_TRANS_LIMIT_6, EmvAidData.NCICC_FLOOR_LIMIT_6_ALT,
					EmvAidData.NCICC_TRANS_LIMIT_6_ALT, EmvAidData.NCICC_CVM_LIMIT_6_ALT, 32);
			addAid(EmvAidData.AID_7, 0, EmvAidData.APP_VERSION_7, EmvAidData.TAC_DEFAULT_7, EmvAidData.TAC_ONLINE_7,
					EmvAidData.TAC_DENIAL_7, EmvAidData.FLOOR_LIMIT_7, EmvAidData.RANDOM_THRESHOLD_7, 0, 0,
					EmvAidData.DDOL_7, 1, EmvAidData.EC_TRANS_LIMIT_7, EmvAidData.NCICC_FLOOR_LIMIT_7_ALT,
					EmvAidData.NCICC_TRANS_LIMIT_7_ALT, EmvAidData.NCICC_CVM_LIMIT_7_ALT, 32);
			addAid(EmvAidData.AID_8, 0, EmvAidData.APP_VERSION_8, EmvAidData.TAC_DEFAULT_8, EmvAidData.TAC_ONLINE_8,
					EmvAidData.TAC_DENIAL_8, EmvAidData.FLOOR_LIMIT_8, EmvAidData.RANDOM_THRESHOLD_8, 0, 0,
					EmvAidData.DDOL_8, 1, EmvAidData.EC_TRANS_LIMIT_8, EmvAidData.NCICC_FLOOR_LIMIT_8_ALT,
					EmvAidData.NCICC_TRANS_LIMIT_8_ALT, EmvAidData.NCICC_CVM_LIMIT_8_ALT, 32);
			addAid(EmvAidData.AID_9, 0, EmvAidData.APP_VERSION_9, EmvAidData.TAC_DEFAULT_9, EmvAidData.TAC_ONLINE_9,
					EmvAidData.TAC_DENIAL_9, EmvAidData.FLOOR_LIMIT_9, EmvAidData.RANDOM_THRESHOLD_9, 0, 0,
					EmvAidData.DDOL_9, 1, EmvAidData.EC_TRANS_LIMIT_9, EmvAidData.NCICC_FLOOR_LIMIT_9_ALT,
					EmvAidData.NCICC_TRANS_LIMIT_9_ALT, EmvAidData.NCICC_CVM_LIMIT_9_ALT, 32);
			addAid(EmvAidData.AID_10, 0, EmvAidData.APP_VERSION_10, EmvAidData.TAC_DEFAULT_10, EmvAidData.TAC_ONLINE_10,
					EmvAidData.TAC_DENIAL_10, EmvAidData.FLOOR_LIMIT_10, EmvAidData.RANDOM_THRESHOLD_10, 0, 0,
					EmvAidData.DDOL_10, 1, EmvAidData.EC_TRANS_LIMIT_10, EmvAidData.NCICC_FLOOR_LIMIT_10_ALT,
					EmvAidData.NCICC_TRANS_LIMIT_10_ALT, EmvAidData.NCICC_CVM_LIMIT_10_ALT, 32);
			addAid(EmvAidData.AID_11, 0, EmvAidData.APP_VERSION_11, EmvAidData.TAC_DEFAULT_11, EmvAidData.TAC_ONLINE_11,
					EmvAidData.TAC_DENIAL_11, EmvAidData.FLOOR_LIMIT_11, EmvAidData.RANDOM_THRESHOLD_11, 0, 0,
					EmvAidData.DDOL_11, 1, EmvAidData.EC_TRANS_LIMIT_11, EmvAidData.NCICC_FLOOR_LIMIT_11,
					EmvAidData.NCICC_TRANS_LIMIT_11, EmvAidData.NCICC_CVM_LIMIT_11, 136);
			addAid(EmvAidData.AID_12, 0, EmvAidData.APP_VERSION_12, EmvAidData.TAC_DEFAULT_12, EmvAidData.TAC_ONLINE_12,
					EmvAidData.TAC_DENIAL_12, EmvAidData.FLOOR_LIMIT_12, EmvAidData.RANDOM_THRESHOLD_12, 0, 0,
					EmvAidData.DDOL_12, 1, EmvAidData.EC_TRANS_LIMIT_12, EmvAidData.NCICC_FLOOR_LIMIT_12,
					EmvAidData.NCICC_TRANS_LIMIT_12, EmvAidData.NCICC_CVM_LIMIT_12, 136);
			addAid(EmvAidData.AID_13, 0, EmvAidData.APP_VERSION_13, EmvAidData.TAC_DEFAULT_13, EmvAidData.TAC_ONLINE_13,
					EmvAidData.TAC_DENIAL_13, EmvAidData.FLOOR_LIMIT_13, EmvAidData.RANDOM_THRESHOLD_13, 0, 0,
					EmvAidData.DDOL_13, 1, EmvAidData.EC_TRANS_LIMIT_13, EmvAidData.NCICC_FLOOR_LIMIT_13,
					EmvAidData.NCICC_TRANS_LIMIT_13, EmvAidData.NCICC_CVM_LIMIT_13, 136);
			addAid(EmvAidData.AID_14, 0, EmvAidData.APP_VERSION_14, EmvAidData.TAC_DEFAULT_14, EmvAidData.TAC_ONLINE_14,
					EmvAidData.TAC_DENIAL_14, EmvAidData.FLOOR_LIMIT_14, EmvAidData.RANDOM_THRESHOLD_14, 0, 0,
					EmvAidData.DDOL_14, 1, EmvAidData.EC_TRANS_LIMIT_14, EmvAidData.NCICC_FLOOR_LIMIT_14,
					EmvAidData.NCICC_TRANS_LIMIT_14, EmvAidData.NCICC_CVM_LIMIT_14, 136);
			addAid(EmvAidData.AID_15, 0, EmvAidData.APP_VERSION_15, EmvAidData.TAC_DEFAULT_15, EmvAidData.TAC_ONLINE_15,
					EmvAidData.TAC_DENIAL_15, EmvAidData.FLOOR_LIMIT_15, EmvAidData.RANDOM_THRESHOLD_15, 0, 0,
					EmvAidData.DDOL_15, 1, EmvAidData.EC_TRANS_LIMIT_15, EmvAidData.NCICC_FLOOR_LIMIT_15,
					EmvAidData.NCICC_TRANS_LIMIT_15, EmvAidData.NCICC_CVM_LIMIT_15, 136);
			addAid(EmvAidData.AID_16, 0, EmvAidData.APP_VERSION_16, EmvAidData.TAC_DEFAULT_16, EmvAidData.TAC_ONLINE_16,
					EmvAidData.TAC_DENIAL_16, EmvAidData.FLOOR_LIMIT_16, EmvAidData.RANDOM_THRESHOLD_16, 0, 0,
					EmvAidData.DDOL_16, 1, EmvAidData.EC_TRANS_LIMIT_16, EmvAidData.NCICC_FLOOR_LIMIT_16,
					EmvAidData.NCICC_TRANS_LIMIT_16, EmvAidData.NCICC_CVM_LIMIT_16, 136);
			addAidWithRiskData(EmvAidData.AID_17, 0, EmvAidData.APP_VERSION_17, EmvAidData.TAC_DEFAULT_17, EmvAidData.TAC_ONLINE_17,
					EmvAidData.TAC_DENIAL_17, EmvAidData.FLOOR_LIMIT_17, EmvAidData.RANDOM_THRESHOLD_17, 0, 0,
					EmvAidData.DDOL_17, 1, EmvAidData.EC_TRANS_LIMIT_17, EmvAidData.NCICC_FLOOR_LIMIT_17,
					EmvAidData.NCICC_TRANS_LIMIT_17, EmvAidData.NCICC_CVM_LIMIT_17, 8, EmvAidData.RISK_DATA_17);
			addAidWithRiskData(EmvAidData.AID_18, 0, EmvAidData.APP_VERSION_18, EmvAidData.TAC_DEFAULT_18, EmvAidData.TAC_ONLINE_18,
					EmvAidData.TAC_DENIAL_18, EmvAidData.FLOOR_LIMIT_18, EmvAidData.RANDOM_THRESHOLD_18, 0, 0,
					EmvAidData.DDOL_18, 1, EmvAidData.EC_TRANS_LIMIT_18, EmvAidData.NCICC_FLOOR_LIMIT_18,
					EmvAidData.NCICC_TRANS_LIMIT_18, EmvAidData.NCICC_CVM_LIMIT_18, 8, EmvAidData.RISK_DATA_18);
			startEmvThread();
		} catch (Exception e) {
			disconnectDevice();
			sessionStore.setTerminalStatus(terminalId, "FAIL");
			sessionStore.save();
			handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
		}
	}

	/**
	 * Adds an AID configuration with risk management data; the core config type is always 8
	 * and the selection indicator and percentages are always 0.
	 *
	 * @throws Exception
	 */
	private static void addAidWithRiskData(byte[] aid, int appSelectIndicator, byte[] appVersionNumberTerminal, byte[] tacDefault,
										   byte[] tacOnline, byte[] tacDenial,
										   byte[] terminalFloorLimit, byte[] biasedRandomSelectionThreshold,
										   int biasedRandomSelectionPercentage, int maxTargetPercentage,
										   byte[] defaultDDOL, int onlinePinCapability, byte[] ecTransLimit,
										   byte[] nciccOffLineFloorLimit, byte[] nciccTransLimit, byte[] nciccCVMLimit,int coreConfigType,byte[] riskManagementData) throws Exception {
		// Besides the fixed values named above, the online PIN and EC capabilities are set to 1
		// whatever is passed. A false from addAID throws the support message with no code.
		EmvModule emvModule = (EmvModule) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_EMV);
		AIDConfig aidConfig = new AIDConfig();
		aidConfig.setAid(aid);
		aidConfig.setAppSelectIndicator(0);
		aidConfig.setAppVersionNumberTerminal(appVersionNumberTerminal);
		aidConfig.setTacDefault(tacDefault);
		aidConfig.setTacOnLine(tacOnline);
		aidConfig.setTacDenial(tacDenial);
		aidConfig.setDefaultDDOL(defaultDDOL);
		aidConfig.setTerminalFloorLimit(terminalFloorLimit);
		aidConfig.setThresholdValueForBiasedRandomSelection(biasedRandomSelectionThreshold);
		aidConfig.setMaxTargetPercentageForBiasedRandomSelection(0);
		aidConfig.setTargetPercentageForRandomSelection(0);
		aidConfig.setDefaultDDOL(defaultDDOL);
		aidConfig.setOnLinePinCapability(1);
		aidConfig.setEcTransLimit(ecTransLimit);
		aidConfig.setNciccOffLineFloorLimit(nciccOffLineFloorLimit);
		aidConfig.setNciccTransLimit(nciccTransLimit);
		aidConfig.setNciccCVMLimit(nciccCVMLimit);
		aidConfig.setEcCapability(1);
		aidConfig.setCoreConfigType(8);
		aidConfig.setRiskManagmentData(riskManagementData);

		boolean result = emvModule.addAID(aidConfig);
		if (!result) {
			throw new Exception("Software update failed. please contact support team.");
		}
	}

	private static void addAid(byte[] aid, int appSelectIndicator, byte[] appVersionNumberTerminal, byte[] tacDefault,
							   byte[] tacOnline, byte[] tacDenial,
							   byte[] terminalFloorLimit, byte[] biasedRandomSelectionThreshold,
							   int biasedRandomSelectionPercentage, int maxTargetPercentage,
							   byte[] defaultDDOL, int onlinePinCapability, byte[] ecTransLimit,
							   byte[] nciccOffLineFloorLimit, byte[] nciccTransLimit, byte[] nciccCVMLimit,int coreConfigType) throws Exception {
		// Same as addAidWithRiskData without risk data, except that coreConfigType comes from the
		// argument. appSelectIndicator, both percentages and onlinePinCapability are set to 0, 0,
		// 0 and 1. A false from addAID throws a support message with its own code, which the
		// callers forward.
		EmvModule emvModule = (EmvModule) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_EMV);
		AIDConfig aidConfig = new AIDConfig();
		aidConfig.setAid(aid);
		aidConfig.setAppSelectIndicator(0);
		aidConfig.setAppVersionNumberTerminal(appVersionNumberTerminal);
		aidConfig.setTacDefault(tacDefault);
		aidConfig.setTacOnLine(tacOnline);
		aidConfig.setTacDenial(tacDenial);
		aidConfig.setDefaultDDOL(defaultDDOL);
		aidConfig.setTerminalFloorLimit(terminalFloorLimit);
		aidConfig.setThresholdValueForBiasedRandomSelection(biasedRandomSelectionThreshold);
		aidConfig.setMaxTargetPercentageForBiasedRandomSelection(0);
		aidConfig.setTargetPercentageForRandomSelection(0);
		aidConfig.setDefaultDDOL(defaultDDOL);
		aidConfig.setOnLinePinCapability(1);
		aidConfig.setEcTransLimit(ecTransLimit);
		aidConfig.setNciccOffLineFloorLimit(nciccOffLineFloorLimit);
		aidConfig.setNciccTransLimit(nciccTransLimit);
		aidConfig.setNciccCVMLimit(nciccCVMLimit);
		aidConfig.setEcCapability(1);
		aidConfig.setCoreConfigType(coreConfigType);

		boolean result = emvModule.addAID(aidConfig);
		if (!result) {
			throw new Exception("Software update failed. please contact support team.\nMPAY-100144");
		}
	}

	private void startEmvThread() {
		// Runs the key exchange on its own thread after the AIDs are loaded, as
		// startCardTransaction does inline.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// continue with the remote key exchange once the AIDs are loaded
				performRkiKeyExchange();
			}
		}).start();
	}

	/**
	 * this class is used to act as call back when performing emv transaction
	 */
	private final class EmvControllerCallback implements EmvControllerListener {
		@Override
		public void onError(EmvTransController transController, Exception error) {
			// Kernel errors end the session: a message containing "timeout" becomes "Transaction
			// time out!" and anything else the generic text, each after a disconnect.
			String message = error.getMessage();
			if (message.contains("timeout")) {
				disconnectDevice();
				handler.sendMessage(Message.obtain(handler, -1, "Transaction time out!"));
			} else {
				disconnectDevice();
				handler.sendMessage(Message.obtain(handler, -1, "Oops! Something went wrong. Please try again."));
			}
		}

		/**
		 * when the card chip cannot be read, fall back to reading the magnetic stripe
		 */
		@Override
		public void onFallback(EmvTransInfo emvTransInfo) throws Exception {
			// The fallback flag stays on hostRequest for the swipe that follows.
			// startSwipeTransaction opens only the swiper and then takes the normal swipe path.
			hostRequest.setIsFallbackTransaction("true");
			startSwipeTransaction();
		}

		@Override
		public void onRequestPinEntry(final EmvTransController emvController, final EmvTransInfo emvTransInfo) throws Exception {

		}

		@Override
		public void onRequestTransferConfirm(final EmvTransController emvController, EmvTransInfo emvTransInfo) throws Exception {

		}

		/**
		 * when emv transaction complete, call this method to process the complete information
		 */

		@Override
		public void onEmvFinished(boolean isSuccess, final EmvTransInfo emvTransInfo) throws Exception {
			// Outcomes, checked in order: execute result 0xFC is a cancel, and success posts the
			// TLV marked approved. On failure, error codes -5 and -18 show blocked messages and
			// execute result 0x02 with no issuer data shows a denial. Every other failure is still
			// posted to the host marked not approved.
			if (emvTransInfo.getExecuteRslt() == 0xFC) {
				disconnectDevice();
				handler.sendMessage(Message.obtain(handler, -1, "Transaction cancelled by Merchant/Customer."));
			} else {
				if (isSuccess) {

					hostRequest.setTransactionApproved(true);
					emvTlvData = buildTlvString(emvTransInfo, emvTagList);
					submitEmvResult();
				} else {
					final byte[] errCodeBuf = emvTransInfo.getErrorcode();
					// The error code is the first four bytes of the error buffer, converted with
					// ISOUtils.bytesToInt.
					int errCode = ISOUtils.bytesToInt(errCodeBuf, 0, 4, false);

					if (errCode == -5) {
						try {
							disconnectDevice();
							showLcdMessage("Application Blocked");
							handler.sendMessage(Message.obtain(handler, -1, "Application Blocked"));
						}catch (Exception e){
							disconnectDevice();
							handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
						}
					} else if (errCode == -18) {
						try {
							disconnectDevice();
							showLcdMessage("Card Blocked");
							handler.sendMessage(Message.obtain(handler, -1, "Card Blocked"));

						}catch (Exception e){
							handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
						}
					} else if (emvTransInfo.getExecuteRslt() == 0x02&&!icDataReceived) {
						try {
							String denialCard = "The transaction is denial.";
							showLcdMessage(denialCard);
							disconnectDevice();
							handler.sendMessage(Message.obtain(handler, -1, denialCard));
						}
						catch (Exception e){
							disconnectDevice();
							handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
						}
					}
					else {
						hostRequest.setTransactionApproved(false);
						emvTlvData = buildTlvString(emvTransInfo, emvTagList);
						submitEmvResult();
					}
				}
			}
		}


		@Override
		public void onRequestSelectApplication(EmvTransController emvController, EmvTransInfo emvTransInfo) throws Exception {

		}

		/**
		 * when the card needs online processing, sends the transaction to the server
		 * and passes the issuer response back to the card
		 */
		@Override
		public void onRequestOnline(final EmvTransController emvController, final EmvTransInfo emvTransInfo) throws Exception {
			// Checks for error code -18 before going online, so a blocked card is reported without
			// a host call. A null error buffer skips the check.
			byte[] errorCode = emvTransInfo.getErrorcode();
			if (errorCode != null) {
				int errCode = ISOUtils.bytesToInt(errorCode, 0, 4, false);
				if (errCode == -18) {
					try {
						disconnectDevice();
						showLcdMessage("Card Blocked");
						handler.sendMessage(Message.obtain(handler, -1, "Card Blocked"));

					}catch (Exception e){
						disconnectDevice();
						handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
					}
					return;
				}
			}
			// The host call runs on a new thread, so this callback returns to the kernel at once.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The online request carries the current TLV string and the EMV flag set
						// to true.
						hostRequest.setIccData(ISOUtil.hex2byte(buildTlvString(emvTransInfo, emvTagList)));
						hostRequest.setTerminalId(terminalId);
						hostRequest.setEMVTransaction(true);
						sendHostRequest(hostRequest);
						// The reply's ICC data is turned to hex and back to bytes, then unpacked
						// as TLV. Tags 89, 91 and 8A, plus 71 and 72 when present, go back to the
						// card through secondIssuance. Without ICC data in the reply, no second
						// issuance is sent from here.
						if (hostResponse != null && hostResponse.getICCData() != null) {
							String tlvData = ISOUtil.hexString(hostResponse.getICCData());
							icDataReceived = true;
							SimpleTLVPackage stlvp = new SimpleTLVPackage();
							stlvp.unpack(ISOUtils.str2bcd(tlvData, true));

							SecondIssuanceRequest secondIssuanceRequest = new SecondIssuanceRequest();
							secondIssuanceRequest
									.setAuthorisationCode(stlvp.getValue(0x89));
							secondIssuanceRequest
									.setIssuerAuthenticationData(stlvp.getValue(0x91));
							secondIssuanceRequest
									.setAuthorisationResponseCode(new String(stlvp.getValue(0x8A)));

							if (stlvp.getValue(0x71) != null) {
								secondIssuanceRequest
										.setIssuerScriptTemplate1(stlvp.getValue(0x71));
							}
							if (stlvp.getValue(0x72) != null) {
								secondIssuanceRequest
										.setIssuerScriptTemplate2(stlvp.getValue(0x72));
							}
							emvController.secondIssuance(secondIssuanceRequest);
						}

					} catch (ServiceCallException e) {
						clearLcdScreen();
						// Failures in the online step use code 1034 instead of -1.
						handler.sendMessage(Message.obtain(handler, 1034, e.getMessage()));
						disconnectDevice();
					} catch (Exception e) {
						clearLcdScreen();
						disconnectDevice();
						handler.sendMessage(Message.obtain(handler, 1034, e.getMessage()));
					}
				}
			}).start();
		}
	}

	protected static void addCaPublicKey(EmvModule emvModule, int serialNo, byte[] rid, byte[] module, byte[] exponent, String expiry, byte[] checksum) throws Exception {
		// Builds the key with 1 and 1 fixed for the two values after the serial number, then adds
		// it with its checksum. A false result throws the support message with its own code.
		CAPublicKey caPublicKey = new CAPublicKey(serialNo, 1, 1, rid, module, exponent, expiry);
		boolean result = emvModule.addCAPublicKey(checksum, caPublicKey);
		if (!result)
			throw new Exception("Software update failed. please contact support team.\nMPAY-100145");
	}

	protected static void clearSensitiveData(TransactionVO pedVo) {
		// In the request, it blanks the PED log, tracks, PIN, KSNs, ICC data, expiry, masked card,
		// service code, masked track and TC, and resets the card flags. In the response, it blanks
		// the ICC and print data. The objects returned by the getters are changed in place, before
		// the result goes to the handler.
		pedVo.setPedLog(null);
        pedVo.getHostRequest().setIccData(null);
        pedVo.getHostRequest().setKsn(null);
        pedVo.getHostRequest().setPinKsn(null);
        pedVo.getHostRequest().setTrack1(null);
        pedVo.getHostRequest().setTrack2(null);
        pedVo.getHostRequest().setPinData(null);
        pedVo.getHostRequest().setSwipeTransaction(false);
        pedVo.getHostRequest().setEMVTransaction(false);
        pedVo.getHostRequest().setIsFallbackTransaction(null);
        pedVo.getHostRequest().setTerminalDeclined(false);
        pedVo.getHostRequest().setCardExpireDate(null);
        pedVo.getHostRequest().setMaskedPan(null);
        pedVo.getHostRequest().setServiceCode(null);
        pedVo.getHostRequest().setMaskedTrack(null);
        pedVo.getHostRequest().setCardRemovedFromSlotFlag(false);
        pedVo.getHostRequest().setTC(null);
        pedVo.getHostRequest().setPinData(null);
        pedVo.getHostRequest().setMaskedPan(null);
        pedVo.getHostResponse().setICCData(null);
        pedVo.getHostResponse().setPrintData(null);

	}
}
