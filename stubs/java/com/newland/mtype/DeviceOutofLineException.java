// Stand-in for the card reader SDK's (com.newland) exception of a reader that is not connected (off or out of range).
package com.newland.mtype;

public class DeviceOutofLineException extends RuntimeException {
    public DeviceOutofLineException(String message) {
        super(message);
    }
}
