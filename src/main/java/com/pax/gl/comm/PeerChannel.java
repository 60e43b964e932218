package com.pax.gl.comm;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import java.util.ArrayList;

/**
 * A link to a peer device chosen among the attached ones.
 */
public interface PeerChannel extends CommLink {

    /**
     * PeerInfo pairs an attached USB device with whether it is a PAX terminal.
     */
    interface PeerInfo {
        UsbDevice getDevice();

        /**
         * Whether the device is a PAX terminal.
         */
        boolean isPax();
    }

    /**
     * Choose one of these devices and pass it to setDevice before connect().
     */
    ArrayList<PeerInfo> getPeerDevices();

    /**
     * Chooses the device that {@link #connect()} opens.
     */
    void setDevice(UsbDevice device, UsbInterface usbInterface, int transferType);
}
