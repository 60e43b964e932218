// Stand-in for the card reader SDK's (com.newland) runtime exception of a reader operation (its code is not kept).
package com.newland.mtype;

public class DeviceRTException extends RuntimeException {
    public DeviceRTException(int code, String message) {
        super(message);
    }

    public DeviceRTException(int code, String message, Throwable cause) {
        super(message, cause);
    }
}
