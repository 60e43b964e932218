// Stand-in for the card reader SDK's (com.newland) data of an EMV (chip) transaction step, as the reader reports it.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.tlv.TLVPackage;

/**
 * Mutable holder of step data. Each getter returns the stored field, arrays by reference, and
 * scriptExecuteRslt has no setter here.
 */
public class EmvTransInfo {
    private TLVPackage externalPackage;
    private String cardNo;
    private byte[] track_2_eqv_data;
    private byte[] scriptExecuteRslt;
    private byte[] ksn;
    private byte[] onLinePin;
    private byte[] pboc_55_DATA;
    private int executeRslt;
    private byte[] errorcode;

    public TLVPackage getExternalPackage() {
        return externalPackage;
    }

    public void setExternalPackage(TLVPackage externalPackage) {
        this.externalPackage = externalPackage;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public byte[] getTrack_2_eqv_data() {
        return track_2_eqv_data;
    }

    public void setTrack_2_eqv_data(byte[] track_2_eqv_data) {
        this.track_2_eqv_data = track_2_eqv_data;
    }

    public byte[] getScriptExecuteRslt() {
        return scriptExecuteRslt;
    }

    public byte[] getKsn() {
        return ksn;
    }

    public void setKsn(byte[] ksn) {
        this.ksn = ksn;
    }

    public byte[] getOnLinePin() {
        return onLinePin;
    }

    public void setOnLinePin(byte[] onLinePin) {
        this.onLinePin = onLinePin;
    }

    public byte[] getPboc_55_DATA() {
        return pboc_55_DATA;
    }

    public void setPboc_55_DATA(byte[] pboc_55_DATA) {
        this.pboc_55_DATA = pboc_55_DATA;
    }

    public int getExecuteRslt() {
        return executeRslt;
    }

    public void setExecuteRslt(int executeRslt) {
        this.executeRslt = executeRslt;
    }

    public byte[] getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(byte[] errorcode) {
        this.errorcode = errorcode;
    }
}
