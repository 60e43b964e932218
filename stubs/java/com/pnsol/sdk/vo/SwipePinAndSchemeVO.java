// Stand-in for the payment SDK's (com.pnsol.sdk) PIN-prompt question and answer for a swiped card (plain fields).
package com.pnsol.sdk.vo;

public class SwipePinAndSchemeVO extends BaseVO {
    private String maskedPan;
    private String serviceCode;
    private String terminalId;
    private boolean pinFlag;

    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public boolean isPinFlag() {
        return pinFlag;
    }
}
