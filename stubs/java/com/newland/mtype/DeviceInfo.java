// Stand-in for the card reader SDK's (com.newland) reader information: serial number and whether its DUKPT key is loaded.
package com.newland.mtype;

public class DeviceInfo {
    private final String sn;
    private final boolean dukptKeyLoaded;

    public DeviceInfo(String sn, boolean dukptKeyLoaded) {
        this.sn = sn;
        this.dukptKeyLoaded = dukptKeyLoaded;
    }

    public String getSN() {
        return sn;
    }

    public boolean isDUKPTkeyLoaded() {
        return dukptKeyLoaded;
    }
}
