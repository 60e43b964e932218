// Stand-in for the card reader SDK's (com.newland) connection parameters of a reader.
package com.newland.mtype.conn;

public interface DeviceConnParams {
    DeviceConnType getConnectType();
}
