/*
 * Drives a host-side USB link to a peer device through Android's UsbManager. connect() gets
 * permission, classifies the device by vendor and product id, picks and claims an interface and
 * finds one IN and one OUT endpoint; after that, send() and receive() move bytes. Devices with
 * paxDevice set use a framed command protocol: a 4-byte header, a 4-bit sequence number and a
 * nibble-split XOR checksum, with status replies giving buffer counts that gate every send and
 * read. Other devices use plain bulk transfers. The sequence, lastStatus and both buffer counters
 * are shared by every protocol method.
 */
package com.pax.gl.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

import com.pax.gl.comm.PeerChannel;
import com.pax.gl.comm.exception.CommException;
import com.pax.gl.comm.CommLink.ConnectionState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds one selected device and one open connection at a time. setDevice must come before connect.
 * disconnect clears the device, so the next connect needs a fresh setDevice.
 */
class CommUsbHost extends UsbTransport implements PeerChannel {
    private static final String TAG = "CommUsbHost";

    /**
     * Class, subclass and protocol triple (255/0/0) that connect searches for on traditional-type
     * devices.
     */
    private final int traditionalInterfaceClass = 255;//0xFF
    private final int traditionalInterfaceSubclass = 0;
    private final int traditionalInterfaceProtocol = 0;

    /**
     * Triple 10/0/0 that connect searches for on paydroid-type devices.
     */
    private final int paydroidInterfaceClass = 10;//0x0A
    private final int paydroidInterfaceSubclass = 0;
    private final int paydroidInterfaceProtocol = 0;

    private final int bulkTransferType = UsbConstants.USB_ENDPOINT_XFER_BULK;//2
    /**
     * Ids that deviceTypeOf matches against. The traditional vendor and product pair must both
     * match; the other two vendor ids match on the vendor alone.
     */
    private final int traditionalProductId = 0x101;
    private final int traditionalVendorId = 0x1234;
    private final int paydroidVendorId = 0x0327;
    private final int newPaxVendorId = 0x2FB8;

    /**
     * Endpoint type that findEndpoints requires. setDevice sets it, and connect overwrites it with
     * bulk for any recognised PAX type.
     */
    private int transferType;
    private Context context;
    private UsbManager usbManager = null;
    private UsbDevice device = null;
    private UsbInterface claimedInterface = null;
    /**
     * The interface connect wants to use. claimedInterface is set only after openConnection has
     * actually claimed it, and that is what findEndpoints and disconnect work on.
     */
    private UsbInterface targetInterface = null;
    private UsbEndpoint endpointIn = null;
    private UsbEndpoint endpointOut = null;
    private UsbDeviceConnection connection = null;
    /**
     * Count from offset 12 of the last status reply: bytes the peer holds for the host. readData
     * and readAvailable treat zero as nothing to read.
     */
    private int sendBufferSize;
    /**
     * Bytes the peer can currently accept. It is refreshed by every status reply and every data
     * acknowledgement, and sendChunk never sends more than this.
     */
    private int recvBufferSize;
    /**
     * Frame sequence in the range 0..15, bumped once per command (not per retry) and echoed by the
     * peer. For example, 15 + 1 = 16, and masking with 0xf gives 0.
     */
    private byte sequence;
    /**
     * True selects the framed protocol for send, receive and reset; false uses raw bulk transfers.
     */
    private boolean paxDevice = true;
    /**
     * Volatile so that cancelReceive, disconnect or reset on another thread can stop the loops in
     * receive and reset.
     */
    private volatile boolean receiving = false;
    private boolean connected = false;
    /**
     * Registered by connect only when null and unregistered by disconnect; null means no listener
     * is registered.
     */
    BroadcastReceiver detachReceiver = null;
    /**
     * Result of the latest permission request or bulk transfer. Many methods write it, and so does
     * the permission receiver; requestPermission returns it.
     */
    int lastStatus = -1;
    /**
     * Recreated by each permission request and signalled by that request's broadcast receiver.
     */
    private ReplyWaiter replyWaiter;

    /**
     * Uses the application context for the system service lookup and for registering receivers.
     * paxDevice starts true until setDevice classifies a device.
     */
    public CommUsbHost(Context context) {
        this.context = context.getApplicationContext();
        usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        this.paxDevice = true;
    }

    /**
     * Result of deviceTypeOf. Only the two TRADITIONAL kinds turn on the framed protocol in
     * setDevice, while getPeerDevices counts all four PAX kinds as PAX.
     */
    private enum DeviceType {
        USB_OTHER_VENDOR,
        USB_PAX_TRADITIONAL_UNREG,
        USB_PAX_PAYDROID_UNREG,
        USB_PAX_TRADITIONAL_REG,
        USB_PAX_PAYDROID_REG,
    }

    /**
     * Monitor-based latch that blocks requestPermission until the permission broadcast arrives or
     * the timeout passes.
     */
    class ReplyWaiter {

        /**
         * Latched by signal, or by await itself on timeout; reset clears it.
         */
        private boolean signaled = false;

        /**
         * Clears the flag so that a following await blocks again.
         */
        public synchronized void reset() {
            this.signaled = false;
        }

        /**
         * Waits in slices of up to one second and checks the deadline only after each slice, so it
         * can run up to a second past timeoutMs. With 2500 ms it gives up after about 3000 ms. On
         * timeout it sets the flag itself, so the caller cannot tell a timeout from a signal and
         * must read the outcome from lastStatus.
         */
        public synchronized void await(int timeoutMs) throws InterruptedException {
            long totalTime = System.currentTimeMillis() + timeoutMs;
            while (!signaled) {
                wait(1000);
                if (totalTime <= System.currentTimeMillis()) {
                    signaled = true;// Timeout !
                    break;
                }
            }
        }

        /**
         * Sets the flag and wakes every waiter; it is called from the broadcast receiver.
         */
        public synchronized void signal() {
            signaled = true;
            notifyAll();
        }
    }

    /**
     * Returns 0 when permission for the device is already held or is granted in time, otherwise
     * -1. The answer travels through lastStatus: the receiver sets it to 0 only for a granted
     * reply that carries a device, and a timeout leaves it at -1.
     */
    private int requestPermission(final UsbDevice device, final int timeoutMs) {

        Log2.debug(TAG, ">>>try request permission");
        lastStatus = -1;
        replyWaiter = new ReplyWaiter();
        if (!usbManager.hasPermission(device)) {
            Log2.warn(TAG, "No permission, request permission");
            // The filter, the receiver and the PendingIntent all use this one action string, and
            // they must agree for the reply to be delivered here.
            String ACTION_USB_PERMISSION = "com.android.usbcontroller.USB_PERMISSION";
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            // Records the grant or denial in lastStatus and wakes the thread blocked in await.
            BroadcastReceiver mUsbPermissionActionReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    Log2.debug(TAG, "mUsbPermissionActionReceiver" + "\n");
                    String ACTION_USB_PERMISSION = "com.android.usbcontroller.USB_PERMISSION";
                    String action = intent.getAction();
                    if (ACTION_USB_PERMISSION.equals(action)) {
                        synchronized (this) {
                            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                                if (device != null) {
                                    Log2.debug(TAG, "USB EXTRA_PERMISSION_GRANTED");
                                    lastStatus = 0;
                                }
                            } else {
                                Log2.debug(TAG, "USB EXTRA_PERMISSION_GRANTED NULL");
                                lastStatus = -1;
                            }
                        }
                        // Signalled on denial too, so a refusal ends the wait at once instead of
                        // running to the timeout.
                        replyWaiter.signal();
                    }
                }
            };
            // Registered before the request is issued so that the reply broadcast cannot be
            // missed.
            context.registerReceiver(mUsbPermissionActionReceiver, filter);
            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(ACTION_USB_PERMISSION), 0);
            usbManager.requestPermission(device, mPermissionIntent);

            Log2.debug(TAG, "wait permation start....");
            replyWaiter.reset();
            try {
                replyWaiter.await(timeoutMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag so callers still see it; lastStatus stays -1 unless
                // a grant has already arrived.
                Thread.currentThread().interrupt();
            }
            // Reached after a signal, a timeout or an interrupt, so the receiver is unregistered
            // on every path out of the wait.
            context.unregisterReceiver(mUsbPermissionActionReceiver);
            Log2.debug(TAG, "request permission end");
        } else {
            Log2.debug(TAG, "Has permission");
            // No broadcast round trip is needed when permission is already held.
            lastStatus = 0;
        }
        return lastStatus;
    }

    /**
     * Sends one data frame (id 0) and returns how many payload bytes went out. It queries status
     * first, then shrinks the chunk to the peer's free space. It returns 0 if there is no room,
     * the negative status code if the query fails, and -1 after three failed attempts. For
     * example, length 1000 with 300 bytes free sends and returns 300.
     */
    private int sendChunk(byte[] data, int length) {
        int transferLen, offset, TIME_OUT;
        // A 512-byte frame: 4-byte header plus at most 508 payload bytes. The buffer is reused to
        // receive the acknowledgement.
        byte bPackage[] = new byte[512];
        int err_id = 0;
        int retry_count = 3;

        transferLen = length;

        // Caps the payload at 508 bytes so it fits the 512-byte buffer together with its header.
        if (transferLen > 508) {
            transferLen = 508;
        }

        // Refreshes recvBufferSize before the clamp below. A failed query returns before the
        // sequence is advanced.
        if ((lastStatus = getStatus()) != 0) {
            return lastStatus;
        }

        // never send more than the peer can currently accept
        if (transferLen > recvBufferSize) {
            transferLen = recvBufferSize;
        }

        // When the peer has no room, 0 is returned, so sendAll stops and send reports a failure.
        if (transferLen == 0)
            return 0;

        // Advanced once per chunk; every retry reuses it, so the acknowledgement must echo this
        // value.
        sequence = (byte) (sequence + 1);
        sequence = (byte) (sequence & 0xf);

        while (retry_count-- > 0) {
            offset = 0;
            // The header is rebuilt on each retry because the previous attempt overwrote bPackage
            // with the reply, and applyChecksum changed bytes 0 and 1.
            bPackage[offset++] = sequence;
            bPackage[offset++] = 0x0;// id
            // The payload length is little-endian: 300 becomes 0x2C, then 0x01.
            bPackage[offset++] = (byte) (transferLen & 0xff);// length low
            bPackage[offset++] = (byte) ((transferLen >> 8) & 0xff); // length high

            for (int i = 0; i < transferLen; i++) {
                bPackage[offset + i] = data[i];// data content
            }
            applyChecksum(bPackage);
            TIME_OUT = 300;
            // The whole frame must go out in one transfer; a short write counts as a failure and
            // triggers a retry.
            lastStatus = connection.bulkTransfer(endpointOut, bPackage, transferLen + 4, TIME_OUT);
            if (lastStatus != (transferLen + 4)) {
                Log2.error(TAG, "cmdBulkOut0 err:" + lastStatus + " seq:" + sequence + "\n");
                if (err_id == 0) {
                    err_id = -1;
                }
                retryDelay();
                continue;
            }

            // Reads the acknowledgement, up to 20 bytes, into the same buffer.
            lastStatus = connection.bulkTransfer(endpointIn, bPackage, 20, TIME_OUT);
            if (lastStatus < 0) {
                Log2.error(TAG, "cmdBulkOut1 err:" + lastStatus + " seq:" + sequence + "\n");
                if (err_id == 0) {
                    err_id = -2;
                }
                retryDelay();
                continue;
            }

            // Besides checking, verifyChecksum strips the checksum nibbles from bytes 0 and 1, so
            // the id and sequence tests below compare plain values.
            lastStatus = verifyChecksum(bPackage);
            if (lastStatus < 0) {
                Log2.error(TAG, "cmdBulkOut verify err! seq:" + sequence + "\n");
                if (err_id == 0) {
                    err_id = -3;
                }
                retryDelay();
                continue;
            }

            // An acknowledgement must carry status id 2.
            if (bPackage[1] != 2) {
                Log2.error(TAG, "cmdBulkOut id err:" + bPackage[1] + " seq:" + sequence + "\n");
                if (err_id == 0) {
                    err_id = -4;
                }
                retryDelay();
                continue;
            }

            // The reply must echo this chunk's sequence, so an acknowledgement left over from an
            // earlier frame is rejected.
            if (bPackage[0] != sequence) {
                Log2.error(TAG, "cmdBulkOut id err:" + bPackage[1] + "\n");
                if (err_id == 0) {
                    err_id = -5;
                }
                retryDelay();
                continue;
            }

            // Bytes 16..19 of the acknowledgement hold the peer's free receive space,
            // little-endian: 00 02 00 00 gives 512. Masking each shifted byte stops a negative
            // byte's sign extension from reaching the higher bits.
            recvBufferSize = 0;

            recvBufferSize |= (bPackage[16] & 0xff);
            recvBufferSize |= ((bPackage[17] << 8) & 0xff00);
            recvBufferSize |= ((bPackage[18] << 16) & 0xff0000);
            recvBufferSize |= ((bPackage[19] << 24) & 0xff000000);

            Log2.debug(TAG, "###rx_left=" + recvBufferSize);

            return transferLen;
        }
        // All three attempts failed.
        return -1;
    }

    /**
     * Sends a read request (id 1) whose 2-byte payload is the wanted count, capped at 508, and
     * copies any returned payload into data from index 0. It returns the payload size for a data
     * reply (id 1), or 0 for a status reply (id 2). After three failed attempts it returns the
     * first failure's code: -1 write, -2 read, -3 checksum, -4 sequence, -5 bad length or id.
     * timeout applies to each bulk transfer.
     */
    private int receivePacket(byte[] data, int length, int timeout) {
        byte[] bPackage = new byte[512];
        int err_id = 0;
        int retry_count = 3;
        int recvLen = length;

        if (recvLen > 508) {
            recvLen = 508;
        }

        sequence = (byte) (sequence + 1);
        sequence = (byte) (sequence & 0xf);

        int transfer_len = 0;

        int TIME_OUT;
        while (retry_count-- > 0) {
            int offset = 0;
            bPackage[offset++] = sequence;
            bPackage[offset++] = 0x1;// id
            // The request carries a 2-byte payload, so the frame is 6 bytes in all.
            bPackage[offset++] = 2;// length low
            bPackage[offset++] = 0;// length high
            bPackage[offset++] = (byte) (recvLen & 0xff);// requested length low
            bPackage[offset++] = (byte) ((recvLen >> 8) & 0xff);// requested length high
            applyChecksum(bPackage);
            TIME_OUT = timeout;
            lastStatus = connection.bulkTransfer(endpointOut, bPackage, 6, TIME_OUT);
            if (lastStatus != 6) {
                Log2.error(TAG, "cmdBulkIn0 err:" + lastStatus + " seq:" + sequence + "\n");
                if (err_id == 0) {
                    err_id = -1;
                }
                retryDelay();
                continue;
            }

            // A reply can be as long as the requested payload plus the 4-byte header.
            lastStatus = connection.bulkTransfer(endpointIn, bPackage, recvLen + 4, TIME_OUT);
            if (lastStatus < 0) {
                Log2.error(TAG, ">>>cmdBulkIn1 err:" + lastStatus + " seq:" + sequence + "\n");
                if (err_id == 0) {
                    err_id = -2;
                }
                retryDelay();
                continue;
            }

            // A reply whose length field points past the 512-byte buffer also fails here, as a
            // checksum error.
            lastStatus = verifyChecksum(bPackage);
            if (lastStatus < 0) {
                Log2.error(TAG, "cmdBulkIn verify err! seq:" + sequence + "\n");
                if (err_id == 0) {
                    err_id = -3;
                }
                retryDelay();
                continue;
            }

            if (bPackage[0] != sequence) {
                Log2.error(TAG, "cmdBulkIn id err:" + bPackage[0] + " seq:" + sequence + "\n");
                if (err_id == 0) {
                    err_id = -4;
                }
                retryDelay();
                continue;
            }

            // A status reply carries no data: it only refreshes recvBufferSize and yields 0, which
            // makes receiveFully stop.
            if (bPackage[1] == 2) {
                recvBufferSize = 0;
                recvBufferSize |= (bPackage[16] & 0xff);
                recvBufferSize |= ((bPackage[17] << 8) & 0xff00);
                recvBufferSize |= ((bPackage[18] << 16) & 0xff0000);
                recvBufferSize |= ((bPackage[19] << 24) & 0xff000000);
                Log2.debug(TAG, "cmdBulkIn rx_left:" + recvBufferSize + "\n");
                return 0;
            } else if (bPackage[1] == 1) {
                int tmp = (bPackage[2] & 0xff);
                tmp |= ((bPackage[3] << 8) & 0xff00);
                // Rejects a data reply longer than requested, or one that would overflow data.
                // transfer_len is the write offset into data and stays 0 here.
                if (tmp > recvLen || tmp + transfer_len > data.length) {
                    Log2.error(TAG, "cmdBulkIn len err:" + tmp + " seq:" + sequence + "\n");
                    if (err_id == 0) {
                        err_id = -5;
                    }
                    retryDelay();
                    continue;
                }
                for (int i = 0; i < tmp; ++i) {
                    // The payload starts right after the 4-byte header.
                    data[i + transfer_len] = bPackage[i + 4];
                }
                Log2.debug(TAG, "cmdBulkIn tmp:" + tmp + " " + bPackage[2] + " " + bPackage[3] + "\n");
                return tmp;
            } else {
                Log2.error(TAG, "cmdBulkIn seq err:" + bPackage[1] + "\n");
                if (err_id == 0) {
                    err_id = -5;
                }
                retryDelay();
                continue;
            }
        }
        return err_id;
    }

    /**
     * Pushes the whole array through sendChunk in pieces of at most 508 bytes, advancing by what
     * each call actually sent, since the peer may accept less. It returns data.length on success.
     * If a call yields 0 or less, it returns the bytes already sent, or that value when nothing
     * was sent yet. For example, 1200 bytes with ample peer space go out as 508, 508 and 184.
     */
    private int sendAll(byte[] data) {
        int offset = 0;
        int packetLen = 0;
        byte usbPackageData[] = new byte[512];// chunk max len
        int dataLen = data.length;
        while (offset < dataLen) {
            packetLen = dataLen - offset;
            if (packetLen > 508) {
                packetLen = 508;
            }
            int i = 0;
            while (i < packetLen) {
                // Each pass recopies from the current offset, so bytes the peer did not accept
                // last time are offered again.
                usbPackageData[i] = data[i + offset];
                i++;
            }
            int ret = sendChunk(usbPackageData, packetLen);
            if (ret <= 0) {
                Log2.error(TAG, "cmdBulkOut ret:" + ret + "\n");
                return offset != 0 ? offset : ret;
            }
            offset += ret;
        }
        return offset;
    }

    /**
     * Collects up to length bytes through successive receivePacket calls of at most 508 bytes
     * each. A short packet ends the loop with the count so far. If the very first call yields 0 or
     * an error, that value is returned. For example, length 600 asks for 508, then for 92 if the
     * first packet came back full.
     */
    private int receiveFully(byte[] data, int length, int timeout) {
        int offset = 0;
        int packetLen = 0;
        byte usbPackageData[] = new byte[512];// chunk max len
        while (offset < length) {
            packetLen = length - offset;
            if (packetLen > 508) {
                packetLen = 508;
            }
            int ret = receivePacket(usbPackageData, packetLen, timeout);
            if (ret <= 0) {
                return offset != 0 ? offset : ret;
            }
            for (int i = 0; i < ret; ++i) {
                data[offset + i] = usbPackageData[i];
            }
            offset += ret;
            if (ret != packetLen) { // short packet, no more data for now
                return offset;
            }
        }
        return offset;
    }

    /***
     * 从设备读取数据
     *
     * @param data
     *            接收数据缓冲区
     * @param offset
     *            接收数据偏移
     * @param length
     *            要接收数据的最大长度
     * @param timeout
     *            接收超时时间
     * @return >0 ：收到的数据长度
     * = 0 : 没有收到数据
     * < 0 : 读取数据出错
     */
    private int readData(byte[] data, int offset, int length, int timeout) {
        // A status query comes first: a failure returns its negative code, and a success sets
        // sendBufferSize, which says whether the peer has anything queued.
        int status = getStatus();
        if (status < 0) {
            return status;
        }
        // With nothing queued it pauses 300 ms and reports 0, so the loop in receive polls about
        // three times a second instead of spinning.
        if (sendBufferSize == 0) {
            Log2.warn(TAG, "No data, waiting...");
            SystemClock.sleep(300);
            return 0;
        }
        // Reads into a scratch array and then copies to data at offset, because receiveFully
        // always writes from index 0.
        byte[] tmp = new byte[length];
        int ret = receiveFully(tmp, length, timeout);
        if (ret > 0) {
            System.arraycopy(tmp, 0, data, offset, ret);
        }
        return ret;
    }

    /**
     * Returns the first interface whose class, subclass and protocol all match, or null if none
     * does.
     */
    private UsbInterface findInterface(UsbDevice device, int interfaceClass, int subclass, int protocol) {

        // 寻找指定的interface
        Log2.debug(TAG, "try find specilInterface");
        int interfaceCount = device.getInterfaceCount();
        Log2.debug(TAG, "findInterface-count : " + interfaceCount);
        for (int i = 0; i < interfaceCount; i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (usbInterface.getInterfaceClass() != interfaceClass)
                continue;
            if (usbInterface.getInterfaceSubclass() != subclass)
                continue;
            if (usbInterface.getInterfaceProtocol() != protocol)
                continue;
            // found
            Log2.debug(TAG, "found sepcial interface <interfaceClass=" + interfaceClass + " interfaceSubclass=" + subclass + " interfaceProtocol=" + protocol);
            return usbInterface;
        }
        Log2.error(TAG, "Not found sepcial interface <interfaceClass=" + interfaceClass + " interfaceSubclass=" + subclass + " interfaceProtocol=" + protocol);
        return null;
    }

    /**
     * Classifies a device from its ids alone. The traditional ids need vendor and product to
     * match. The paydroid vendor matches on vendor alone. For the newer vendor, the top nibble of
     * the product id decides: product 0x2105 & 0xf000 = 0x2000 gives USB_PAX_PAYDROID_REG, while
     * 0x1105 gives USB_PAX_TRADITIONAL_REG. Anything else is USB_OTHER_VENDOR.
     */
    private DeviceType deviceTypeOf(UsbDevice device) {

        if (device.getVendorId() == traditionalVendorId && device.getProductId() == traditionalProductId) {
            // old monitor,prolin or allwinner android device
            Log2.debug(TAG, "getPaxUsbDeviceType = USB_PAX_TRADITIONAL_UNREG (old monitor,prolin or allwinner android device)");
            return DeviceType.USB_PAX_TRADITIONAL_UNREG;
        }

        if (device.getVendorId() == paydroidVendorId) {
            // old Qualcomm android device
            Log2.debug(TAG, "getPaxUsbDeviceType = USB_PAX_PAYDROID_UNREG (old Qualcomm android device)");
            return DeviceType.USB_PAX_PAYDROID_UNREG;
        }

        if (device.getVendorId() == newPaxVendorId) {

            if ((device.getProductId() & 0xf000) != 0x2000) {
                // new monitor, prolin device
                Log2.debug(TAG, "getPaxUsbDeviceType = USB_PAX_TRADITIONAL_REG (new monitor, prolin device)");
                return DeviceType.USB_PAX_TRADITIONAL_REG;
            } else {
                // new Qualcomm android device
                Log2.debug(TAG, "getPaxUsbDeviceType = USB_PAX_PAYDROID_REG (new Qualcomm android device)");
                return DeviceType.USB_PAX_PAYDROID_REG;
            }
        }

        Log2.debug(TAG, "getPaxUsbDeviceType = USB_OTHER_VENDOR (not pax usb device)");
        return DeviceType.USB_OTHER_VENDOR; // Not a PAX usb device;
    }

    /**
     * Sends a status command (id 2, empty payload, 4 bytes) and expects exactly a 20-byte reply
     * with a matching sequence and id 2. On success it stores the peer's queued-to-host count
     * (bytes 12..15) and free receive space (bytes 16..19), both little-endian, and returns 0.
     * After three failed attempts it returns the first failure's code, -1 to -5.
     */
    private int getStatus() {
        int offset;
        int ret = 0;

        byte bPackage[] = new byte[65];

        sequence = (byte) (sequence + 1);
        sequence = (byte) (sequence & 0xf);
        int retry_count = 3;
        while (retry_count-- > 0) {
            offset = 0;
            bPackage[offset++] = sequence;
            bPackage[offset++] = 2;// status cmd id
            bPackage[offset++] = 0;
            bPackage[offset++] = 0;
            applyChecksum(bPackage);
            int TIME_OUT = 300;
            lastStatus = connection.bulkTransfer(endpointOut, bPackage, 4, TIME_OUT);
            if (lastStatus != 4) {
                Log2.error(TAG, "get status0 err:" + lastStatus + " seq:" + sequence + "\n");
                if (ret == 0) {
                    ret = -1;
                }
                retryDelay();
                continue;
            }

            lastStatus = connection.bulkTransfer(endpointIn, bPackage, 8 + 12, TIME_OUT);
            // Anything other than exactly 20 bytes is rejected, unlike the data paths, which
            // accept any non-negative length.
            if (lastStatus != 8 + 12) {
                Log2.error(TAG, "get status1 err:" + lastStatus + " seq:" + sequence + "\n");
                if (ret == 0) {
                    ret = -2;
                }
                retryDelay();
                continue;
            }

            lastStatus = verifyChecksum(bPackage);
            if (lastStatus != 0) {
                Log2.error(TAG, "status verfiy err seq:" + sequence + "\n");
                if (ret == 0) {
                    ret = -3;
                }
                retryDelay();
                continue;
            }
            if (bPackage[0] != sequence) {
                Log2.error(TAG, "status seq err:" + sequence + " " + bPackage[0] + "\n");
                if (ret == 0) {
                    ret = -4;
                }
                retryDelay();
                continue;
            }
            if (bPackage[1] != 2) {
                Log2.error(TAG, "status id err:" + bPackage[1] + "\n");
                if (ret == 0) {
                    ret = -5;
                }
                retryDelay();
                continue;
            }
            sendBufferSize = 0;
            recvBufferSize = 0;
            sendBufferSize = ByteCodec.getInstance().bytesToInt(bPackage, 12, ByteCodec.Endianness.LITTLE_ENDIAN);
            recvBufferSize = ByteCodec.getInstance().bytesToInt(bPackage, 16, ByteCodec.Endianness.LITTLE_ENDIAN);
            Log2.debug(TAG, "peer device send buffer size:" + sendBufferSize);
            Log2.debug(TAG, "peer device recv buffer size:" + recvBufferSize);
            return 0;
        }
        return ret;
    }

    /**
     * Writes a one-byte checksum into the frame in place: the XOR of bytes 2 through 3+len,
     * further XORed with the low nibbles of bytes 0 and 1. So the sequence and id must fit in
     * those low nibbles, and byte 1's top nibble must be clear beforehand. For example, seq 3, id
     * 0, len 2, payload 0x10 0x20: XOR = 0x02^0x10^0x20 = 0x32, chk = 3^0x32 = 0x31, leaving byte
     * 0 = 0x33 and byte 1 = 0x10.
     */
    private void applyChecksum(byte[] data) {
        byte XOR = 0;
        int len = (data[3] << 8) & 0xff00;
        len |= (data[2] & 0xff);
        int looplen = len + 4;
        for (int i = 2; i < looplen; i++) {
            XOR ^= data[i];
        }
        byte chk = (byte) ((((data[0] & 0xf) ^ XOR) ^ (data[1] & 0xf)) & 0xff);
        // high nibble of the checksum goes into data[0], low nibble into the high half of data[1]
        data[0] = (byte) ((data[0] & 0xf) | (chk & 0xf0));
        data[1] = (byte) (((chk << 4) & 0xf0) | data[1]);
    }

    /**
     * Recomputes the checksum the same way and compares it with the nibbles stored in bytes 0 and
     * 1, returning -1 on a mismatch. On a match it clears the top nibbles and returns 0. For the
     * frame 33 10 02 00 10 20 (hex) it computes 0x31, reads back 0x30 | 1 = 0x31, and leaves 03 00
     * in the first two bytes.
     */
    private int verifyChecksum(byte[] data) {
        byte XOR = 0;
        int len = (data[3] << 8) & 0xff00;
        len |= (data[2] & 0xff);
        len += 4;
        // Stops the loop from running past the array when the length field is larger than the
        // buffer that holds the reply.
        if (len > data.length) {
            return -1;
        }
        for (int i = 2; i < len; i++) {
            XOR ^= data[i];
        }
        byte chk = (byte) (((data[0] & 0xf) ^ XOR) ^ (data[1] & 0xf));
        if (chk != (byte) (((data[0] & 0xf0)) | ((data[1] >> 4) & 0xf))) {
            return -1;
        }
        data[0] &= 0xf;
        data[1] &= 0xf;
        return 0;
    }

    /**
     * Returns every interface of the device in index order, logging each one's id and class
     * triple; getPeerDevices stores the list in each entry.
     */
    private ArrayList<UsbInterface> listInterfaces(UsbDevice device) {
        ArrayList<UsbInterface> usbInterfaces = new ArrayList<UsbInterface>();
        usbInterfaces.clear();
        int interfaceCount = device.getInterfaceCount();
        Log2.debug(TAG, "findInterface-count : " + interfaceCount);
        for (int i = 0; i < interfaceCount; i++) {
            UsbInterface usbInterface = device.getInterface(i);
            usbInterfaces.add(usbInterface);

            Log2.debug(TAG, "------------" + i + "------------");
            Log2.debug(TAG, "usbInterface-getId : " + usbInterface.getId());
            Log2.debug(TAG, "usbInterface-getInterfaceClass : " + usbInterface.getInterfaceClass());
            Log2.debug(TAG, "usbInterface-getInterfaceSubclass : " + usbInterface.getInterfaceSubclass());
            Log2.debug(TAG, "usbInterface-getInterfaceProtocol : " + usbInterface.getInterfaceProtocol());
        }
        return usbInterfaces;
    }

    // hook between retries, currently without delay
    private int retryDelay() {
        return 0;
    }

    /**
     * Opens the selected device and claims targetInterface, first without forcing, then with force
     * set, which lets Android detach a kernel driver bound to it. On success it sets connection
     * and claimedInterface and returns true. On failure the new connection is closed and both
     * fields stay null.
     */
    private boolean openConnection() {

        // A connection left from an earlier connect is released and closed first, so only one
        // claim is held at a time.
        if (connection != null) {
            if (claimedInterface != null) {
                connection.releaseInterface(claimedInterface);
                claimedInterface = null;
                Log2.debug(TAG, "release intf" + "\n");
            }
            connection.close();
            connection = null;
            Log2.debug(TAG, "close device");
        }

        UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(device);
        if (usbDeviceConnection != null) {
            // claim to take over interface
            if (usbDeviceConnection.claimInterface(targetInterface, false)) {
                Log2.debug(TAG, "claim interface-false succeeded");
            } else {
                Log2.error(TAG, "claim interface-false failed, try claim interface-true");
                if (usbDeviceConnection.claimInterface(targetInterface, true)) {
                    Log2.debug(TAG, "claim interface-true succeeded");
                } else {
                    Log2.error(TAG, "claim interface-true failed");
                    usbDeviceConnection.close();
                    return false;
                }
            }

            connection = usbDeviceConnection;
            claimedInterface = targetInterface;
            return true;
        }
        Log2.error(TAG, "open usb device failed");
        return false;
    }

    /**
     * Scans claimedInterface for endpoints of transferType and keeps one OUT and one IN endpoint.
     * A later endpoint of the same direction replaces an earlier one until both are known and at
     * least two endpoints have been examined. Requires openConnection to have set claimedInterface
     * first.
     */
    private boolean findEndpoints() {
        Log2.debug(TAG, "findEndpoints");
        UsbEndpoint usbEpOut = null, usbEpIn = null;

        Log2.debug(TAG, "endpoint count = " + claimedInterface.getEndpointCount());
        // find endpoints
        for (int index = 0; index < claimedInterface.getEndpointCount(); index++) {
            UsbEndpoint point = claimedInterface.getEndpoint(index);
            if (usbEpOut != null && usbEpIn != null && index >= 2) {
                break;
            }
            Log2.debug(TAG, "############" + index + "###########");
            Log2.debug(TAG, "ep type = " + point.getType());
            Log2.debug(TAG, "ep direction = " + point.getDirection());
            Log2.debug(TAG, "ep endpoint number = " + point.getEndpointNumber());
            Log2.debug(TAG, "ep endpoint addr = " + point.getAddress());
            // Any direction other than OUT is taken as IN.
            if (point.getType() == transferType) {
                if (point.getDirection() == UsbConstants.USB_DIR_OUT) {//0
                    // to OUT endpoints
                    Log2.debug(TAG, "find epOut endpoints success : " + point.getAddress());
                    usbEpOut = point;
                } else {
                    // to IN endpoints
                    Log2.debug(TAG, "find epIn endpoints success : " + point.getAddress());
                    usbEpIn = point;
                }
            }
        }

        // Both directions are required; when either is missing, endpointOut and endpointIn keep
        // their previous values.
        if (usbEpOut == null || usbEpIn == null) {
            Log2.error(TAG, "epOut & epIn Not found");
            return false;
        }

        endpointOut = usbEpOut;
        endpointIn = usbEpIn;
        return true;
    }

    /**
     * Runs the setup in a fixed order, each step relying on the one before: device selected,
     * permission, interface chosen by device type, open and claim, endpoints, then the detach
     * listener. Each failure throws CommException(1) and leaves connected false. For
     * USB_OTHER_VENDOR the interface and transfer type passed to setDevice are kept.
     */
    @Override
    public void connect() throws CommException {

        Log2.debug(TAG, ">>>connect");

        if (device == null) {
            Log2.error(TAG, "not set device to be connected");
            throw new CommException(1);
        }

        // no permission
        if (requestPermission(device, connectTimeout) < 0) {
            Log2.error(TAG, "requestPermission error");
            throw new CommException(1);
        }

        // find interface
        DeviceType deviceType = deviceTypeOf(device);
        // A recognised PAX type replaces any interface passed to setDevice with the one matching
        // its class triple.
        if (deviceType == DeviceType.USB_PAX_TRADITIONAL_UNREG || deviceType == DeviceType.USB_PAX_TRADITIONAL_REG) {
            targetInterface = findInterface(device, traditionalInterfaceClass, traditionalInterfaceSubclass, traditionalInterfaceProtocol);
            transferType = bulkTransferType;
        } else if (deviceType == DeviceType.USB_PAX_PAYDROID_UNREG || deviceType == DeviceType.USB_PAX_PAYDROID_REG) {
            targetInterface = findInterface(device, paydroidInterfaceClass, paydroidInterfaceSubclass, paydroidInterfaceProtocol);
            transferType = bulkTransferType;
        }

        // check whether find interface
        if (targetInterface == null) {
            Log2.error(TAG, "not set device to be connected");
            throw new CommException(1);
        }

        // open connection
        if (!openConnection()) {
            Log2.error(TAG, "claimInterface error");
            throw new CommException(1);
        }

        // find endpoints in interface
        if (!findEndpoints()) {
            Log2.error(TAG, "findEndpoints error");
            throw new CommException(1);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // The listener is registered once and kept across reconnects until disconnect removes it.
        if (detachReceiver == null) {
            detachReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    UsbDevice deviceReceive = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (deviceReceive != null) {
                        Log2.debug(TAG, "vid=" + deviceReceive.getVendorId());
                        Log2.debug(TAG, "pid=" + deviceReceive.getProductId());
                        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                            Log2.debug(TAG, "ACTION_USB_DEVICE_ATTACHED");
                        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                            Log2.warn(TAG, ">>>ACTION_USB_DEVICE_DETACHED");

                            // make sure only disconnect current connected device OK
                            if (device != null && deviceReceive.getDeviceId() == device.getDeviceId()
                                    && deviceReceive.getDeviceName().equals(device.getDeviceName())
                                    && deviceReceive.getVendorId() == device.getVendorId()
                                    && deviceReceive.getProductId() == device.getProductId()
                                    ) {
                                Log2.warn(TAG, ">>>call disconnect");
                                // disconnect runs on the broadcast thread; it also unregisters
                                // this receiver and clears device, so later detach events are
                                // ignored.
                                disconnect();
                            }
                        }
                    }
                }
            };
            context.registerReceiver(detachReceiver, filter);
        }

        // Set only after every step has succeeded; getState reports this flag.
        connected = true;
        Log2.debug(TAG, ">>>connect success");
    }

    /**
     * Records the device, interface and transfer type for the next connect, and ignores a null
     * device so the previous selection stays. Only traditional PAX devices turn on the framed
     * protocol; paydroid and other devices use raw bulk transfers.
     */
    @Override
    public void setDevice(UsbDevice device, UsbInterface usbInterface, int transferType) {
        if (device == null) {
            return;
        }

        DeviceType deviceType = deviceTypeOf(device);
        paxDevice = deviceType == DeviceType.USB_PAX_TRADITIONAL_UNREG || deviceType == DeviceType.USB_PAX_TRADITIONAL_REG;

        this.device = device;
        this.targetInterface = usbInterface;
        this.transferType = transferType;
    }

    /**
     * Requires a live connection and an OUT endpoint, else it throws CommException(2). Framed
     * devices go through sendAll; others use one bulk transfer with the send timeout. Any result
     * other than the full length throws CommException(2), including a partial framed send.
     */
    @Override
    public void send(byte[] data) throws CommException {
        Log2.debug(TAG, ">>>send");

        if (connection == null) {
            Log2.error(TAG, "send error - mDeviceConnection==null");
            throw new CommException(2);
        }
        if (endpointOut == null) {
            Log2.error(TAG, "send error -mEndpointOut==null");
            throw new CommException(2);
        }

        int ret;

        Log2.debug(TAG, "--------send data:-------");
        Log2.debug(TAG, ByteCodec.getInstance().bytesToHexString(data));
        Log2.debug(TAG, "-------------------------");
        if (paxDevice) {
            Log2.debug(TAG, ">>>pax usb send");
            ret = sendAll(data);
        } else {
            // normal usb send
            ret = connection.bulkTransfer(endpointOut, data, data.length, getSendTimeout());
        }
        if (ret != data.length) {
            Log2.error(TAG, "send error " + ret);
            throw new CommException(2);
        }

        Log2.debug(TAG, "send success");
    }

    /**
     * Reflects the connected flag only; the link itself is not probed.
     */
    @Override
    public ConnectionState getState() {
        return connected ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
    }

    /**
     * Stops any receive loop, forgets the device, releases the interface, closes the connection
     * and unregisters the detach listener. Each step is skipped if it is already done, so a second
     * call does nothing more. Connecting again needs a new setDevice.
     */
    @Override
    public void disconnect() {

        Log2.debug(TAG, ">>>disconnect");
        receiving = false;
        device = null;

        if (connection != null) {

            if (claimedInterface != null) {
                connection.releaseInterface(claimedInterface);
                claimedInterface = null;
                Log2.debug(TAG, "release inteface");
            }

            connection.close();
            connection = null;
            Log2.debug(TAG, "device connection close" + "\n");
        }

        if (detachReceiver != null) {
            context.unregisterReceiver(detachReceiver);
            detachReceiver = null;
        }

        connected = false;
    }

    /**
     * Discards data waiting on the link without returning it. With no connection or IN endpoint,
     * it only clears receiving.
     */
    @Override
    public void reset() {
        Log2.debug(TAG, ">>>reset");
        receiving = false;
        if (connection == null) {
            Log2.error(TAG, "reset - mDeviceConnection==null");
            return;
        }
        if (endpointIn == null) {
            Log2.error(TAG, "reset -mEndpointIn==null");
            return;
        }
        // Framed devices are drained by readAvailable, which reads what the peer last reported as
        // queued; the result is dropped.
        if (!paxDevice) {
            // clear cache buffer
            byte[] tmpBuffer = new byte[1];
            // Raw devices are drained with 1-byte reads of up to 100 ms each until a read returns
            // 0 or less. Setting receiving lets cancelReceive or disconnect end the drain early.
            receiving = true;
            do {
                if (!receiving) {
                    return;
                }
            } while ((lastStatus = connection.bulkTransfer(endpointIn, tmpBuffer, 0, tmpBuffer.length, 100)) > 0);
            receiving = false;
            Log2.debug(TAG, "clear cache buffer success");

        } else {
            // clear buffer
            readAvailable();
        }

    }

    /**
     * Collects up to length bytes until the count is reached, the receive timeout passes, or
     * receiving is cleared by cancelReceive or disconnect. Each attempt waits at most 300 ms, and
     * the deadline is checked only between attempts, so the total can overrun by one attempt. It
     * returns a full array, a trimmed array, or an empty one. Only a missing connection or IN
     * endpoint throws CommException(3).
     */
    @Override
    public byte[] receive(int length) throws CommException {
        Log2.debug(TAG, ">>>recv");

        if (connection == null) {
            Log2.error(TAG, "recv error - mDeviceConnection==null");
            throw new CommException(3);
        }
        if (endpointIn == null) {
            Log2.error(TAG, "recv error -mEndpointIn==null");
            throw new CommException(3);
        }

        byte[] rawData = new byte[length];
        receiving = true;

        int recvCount = 0;

        long start = System.currentTimeMillis();
        long timeout = getRecvTimeout();

        while (receiving && recvCount < length && System.currentTimeMillis() < start + timeout) {
            if (paxDevice) {
                // receive data, wait max 0.3 second
                lastStatus = readData(rawData, recvCount, length - recvCount, 300);
            } else {
                // receive data, wait max 0.3 second
                lastStatus = connection.bulkTransfer(endpointIn, rawData, recvCount, length - recvCount, 300);
            }
            // Errors and empty polls (0 or negative) are not counted; the loop simply tries again
            // until it is stopped or the deadline passes.
            if (lastStatus > 0) {
                recvCount += lastStatus;
            }
        }

        receiving = false;

        if (recvCount > 0) {
            // On a short read the bytes are copied into an array of exactly recvCount, so callers
            // can use its length as the count.
            if (recvCount < length) {
                Log2.warn(TAG, "recv not enough data");
                byte[] tmp = new byte[recvCount];
                System.arraycopy(rawData, 0, tmp, 0, recvCount);
                Log2.debug(TAG, "--------recved data:-------");
                Log2.debug(TAG, ByteCodec.getInstance().bytesToHexString(tmp));
                Log2.debug(TAG, "---------------------------");
                return tmp;
            } else {
                Log2.debug(TAG, "recv success");
                Log2.debug(TAG, "--------recved data:-------");
                Log2.debug(TAG, ByteCodec.getInstance().bytesToHexString(rawData));
                Log2.debug(TAG, "---------------------------");
                return rawData;
            }
        }
        Log2.error(TAG, "recv nothing ");
        return new byte[0];
    }

    /**
     * Queries status, then reads as many bytes as the peer reports queued, allowing 100 ms per
     * transfer. It returns them, or a trimmed array if fewer came. It returns an empty array on a
     * status failure, when nothing is queued, or when the read fails.
     */
    private byte[] readAvailable() {
        if (getStatus() < 0) {
            return new byte[0];
        }
        byte[] data = {};
        if (sendBufferSize == 0) {
            Log2.warn(TAG, "No data");
        } else {
            data = new byte[sendBufferSize];
            int ret = receiveFully(data, sendBufferSize, 100);
            if (ret > 0) {
                if (ret >= sendBufferSize) {
                    return data;
                } else {
                    // fewer bytes than announced, return only the received part
                    byte[] tmp = new byte[ret];
                    System.arraycopy(data, 0, tmp, 0, ret);
                    return tmp;
                }
            }
        }

        return new byte[0];
    }

    /**
     * Clears the volatile flag; a receive or reset loop on another thread exits at its next check,
     * after the transfer in progress finishes.
     */
    @Override
    public void cancelReceive() {
        receiving = false;
    }

    /**
     * Lists every attached USB device when the platform supports host mode, otherwise returns an
     * empty list. Each entry holds the device, its interfaces and a PAX flag.
     */
    @Override
    public ArrayList<PeerInfo> getPeerDevices() {
        Log2.debug(TAG, ">>>GetPeerDevice");
        ArrayList<PeerInfo> devices = new ArrayList<PeerInfo>();
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
            Log2.debug(TAG, "SUPPORT USB HOST!");
            // 所有已连接的device
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            Log2.debug(TAG, "device count: " + deviceList.size());
            for (UsbDevice device : deviceList.values()) {
                Log2.debug(TAG, "name: " + device.getDeviceName());
                Log2.debug(TAG, "vid: " + device.getVendorId());
                Log2.debug(TAG, "pid: " + device.getProductId());

                PeerDevice peerDevice = new PeerDevice();
                peerDevice.setDevice(device);

                DeviceType deviceType = deviceTypeOf(device);
                boolean isPax = true;
                // Any of the four PAX kinds counts here, paydroid included, unlike setDevice,
                // which turns on framing only for the traditional kinds.
                if (deviceType == DeviceType.USB_OTHER_VENDOR) {
                    isPax = false;
                }
                peerDevice.setPax(isPax);

                peerDevice.setInterfaces(listInterfaces(device));
                devices.add(peerDevice);
            }
        } else {
            Log2.error(TAG, "NOT SUPPORT USB HOST!");
        }

        return devices;
    }

    /**
     * Holder for PeerChannel.PeerInfo data, filled in by getPeerDevices.
     */
    private class PeerDevice implements PeerChannel.PeerInfo {
        private UsbDevice device;
        private ArrayList<UsbInterface> interfaces;
        private boolean pax;

        @Override
        public UsbDevice getDevice() {
            return device;
        }

        public void setDevice(UsbDevice device) {
            this.device = device;
        }

        public void setInterfaces(ArrayList<UsbInterface> interfaces) {
            this.interfaces = interfaces;
        }

        @Override
        public boolean isPax() {
            return pax;
        }

        public void setPax(boolean pax) {
            this.pax = pax;
        }
    }

}
