/*
 * Robolectric tests of CommUsbHost with ShadowPaxUsbTerminal shadowing the terminal end, so that
 * what the host sends comes back on receive. connectTerminal registers a shadow device with
 * Robolectric's UsbManager, points the host at its first interface with bulk endpoints, and
 * connects. Tests then check the connection state, failures before connecting, retries on garbled
 * replies and limits on message size. Each test gets a new host, while the shadow's garbledReplies
 * counter is static and reset after every test.
 */
package com.pax.gl.usb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.pax.gl.comm.CommLink.ConnectionState;
import com.pax.gl.comm.exception.CommException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubdevice.ShadowPaxUsbTerminal;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPaxUsbTerminal.class)
public class CommUsbHostTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final CommUsbHost host = new CommUsbHost(context);

    @After
    public void tearDown() {
        ShadowPaxUsbTerminal.garbledReplies = 0; // static: a test's unused garbled replies must not reach the next
    }

    private void connectTerminal() throws CommException {
        UsbDevice terminal = ShadowPaxUsbTerminal.device("/dev/bus/usb/001/002");
        // The second argument grants USB permission for the device, so connect() is not refused
        // for lack of it.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(terminal, true);
        // Uses interface 0 of the shadow device, with bulk transfer endpoints.
        host.setDevice(terminal, terminal.getInterface(0), UsbConstants.USB_ENDPOINT_XFER_BULK);
        host.connect();
    }

    private static byte[] message(int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            // The bytes depend on the index, so lost, doubled or reordered bytes change the
            // result: i=0 gives 3, i=1 gives 10, and i=37 gives 262, kept as 6. Since 256 times 7
            // is a multiple of 256, the pattern repeats every 256 bytes.
            data[i] = (byte) (i * 7 + 3);
        }
        return data;
    }

    @Test
    public void messageOfSeveralChunksComesBackThroughTheFraming() throws CommException {
        connectTerminal();
        assertEquals(ConnectionState.CONNECTED, host.getState());
        // The test name calls these 1300 bytes several chunks, so the framing must split the
        // message and join it back together.
        byte[] data = message(1300);
        host.send(data);
        assertArrayEquals(data, host.receive(data.length));
    }

    @Test
    public void connectWithoutDeviceThrows() {
        assertThrows(CommException.class, host::connect);
        assertEquals(ConnectionState.DISCONNECTED, host.getState());
    }

    @Test
    public void sendAndReceiveBeforeConnectThrow() {
        assertThrows(CommException.class, () -> host.send(message(10)));
        assertThrows(CommException.class, () -> host.receive(10));
    }

    @Test
    public void badChecksumIsRetriedThenReportedAsFailedSend() throws CommException {
        connectTerminal();
        // The send survives two garbled replies; with three it fails with CommException.
        ShadowPaxUsbTerminal.garbledReplies = 2;
        host.send(message(20));
        assertArrayEquals(message(20), host.receive(20));
        ShadowPaxUsbTerminal.garbledReplies = 3;
        assertThrows(CommException.class, () -> host.send(message(20)));
    }

    @Test
    public void sendOfMoreThanPeerHasRoomForIsReportedAsFailed() throws CommException {
        connectTerminal();
        assertThrows(CommException.class, () -> host.send(message(ShadowPaxUsbTerminal.BUFFER_SIZE + 500)));
    }

    @Test
    public void receiveOfMoreThanPeerHoldsReturnsWhatCame() throws CommException {
        connectTerminal();
        host.send(message(100));
        // Asking for 300 bytes when 100 were sent returns those 100 rather than waiting for more
        // or failing.
        assertArrayEquals(message(100), host.receive(300));
    }
}
