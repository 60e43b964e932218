// Stand-in for the card reader SDK's (com.newland) reader battery state: the charge in percent, as text.
package com.newland.mtype;

public class BatteryInfo {
    private final String electricBattery;

    public BatteryInfo(String electricBattery) {
        this.electricBattery = electricBattery;
    }

    public String getElectricBattery() {
        return electricBattery;
    }
}
