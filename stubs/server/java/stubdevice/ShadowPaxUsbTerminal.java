// Stands in for a PAX terminal on the far side of a USB cable: a Robolectric shadow of
// android.hardware.usb.UsbDeviceConnection (use with @Config(shadows = ShadowPaxUsbTerminal.class))
// that answers the framing com.pax.gl.usb.CommUsbHost speaks and echoes the data it receives.
package stubdevice;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Parcelable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

/**
 * Frames both ways: byte 0 = sequence (low nibble) and checksum high nibble, byte 1 = command id
 * (low nibble) and checksum low nibble, bytes 2-3 = payload length (little-endian), then the
 * payload. Checksum = sequence ^ id ^ every byte from the length on. Commands: 0 data (answered by
 * a status), 1 read (payload: wanted length; answered by up to that many held bytes), 2 status
 * (answered by 16 bytes: 8 reserved, the bytes held for the host, the free room, little-endian).
 * The terminal has one buffer: what it receives waits there until the host reads it back.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowPaxUsbTerminal {
    public static final int PAX_VENDOR_ID = 0x2FB8;
    public static final int BUFFER_SIZE = 2048;
    private static final int CMD_DATA = 0;
    private static final int CMD_READ = 1;
    private static final int CMD_STATUS = 2;

    /** How many of the next replies go out with a broken checksum (a noisy line); counts down. */
    public static int garbledReplies;

    private final byte[] held = new byte[BUFFER_SIZE];
    private int heldLength;
    private byte[] reply;
    private boolean closed;

    /** A PAX (Prolin) terminal as the USB host sees it: vendor-specific interface, bulk IN and OUT. */
    public static UsbDevice device(String name) {
        UsbInterface usbInterface = new UsbInterface(0, 0, "PAX", 0xFF, 0, 0);
        usbInterface.setEndpoints(new Parcelable[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "default", 0x80, 50);
        configuration.setInterfaces(new Parcelable[] {usbInterface});
        return new UsbDevice.Builder(name, PAX_VENDOR_ID, 0x0101, 0, 0, 0, "PAX", "PAX terminal", "1.00",
                new UsbConfiguration[] {configuration}, "0820000001", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
    }

    @Implementation
    protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
        return !closed;
    }

    @Implementation
    protected boolean releaseInterface(UsbInterface usbInterface) {
        return !closed;
    }

    @Implementation
    protected void close() {
        closed = true;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (closed) {
            return -1;
        }
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            reply = answer(Arrays.copyOfRange(buffer, offset, offset + length));
            return length;
        }
        if (reply == null) {
            return -1; // nothing to answer: the host's read times out
        }
        int n = Math.min(length, reply.length);
        System.arraycopy(reply, 0, buffer, offset, n);
        reply = null;
        return n;
    }

    private byte[] answer(byte[] frame) {
        if (frame.length < 4) {
            return null;
        }
        int length = (frame[2] & 0xff) | ((frame[3] & 0xff) << 8);
        int sequence = frame[0] & 0xf;
        int command = frame[1] & 0xf;
        if (frame.length != length + 4
                || checksum(sequence, command, frame) != ((frame[0] & 0xf0) | ((frame[1] >> 4) & 0xf))) {
            return null; // a broken frame gets no answer
        }
        switch (command) {
            case CMD_DATA:
                int n = Math.min(length, BUFFER_SIZE - heldLength);
                System.arraycopy(frame, 4, held, heldLength, n);
                heldLength += n;
                return frame(sequence, CMD_STATUS, status());
            case CMD_READ:
                if (length != 2) {
                    return null;
                }
                int wanted = (frame[4] & 0xff) | ((frame[5] & 0xff) << 8);
                int given = Math.min(wanted, heldLength);
                byte[] data = Arrays.copyOf(held, given);
                System.arraycopy(held, given, held, 0, heldLength - given);
                heldLength -= given;
                return frame(sequence, CMD_READ, data);
            case CMD_STATUS:
                return frame(sequence, CMD_STATUS, status());
            default:
                return null;
        }
    }

    private byte[] status() {
        byte[] payload = new byte[16];
        putInt(payload, 8, heldLength);
        putInt(payload, 12, BUFFER_SIZE - heldLength);
        return payload;
    }

    private static void putInt(byte[] data, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            data[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static byte[] frame(int sequence, int command, byte[] payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[2] = (byte) payload.length;
        frame[3] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, frame, 4, payload.length);
        int chk = checksum(sequence, command, frame);
        if (garbledReplies > 0) {
            garbledReplies--;
            chk ^= 0x5A;
        }
        frame[0] = (byte) (sequence | (chk & 0xf0));
        frame[1] = (byte) (command | ((chk & 0xf) << 4));
        return frame;
    }

    private static int checksum(int sequence, int command, byte[] frame) {
        int x = sequence ^ command;
        for (int i = 2; i < frame.length; i++) {
            x ^= frame[i];
        }
        return x & 0xff;
    }
}
