// Stand-in for a connected card reader (com.newland ME3x): its modules work on the simulated reader's data.
// Card reader: takes the card held to the reader (a chip card when the chip slot is open, else its stripe).
// Swiper: the tracks as the stripe holds them (not encrypted: no reader keys are simulated) and the next KSN.
// PIN pad: the holder's PIN from the data file as an ISO 9564 format 0 PIN block (clear, not encrypted); its
// public key; loading a key envelope of the key's length marks the DUKPT key loaded.
// EMV: application choice (through the manager's chooser when the card holds several), then the online request
// with the card's TLV data; after secondIssuance the card follows the issuer's 8A answer and finishes.
package com.newland.me;

import android.os.Handler;

import com.newland.mtype.BatteryInfo;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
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
import com.newland.mtype.module.common.swiper.AccountInfo;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.tlv.SimpleTLVPackage;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

final class SimulatedDevice implements Device {
    private static final long CHOICE_WAIT_SECONDS = 60;

    private final SimulatedReader reader;
    private final DeviceManager manager;
    private volatile boolean alive = true;
    private Object bundle;
    private OnlinePinConfig onlinePinConfig;

    SimulatedDevice(SimulatedReader reader, DeviceManager manager) {
        this.reader = reader;
        this.manager = manager;
    }

    void close() {
        alive = false;
    }

    @Override
    public void setBundle(Object bundle) {
        this.bundle = bundle;
    }

    @Override
    public Object getBundle() {
        return bundle;
    }

    @Override
    public boolean isAlive() {
        return alive;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo(reader.serial, reader.keyLoaded);
    }

    @Override
    public BatteryInfo getBatteryInfo() {
        return new BatteryInfo(reader.battery);
    }

    @Override
    public Object getStandardModule(ModuleType type) {
        switch (type) {
            case COMMON_CARDREADER:
                return new SimCardReader();
            case COMMON_SWIPER:
                return new SimSwiper();
            case COMMON_EMV:
                return new SimEmvModule();
            case COMMON_LCD:
                return new SimLcd();
            case COMMON_PININPUT:
                return new SimPinInput();
            default:
                return null;
        }
    }

    private SimulatedReader.Card card() {
        return reader.card;
    }

    private static String masked(String pan) {
        StringBuilder sb = new StringBuilder(pan.substring(0, 6));
        for (int i = 6; i < pan.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(pan.substring(pan.length() - 4)).toString();
    }

    /** The 12 account digits a PIN block is tied to: the rightmost ones without the check digit. */
    private static String account12(String pan) {
        return pan.substring(pan.length() - 13, pan.length() - 1);
    }

    /** ISO 9564 format 0: PIN field (0, length, PIN, F padding) XOR account field (0000 + 12 digits). */
    private static byte[] pinBlock(String pin, String pan) {
        StringBuilder pinField = new StringBuilder("0").append(Integer.toHexString(pin.length())).append(pin);
        while (pinField.length() < 16) {
            pinField.append('F');
        }
        byte[] a = ISOUtils.hex2byte(pinField.toString());
        byte[] b = ISOUtils.hex2byte("0000" + account12(pan));
        for (int i = 0; i < 8; i++) {
            a[i] ^= b[i];
        }
        return a;
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] evenBcd(String digits) {
        return ISOUtils.str2bcd(digits.length() % 2 == 1 ? digits + "F" : digits, false);
    }

    /** The display: nothing reads what it shows, so it keeps nothing. */
    private final class SimLcd implements LCD {
        @Override
        public void clearScreen() {
        }

        @Override
        public void drawWithinTime(String text, int seconds) {
        }
    }

    private final class SimCardReader implements CardReader {
        @Override
        public void openCardReader(OpenCardType[] types, long timeout, TimeUnit unit, String showText, CardRule rule,
                                   DeviceEventListener<OpenCardReaderEvent> listener) {
            boolean chipSlot = false;
            boolean swiper = false;
            for (OpenCardType type : types) {
                chipSlot |= type == OpenCardType.ICCARD;
                swiper |= type == OpenCardType.SWIPER;
            }
            SimulatedReader.Card card = card();
            OpenCardReaderEvent event;
            if (card != null && chipSlot && "chip".equals(card.type)) {
                event = new OpenCardReaderEvent(true, null, new ModuleType[]{ModuleType.COMMON_ICCARD}, CardResultType.ICCARD_INSERTED);
            } else if (card != null && swiper) {
                event = new OpenCardReaderEvent(true, null, new ModuleType[]{ModuleType.COMMON_SWIPER}, CardResultType.SWIPE_CARD_SUCCESS);
            } else {
                // With no usable card, the timeout failure is sent at once on the calling thread,
                // and timeout, unit, showText and rule are ignored; a physical reader instead
                // waits up to the timeout for a card.
                event = new OpenCardReaderEvent(false, new ProcessTimeoutException("timeout: no card"), null, null);
            }
            listener.onEvent(event, null);
        }

        @Override
        public void cancelCardRead() {
        }
    }

    private final class SimSwiper implements Swiper {
        @Override
        public SwipResult readEncryptResult(SwiperReadModel[] models, WorkingKey key, String algorithm) {
            SimulatedReader.Card card = card();
            String track1 = "B" + card.pan + "^" + card.name + "^" + card.expiry + card.serviceCode;
            String track2 = card.pan + "=" + card.expiry + card.serviceCode;
            return new SwipResult(SwipResultType.SUCCESS, ascii(track1), ascii(track2), reader.nextKsn(),
                    card.serviceCode, card.expiry, new AccountInfo(masked(card.pan), account12(card.pan)));
        }
    }

    private final class SimPinInput implements PinInput {
        @Override
        public PublicKey getPublicKey(LoadPKType type, int index) {
            return reader.publicKey == null ? null : new PublicKey(ISOUtils.hex2byte(reader.publicKey));
        }

        /** The envelope is the key encrypted under the reader's RSA key: as hex text, twice the modulus length. */
        @Override
        public WorkingKey loadWorkingKey(WorkingKeyType type, int mainKeyIndex, int workingKeyIndex, byte[] data) {
            String envelope = new String(data, StandardCharsets.US_ASCII);
            if (reader.publicKey == null || envelope.length() != reader.publicKey.length()
                    || !envelope.matches("[0-9A-Fa-f]+")) {
                return null;
            }
            reader.keyLoaded = true;
            return new WorkingKey(workingKeyIndex);
        }

        @Override
        public void startStandardPinInput(WorkingKey key, PinManageType manageType, AccountInputType accountType,
                                          String account, int maxLength, byte[] padding, boolean enterEnabled,
                                          String showText, long timeout, TimeUnit unit,
                                          final DeviceEventListener<PinInputEvent> listener) {
            final SimulatedReader.Card card = card();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // No keypad entry is simulated: the data file's PIN is answered at once on a
                    // new thread, ignoring key, account, padding, showText and timeout; only
                    // maxLength is checked.
                    if (card.pin == null || card.pin.length() > maxLength) {
                        listener.onEvent(new PinInputEvent(false, true, null, null), null);
                    } else {
                        listener.onEvent(new PinInputEvent(true, false, pinBlock(card.pin, card.pan), reader.nextKsn()), null);
                    }
                }
            }).start();
        }
    }

    private final class SimEmvModule implements EmvModule {
        @Override
        public void setOnlinePinConfig(OnlinePinConfig config) {
            onlinePinConfig = config;
        }

        @Override
        public void setPBOCEncryConfig(PBOCEncryConfig config) {
        }

        @Override
        public EmvTransController getEmvTransController(EmvControllerListener listener) {
            return new SimEmvController(listener);
        }

        /** Accepts an entry whose fields have their EMV sizes (AID 5-16 bytes, TACs 5, version 2, floor limit 4); keeps none. */
        @Override
        public boolean addAID(AIDConfig config) {
            if (config.getAid() == null || config.getAid().length < 5 || config.getAid().length > 16
                    || config.getTacDefault().length != 5 || config.getTacOnLine().length != 5
                    || config.getTacDenial().length != 5 || config.getAppVersionNumberTerminal().length != 2
                    || config.getTerminalFloorLimit().length != 4) {
                return false;
            }
            return true;
        }

        @Override
        public boolean addCAPublicKey(byte[] checksum, CAPublicKey key) {
            return key.getRid() != null && key.getRid().length == 5;
        }
    }

    private final class SimEmvController implements EmvTransController {
        private final EmvControllerListener listener;
        private SimulatedReader.Application application;
        private String amountDigits;
        private int atc;
        private byte processingCode;
        private SimpleTLVPackage external;
        private EmvTransInfo online;

        SimEmvController(EmvControllerListener listener) {
            this.listener = listener;
        }

        @Override
        public void startEmv(byte processingCode, byte transactionType, BigDecimal amount, boolean forceOnline) {
            startEmv(processingCode, transactionType, amount, null, forceOnline);
        }

        @Override
        public void startEmv(final byte processingCode, final byte transactionType, final BigDecimal amount,
                             final BigDecimal otherAmount, boolean forceOnline) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SimulatedReader.Card card = card();
                        int index = chooseApplication(card.applications);
                        if (index < 0) {
                            listener.onError(SimEmvController.this, new ProcessTimeoutException("timeout: no application chosen"));
                            return;
                        }
                        application = card.applications.get(index);
                        EmvTransInfo info = firstInfo(card, processingCode, amount, otherAmount);
                        if (card.blocked) {
                            info.setExecuteRslt(0x02);
                            info.setErrorcode(new byte[]{(byte) 0xEE, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
                            listener.onEmvFinished(false, info);
                            return;
                        }
                        online = info;
                        listener.onRequestOnline(SimEmvController.this, info);
                    } catch (Exception e) {
                        listener.onError(SimEmvController.this, e);
                    }
                }
            }).start();
        }

        private int chooseApplication(List<SimulatedReader.Application> applications) throws InterruptedException {
            DeviceManager.ApplicationChooser chooser = manager.getApplicationChooser();
            if (applications.size() == 1 || chooser == null) {
                return 0;
            }
            List<String> names = new ArrayList<>();
            for (SimulatedReader.Application application : applications) {
                names.add(application.label);
            }
            final BlockingQueue<Integer> picked = new LinkedBlockingQueue<>();
            chooser.choose(names, picked::offer);
            for (long waited = 0; waited < CHOICE_WAIT_SECONDS && alive; waited++) {
                Integer index = picked.poll(1, TimeUnit.SECONDS);
                if (index != null && index >= 0 && index < applications.size()) {
                    return index;
                }
            }
            return -1;
        }

        private EmvTransInfo firstInfo(SimulatedReader.Card card, byte processingCode, BigDecimal amount, BigDecimal otherAmount) {
            Date now = new Date();
            this.processingCode = processingCode;
            amountDigits = String.format("%012d", amount.movePointRight(2).longValue());
            String otherDigits = String.format("%012d", otherAmount == null ? 0 : otherAmount.movePointRight(2).longValue());
            synchronized (reader) {
                atc = ++reader.transactionCounter;
            }
            boolean pin = card.pin != null && card.pin.length() <= (onlinePinConfig == null ? 12 : onlinePinConfig.getInputMaxLen());
            byte[] track2 = evenBcd(card.pan + "D" + card.expiry + card.serviceCode);
            external = new SimpleTLVPackage();
            external.append(0x5F20, card.name);
            external.append(0x4F, ISOUtils.hex2byte(application.aid));
            // expiry date YYMMDD: the last day of the card's expiry month
            int lastDay = YearMonth.of(2000 + Integer.parseInt(card.expiry.substring(0, 2)),
                    Integer.parseInt(card.expiry.substring(2, 4))).lengthOfMonth();
            external.append(0x5F24, ISOUtils.str2bcd(card.expiry + lastDay, false));
            external.append(0x9F21, ISOUtils.str2bcd(new SimpleDateFormat("HHmmss").format(now), false));
            external.append(0x9A, ISOUtils.str2bcd(new SimpleDateFormat("yyMMdd").format(now), false));
            external.append(0x9F02, ISOUtils.str2bcd(amountDigits, false));
            external.append(0x9F03, ISOUtils.str2bcd(otherDigits, false));
            external.append(0x9F34, ISOUtils.hex2byte(pin ? "420300" : "1F0302"));
            external.append(0x9F12, application.label);
            external.append(0x9F06, ISOUtils.hex2byte(application.aid));
            external.append(0x5F30, ISOUtils.str2bcd(card.serviceCode, true));

            EmvTransInfo info = new EmvTransInfo();
            info.setExternalPackage(external);
            info.setCardNo(card.pan);
            info.setTrack_2_eqv_data(track2);
            byte[] ksn = reader.nextKsn();
            if (pin) {
                byte[] both = new byte[20];
                System.arraycopy(ksn, 0, both, 0, 10);
                System.arraycopy(reader.nextKsn(), 0, both, 10, 10);
                ksn = both;
                info.setOnLinePin(pinBlock(card.pin, card.pan));
            }
            info.setKsn(ksn);
            info.setPboc_55_DATA(field55(card, track2, processingCode, 0x80));
            return info;
        }

        /** Card data for the host: PAN, track 2, cryptogram (8 bytes of a SHA-256 over PAN, amount, ATC) and terminal data. */
        private byte[] field55(SimulatedReader.Card card, byte[] track2, byte processingCode, int cryptogramType) {
            SimpleTLVPackage data = new SimpleTLVPackage();
            data.append(0x5A, evenBcd(card.pan));
            data.append(0x57, track2);
            // EMV cards compute 9F26 as a MAC under a key held on the card; this hash uses no key,
            // so equal PAN, amount, ATC and cryptogram type always give the same 8 bytes.
            data.append(0x9F26, cryptogram(card.pan + amountDigits + atc + cryptogramType));
            data.append(0x9F27, new byte[]{(byte) cryptogramType});
            data.append(0x9F36, new byte[]{(byte) (atc >> 8), (byte) atc});
            data.append(0x82, ISOUtils.hex2byte("3900"));
            data.append(0x95, ISOUtils.hex2byte("0000008000"));
            data.append(0x9C, new byte[]{processingCode}); // transaction type: 00 goods and services, 01 cash
            data.append(0x9F02, ISOUtils.str2bcd(amountDigits, false));
            data.append(0x5F2A, ISOUtils.hex2byte("0356"));
            data.append(0x9F1A, ISOUtils.hex2byte("0356"));
            return data.pack();
        }

        private byte[] cryptogram(String input) {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.US_ASCII));
                byte[] out = new byte[8];
                System.arraycopy(digest, 0, out, 0, 8);
                return out;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** The card takes the issuer's answer: approved (TC) when 8A is "00", else declined (AAC). */
        @Override
        public void secondIssuance(SecondIssuanceRequest request) {
            if (!alive || online == null) {
                return;
            }
            final boolean approved = "00".equals(request.getAuthorisationResponseCode());
            final EmvTransInfo info = new EmvTransInfo();
            external.append(0x8A, request.getAuthorisationResponseCode());
            external.append(0x89, request.getAuthorisationCode());
            info.setExternalPackage(external);
            info.setCardNo(online.getCardNo());
            info.setTrack_2_eqv_data(online.getTrack_2_eqv_data());
            info.setKsn(online.getKsn());
            info.setOnLinePin(online.getOnLinePin());
            info.setPboc_55_DATA(field55(card(), online.getTrack_2_eqv_data(), processingCode, approved ? 0x40 : 0x00));
            info.setExecuteRslt(approved ? 0x00 : 0x02);
            info.setErrorcode(new byte[4]);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onEmvFinished(approved, info);
                    } catch (Exception e) {
                        listener.onError(SimEmvController.this, e);
                    }
                }
            }).start();
        }
    }
}
