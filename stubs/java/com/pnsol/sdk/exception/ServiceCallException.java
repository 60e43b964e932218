// Stand-in for the payment SDK's (com.pnsol.sdk) exception of a failed gateway call.
package com.pnsol.sdk.exception;

public class ServiceCallException extends Exception {
    public ServiceCallException(String message) {
        super(message);
    }
}
