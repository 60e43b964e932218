/*
 * Runs CommUsbHost against a USB device that ShadowPaxUsbTerminal provides. It first gives the
 * Robolectric environment USB host support and the device with permission granted. Then it lists
 * the device's bulk endpoints and peers and binds the host to the first interface. Next it
 * connects, sends about 1.2 KB and checks that the echo matches byte for byte. Last it resets and
 * disconnects. setDevice has to come before connect, and send before receive.
 */
package com.pax.gl.usb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.pax.gl.comm.PeerChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import stubdevice.ShadowPaxUsbTerminal;

/** Start of the PAX USB link: plugs in a stand-in terminal, sends a long message and reads its echo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPaxUsbTerminal.class)
public class UsbExample {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Declares the USB host feature so code that checks for host support finds it.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDevice terminal = ShadowPaxUsbTerminal.device("/dev/bus/usb/001/002");
        // The second argument grants permission for the device, so opening it does not need a
        // permission request.
        shadowOf(usbManager).addOrUpdateUsbDevice(terminal, true);
        UsbInterface usbInterface = terminal.getInterface(0);
        // The format widths print vendor and product as four hex digits and the interface class as
        // two.
        System.out.printf("attached: %s vendor 0x%04X product 0x%04X, interface class 0x%02X:", terminal.getDeviceName(),
                terminal.getVendorId(), terminal.getProductId(), usbInterface.getInterfaceClass());
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            System.out.printf(" bulk %s 0x%02X", endpoint.getDirection() == UsbConstants.USB_DIR_IN ? "IN" : "OUT",
                    endpoint.getAddress());
        }
        System.out.println();

        CommUsbHost host = new CommUsbHost(context);
        // Lists the peers the host reports, including whether each is recognised as the terminal
        // type.
        for (PeerChannel.PeerInfo peer : host.getPeerDevices()) {
            System.out.println("peer device: " + peer.getDevice().getDeviceName() + " pax=" + peer.isPax());
        }
        // Chooses the device, its first interface and bulk transfers; connect() works on this
        // choice.
        host.setDevice(terminal, usbInterface, UsbConstants.USB_ENDPOINT_XFER_BULK);
        host.connect();
        System.out.println("connect: " + host.getState());

        StringBuilder text = new StringBuilder();
        // Each entry is 33 ASCII bytes while the amount has three digits. The loop stops at the
        // first length of 1200 or more: 36 entries give 1188, so a 37th brings it to 1221 bytes.
        for (int i = 1; text.length() < 1200; i++) {
            text.append(String.format("sale %03d amount %d.00 approved; ", i, 100 + i));
        }
        byte[] message = text.toString().getBytes(StandardCharsets.US_ASCII);
        host.send(message);
        // Ceiling division by 508: 1221 + 507 = 1728, and 1728 / 508 = 3 chunks.
        System.out.println("sent: " + message.length + " bytes (" + (message.length + 507) / 508 + " chunks of at most 508)");
        // Asks for exactly as many bytes as were sent, so the echo can be compared whole.
        byte[] echo = host.receive(message.length);
        System.out.println("received: " + echo.length + " bytes, same as sent: " + Arrays.equals(message, echo));
        // Arrays.copyOf pads with zeros if fewer than 32 bytes came back; here the echo is 1221
        // bytes.
        System.out.println("received first 32 bytes: " + ByteCodec.getInstance().bytesToHexString(Arrays.copyOf(echo, 32)));
        System.out.println("received text: " + new String(echo, StandardCharsets.US_ASCII));
        host.reset();
        System.out.println("reset: " + host.getState());
        host.disconnect();
        System.out.println("disconnect: " + host.getState());
    }
}
