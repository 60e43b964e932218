// Stand-in for the card reader SDK's (com.newland) entry: hands out its one device manager.
package com.newland.me;

public final class ConnUtils {
    private static final DeviceManager MANAGER = new DeviceManager();

    private ConnUtils() {
    }

    public static DeviceManager getDeviceManager() {
        return MANAGER;
    }
}
