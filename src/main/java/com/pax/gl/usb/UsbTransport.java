package com.pax.gl.usb;

/**
 * Timeouts of a USB link, in milliseconds.
 */
abstract class UsbTransport {

    /** How long connect() waits for the user to grant USB permission. */
    protected int connectTimeout = 10000;
    /**
     * Private and only read through the getters, so subclasses get 3000 ms for both.
     */
    private int sendTimeout = 3000;
    private int recvTimeout = 3000;

    protected int getSendTimeout() {
        return sendTimeout;
    }

    /** How long receive() keeps reading before it returns what came. */
    protected int getRecvTimeout() {
        return recvTimeout;
    }
}
