// Stand-in for the card reader SDK's (com.newland) connected reader: its stored bundle, state, info and modules.
package com.newland.mtype;

public interface Device {
    void setBundle(Object bundle);

    Object getBundle();

    boolean isAlive();

    DeviceInfo getDeviceInfo();

    BatteryInfo getBatteryInfo();

    /** The module of the type (CardReader, Swiper, EmvModule, LCD, PinInput), or null. */
    Object getStandardModule(ModuleType type);
}
