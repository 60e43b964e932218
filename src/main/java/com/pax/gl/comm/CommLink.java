package com.pax.gl.comm;

import com.pax.gl.comm.exception.CommException;

/**
 * A communication link: connect, send, receive and disconnect.
 */
public interface CommLink {

    enum ConnectionState {
        CONNECTED,
        DISCONNECTED,
    }

    /**
     * connect, send and receive report failures as CommException. cancelReceive, reset and
     * disconnect declare none.
     */
    void connect() throws CommException;

    void send(byte[] data) throws CommException;

    /**
     * Receives up to {@code length} bytes; returns fewer when the link's receive timeout runs out.
     */
    byte[] receive(int length) throws CommException;

    void cancelReceive();

    /**
     * Drops whatever the peer still holds for us.
     */
    void reset();

    void disconnect();

    ConnectionState getState();
}
