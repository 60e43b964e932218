// Stand-in for the payment SDK's (com.pnsol.sdk) reader exception: only what CardPaymentProcessor catches.
package com.pnsol.sdk.exception;

public class MiuraException extends Exception {
    public MiuraException(String message) {
        super(message);
    }
}
