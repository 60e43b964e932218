// Stand-in for the card reader SDK's (com.newland) event of a closed reader connection: whether the reader dropped it by itself.
package com.newland.mtype;

public class ConnectionCloseEvent {
    private final boolean closedByDevice;

    public ConnectionCloseEvent(boolean closedByDevice) {
        this.closedByDevice = closedByDevice;
    }

    /** true when the reader dropped the link, false when the app disconnected. */
    public boolean isClosedByDevice() {
        return closedByDevice;
    }
}
