// Stand-in for the card reader SDK's (com.newland) event of a PIN entry: the PIN block and its KSN.
package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class PinInputEvent extends AbstractProcessDeviceEvent {
    private final byte[] encrypPin;
    private final byte[] ksn;

    public PinInputEvent(boolean success, boolean userCanceled, byte[] encrypPin, byte[] ksn) {
        super(success, userCanceled, null);
        this.encrypPin = encrypPin;
        this.ksn = ksn;
    }

    public byte[] getEncrypPin() {
        return encrypPin;
    }

    public byte[] getKsn() {
        return ksn;
    }
}
