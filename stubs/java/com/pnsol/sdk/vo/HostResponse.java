// Stand-in for the payment SDK's (com.pnsol.sdk) gateway answer to a host request (read from JSON; plain fields).
package com.pnsol.sdk.vo;

import java.io.Serializable;

public class HostResponse implements Serializable {
    private String responseCode;
    private String responseMessage;
    private String authCode;
    private String rrn;
    private String amount;
    private byte[] ICCData;
    private String printData;
    private boolean pinVerifiedFlag;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getRrn() {
        return rrn;
    }

    public String getAmount() {
        return amount;
    }

    public byte[] getICCData() {
        return ICCData;
    }

    public void setICCData(byte[] ICCData) {
        this.ICCData = ICCData;
    }

    public void setPrintData(String printData) {
        this.printData = printData;
    }

    public boolean isPinVerifiedFlag() {
        return pinVerifiedFlag;
    }
}
