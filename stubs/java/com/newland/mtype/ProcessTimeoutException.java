// Stand-in for the card reader SDK's (com.newland) exception of a reader step that timed out.
package com.newland.mtype;

public class ProcessTimeoutException extends RuntimeException {
    public ProcessTimeoutException(String message) {
        super(message);
    }
}
