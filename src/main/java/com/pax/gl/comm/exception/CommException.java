package com.pax.gl.comm.exception;

/**
 * A failed link operation; the code tells which: 1 connect, 2 send, 3 receive.
 */
public class CommException extends Exception {

    /**
     * The message holds only the code, so send failures read as "comm error 2".
     */
    public CommException(int errCode) {
        super("comm error " + errCode);
    }
}
