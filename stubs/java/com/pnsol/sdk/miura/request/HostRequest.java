// Stand-in for the payment SDK's (com.pnsol.sdk) host request: the card data of one transaction as the
// gateway receives it (sent as JSON); plain fields with the setters CardPaymentProcessor calls.
package com.pnsol.sdk.miura.request;

import java.io.Serializable;

public class HostRequest implements Serializable {
    private String amount;
    private String cashbackAmount;
    private String ksn;
    private String track1;
    private String track2;
    private String maskedTrack;
    private String maskedPan;
    private String serviceCode;
    private String cardExpireDate;
    private String pinData;
    private String pinKsn;
    private byte[] iccData;
    private String terminalId;
    private boolean EMVTransaction;
    private boolean swipeTransaction;
    /** null until the card has given its own verdict (the chip path's final call). */
    private Boolean transactionApproved;
    private String isFallbackTransaction;
    private boolean terminalDeclined;
    private boolean cardRemovedFromSlotFlag;
    private String TC;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCashbackAmount(String cashbackAmount) {
        this.cashbackAmount = cashbackAmount;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public void setMaskedTrack(String maskedTrack) {
        this.maskedTrack = maskedTrack;
    }

    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setCardExpireDate(String cardExpireDate) {
        this.cardExpireDate = cardExpireDate;
    }

    public void setPinData(String pinData) {
        this.pinData = pinData;
    }

    public void setPinKsn(String pinKsn) {
        this.pinKsn = pinKsn;
    }

    public void setIccData(byte[] iccData) {
        this.iccData = iccData;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setEMVTransaction(boolean EMVTransaction) {
        this.EMVTransaction = EMVTransaction;
    }

    public void setSwipeTransaction(boolean swipeTransaction) {
        this.swipeTransaction = swipeTransaction;
    }

    public void setTransactionApproved(boolean transactionApproved) {
        this.transactionApproved = transactionApproved;
    }

    public void setIsFallbackTransaction(String isFallbackTransaction) {
        this.isFallbackTransaction = isFallbackTransaction;
    }

    public void setTerminalDeclined(boolean terminalDeclined) {
        this.terminalDeclined = terminalDeclined;
    }

    public void setCardRemovedFromSlotFlag(boolean cardRemovedFromSlotFlag) {
        this.cardRemovedFromSlotFlag = cardRemovedFromSlotFlag;
    }

    public void setTC(String TC) {
        this.TC = TC;
    }
}
