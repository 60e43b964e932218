// Stand-in for the card reader SDK's (com.newland) reader link kinds.
package com.newland.mtype.conn;

public enum DeviceConnType {
    BLUETOOTH_V100, IM81CONNECTOR_V100
}
