// Stand-in for the payment SDK's (com.pnsol.sdk) remote key injection request and answer (plain fields).
package com.pnsol.sdk.vo;

public class RKI_Checkvo extends BaseVO {
    private String rsaPublicKey;
    private String terminalID;
    private String userID;
    private String responseCode;
    private String digitalEnvelope;

    public void setRsaPublicKey(String rsaPublicKey) {
        this.rsaPublicKey = rsaPublicKey;
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getDigitalEnvelope() {
        return digitalEnvelope;
    }
}
